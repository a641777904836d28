/*
 * Binds the zdp_browser_top_vh layout into typed fields: a LinearLayout root with a storage block,
 * a RoundLinearLayout and one included menu row. bind finds browser_et and wraps it with
 * StorageProgressBinding, then finds category_contain, then finds recent_category and wraps it
 * with MenuItemBinding. The first absent ID, outer or nested, ends binding with a
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ZdpTopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from ID browser_et through StorageProgressBinding, whereas BrowserTopBinding wraps the
     * same ID with StorageProgressVariantBinding.
     */
    @NonNull
    public final StorageProgressBinding browserEt;

    @NonNull
    public final RoundLinearLayout categoryContain;

    @NonNull
    public final MenuItemBinding recentCategory;

    private ZdpTopBinding(@NonNull LinearLayout rootView, @NonNull StorageProgressBinding browserEt,
            @NonNull RoundLinearLayout categoryContain,
            @NonNull MenuItemBinding recentCategory) {
        this.rootView = rootView;
        this.browserEt = browserEt;
        this.categoryContain = categoryContain;
        this.recentCategory = recentCategory;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZdpTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added to parent only when attachToParent is true, which requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.zdp_browser_top_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZdpTopBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.browser_et;
            View browserEt = ViewBindings.findChildViewById(rootView, id);
            if (browserEt == null) {
                break missingId;
            }
            // The nested binding runs immediately, so a storage block missing storage_cpb fails
            // with that ID before category_contain is checked.
            StorageProgressBinding binding_browserEt = StorageProgressBinding.bind(browserEt);

            id = R.id.category_contain;
            RoundLinearLayout categoryContain = ViewBindings.findChildViewById(rootView, id);
            if (categoryContain == null) {
                break missingId;
            }

            id = R.id.recent_category;
            View recentCategory = ViewBindings.findChildViewById(rootView, id);
            if (recentCategory == null) {
                break missingId;
            }
            MenuItemBinding binding_recentCategory = MenuItemBinding.bind(recentCategory);

            return new ZdpTopBinding((LinearLayout) rootView, binding_browserEt, categoryContain,
                    binding_recentCategory);
        }
        // id is whichever ID was being sought at the break, for example R.id.recent_category when
        // the first two views exist.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
