/*
 * Function object that NavigationHelper.push receives to configure the navigation transaction for
 * a tapped category. invoke casts its argument to NavTransactionBuilder, fills it in and returns
 * Unit.
 */
package app.ui.category;

import android.os.Bundle;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import app.navigation.LaunchMode;
import app.navigation.NavTransactionBuilder;

import app.volume.CategoryItem;

final class NavigateBlock extends Lambda implements Function1 {
    final Ref.ObjectRef<CategoryItem> itemRef;

    NavigateBlock(Ref.ObjectRef<CategoryItem> itemRef) {
        super(1);
        this.itemRef = itemRef;
    }

    public final void configureNavigation(NavTransactionBuilder $this$push) {
        $this$push.setArguments(new Bundle());
        // itemRef.element is read when the block runs, not when it is built. The item is stored as
        // a Parcelable under "album_type" in a fresh Bundle.
        $this$push.getArguments().putParcelable("album_type", itemRef.element);
        // The open and close animations are set only while getMarkPointReady() is false; otherwise
        // the builder keeps whatever animations it already had.
        if (!AppApplication.Companion.getMarkPointReady()) {
            $this$push.setEnterAnim(R.anim.fragment_open_enter);
            $this$push.setExitAnim(R.anim.fragment_open_exit);
            $this$push.setPopEnterAnim(R.anim.fragment_close_enter);
            $this$push.setPopExitAnim(R.anim.fragment_close_exit);
        }
        $this$push.setLaunchMode(LaunchMode.SINGLE_TASK);
    }

    @Override
    public Object invoke(Object o) {
        // An argument that is not a NavTransactionBuilder throws ClassCastException here.
        configureNavigation((NavTransactionBuilder) o);
        return Unit.INSTANCE;
    }
}
