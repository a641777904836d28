/*
 * Binds the zdp_browser_location_vh layout into typed fields: a LinearLayout root with a
 * RoundLinearLayout, an expandable title bar and five included rows. Each included view is found
 * by ID as a plain View and wrapped at once, so the fields expose nested bindings. The title bar
 * is wrapped by MenuExpandBinding.bind and each row by MenuItemBinding.bind. bind throws a
 * NullPointerException naming the first outer ID that is missing. A nested bind that fails on its
 * own children ends binding before later outer IDs are checked.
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

public final class ZdpLocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundLinearLayout categoryContain;

    /**
     * Wraps the view with ID category_titlebar through MenuExpandBinding, unlike the rows below,
     * which use MenuItemBinding.
     */
    @NonNull
    public final MenuExpandBinding categoryTitlebar;

    @NonNull
    public final MenuItemBinding favoriteBar;

    /**
     * Bound from the view with ID pc_connection_bar, the same ID BrowserLocationBinding uses for
     * its welriVikBar.
     */
    @NonNull
    public final MenuItemBinding welriVikBar;

    @NonNull
    public final MenuItemBinding recyclebinBar;

    @NonNull
    public final MenuItemBinding safefolderBar;

    @NonNull
    public final MenuItemBinding storageFilesBar;

    private ZdpLocationBinding(@NonNull LinearLayout rootView,
                                 @NonNull RoundLinearLayout categoryContain,
                                 @NonNull MenuExpandBinding categoryTitlebar,
                                 @NonNull MenuItemBinding favoriteBar,
                                 @NonNull MenuItemBinding welriVikBar,
                                 @NonNull MenuItemBinding recyclebinBar,
                                 @NonNull MenuItemBinding safefolderBar,
                                 @NonNull MenuItemBinding storageFilesBar) {
        this.rootView = rootView;
        this.categoryContain = categoryContain;
        this.categoryTitlebar = categoryTitlebar;
        this.favoriteBar = favoriteBar;
        this.welriVikBar = welriVikBar;
        this.recyclebinBar = recyclebinBar;
        this.safefolderBar = safefolderBar;
        this.storageFilesBar = storageFilesBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZdpLocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and attached to parent only when attachToParent is true, which then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.zdp_browser_location_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZdpLocationBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup that returns null breaks out with id naming that view; for example, a
        // missing safefolder_bar leaves storage_files_bar unchecked.
        missingId: {
            id = R.id.category_contain;
            RoundLinearLayout categoryContain = ViewBindings.findChildViewById(rootView, id);
            if (categoryContain == null) {
                break missingId;
            }

            id = R.id.category_titlebar;
            View categoryTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (categoryTitlebar == null) {
                break missingId;
            }
            // Wrapping right after the lookup means the title bar's own children are checked
            // before favorite_bar is looked up.
            MenuExpandBinding binding_categoryTitlebar = MenuExpandBinding.bind(categoryTitlebar);

            id = R.id.favorite_bar;
            View favoriteBar = ViewBindings.findChildViewById(rootView, id);
            if (favoriteBar == null) {
                break missingId;
            }
            MenuItemBinding binding_favoriteBar = MenuItemBinding.bind(favoriteBar);

            id = R.id.pc_connection_bar;
            View welriVikBar = ViewBindings.findChildViewById(rootView, id);
            if (welriVikBar == null) {
                break missingId;
            }
            MenuItemBinding binding_welriVikBar = MenuItemBinding.bind(welriVikBar);

            id = R.id.recyclebin_bar;
            View recyclebinBar = ViewBindings.findChildViewById(rootView, id);
            if (recyclebinBar == null) {
                break missingId;
            }
            MenuItemBinding binding_recyclebinBar = MenuItemBinding.bind(recyclebinBar);

            id = R.id.safefolder_bar;
            View safefolderBar = ViewBindings.findChildViewById(rootView, id);
            if (safefolderBar == null) {
                break missingId;
            }
            MenuItemBinding binding_safefolderBar = MenuItemBinding.bind(safefolderBar);

            id = R.id.storage_files_bar;
            View storageFilesBar = ViewBindings.findChildViewById(rootView, id);
            if (storageFilesBar == null) {
                break missingId;
            }
            MenuItemBinding binding_storageFilesBar = MenuItemBinding.bind(storageFilesBar);

            // The LinearLayout cast happens only after all seven lookups and their nested binds
            // have succeeded.
            return new ZdpLocationBinding((LinearLayout) rootView, categoryContain,
                    binding_categoryTitlebar, binding_favoriteBar, binding_welriVikBar,
                    binding_recyclebinBar, binding_safefolderBar, binding_storageFilesBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
