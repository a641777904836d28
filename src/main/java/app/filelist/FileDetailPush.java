/*
 * Builds the navigation arguments for opening one file's detail screen. NavigationHelper.push
 * calls invoke with the transaction builder, and configure puts the stored model under
 * "file_model" and true under "exit_fragment_directory".
 */
package app.filelist;

import app.navigation.NavTransactionBuilder;

import com.android.datastore.model.FileInfoModel;

import androidx.core.os.BundleKt;

import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FileDetailPush extends Lambda implements Function1 {
    final FileInfoModel model;

    FileDetailPush(FileInfoModel model) {
        super(1);
        this.model = model;
    }

    public final void configure(NavTransactionBuilder navTransactionBuilder) {
        Intrinsics.checkNotNullParameter(navTransactionBuilder, "$this$push");
        navTransactionBuilder.setArguments(BundleKt.bundleOf(TuplesKt.to("file_model", this.model), TuplesKt.to("exit_fragment_directory", Boolean.TRUE)));
    }

    @Override
    public Object invoke(Object builder) {
        // The cast assumes push always passes a NavTransactionBuilder; Unit is returned to satisfy
        // Function1.
        configure((NavTransactionBuilder) builder);
        return Unit.INSTANCE;
    }
}
