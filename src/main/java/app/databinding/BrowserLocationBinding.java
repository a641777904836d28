/*
 * Binds the browser_location_vh layout into typed fields: a LinearLayout root holding a title, a
 * divider, a RoundLinearLayout and five included rows. Each row is found by ID as a plain View and
 * immediately wrapped by LocationItemBinding.bind, so the row fields expose that item's own child
 * views rather than the raw container. bind checks IDs in the order of its assignments and throws
 * a NullPointerException naming the first one missing. A row whose own children are incomplete
 * makes LocationItemBinding.bind throw instead, before later outer IDs are checked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BrowserLocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundLinearLayout categoryContain;

    @NonNull
    public final View categoryGvDivider;

    /**
     * Wraps the included row with ID favorite_bar; the other LocationItemBinding fields follow the
     * same pattern with their own IDs.
     */
    @NonNull
    public final LocationItemBinding favoriteBar;

    @NonNull
    public final TextView locationTitle;

    /**
     * Bound from the view with ID pc_connection_bar, not from an ID matching the field name.
     */
    @NonNull
    public final LocationItemBinding welriVikBar;

    @NonNull
    public final LocationItemBinding recyclebinBar;

    @NonNull
    public final LocationItemBinding safefolderBar;

    @NonNull
    public final LocationItemBinding storageFilesBar;

    /**
     * Private; instances come only from bind, which passes in the nested bindings it has already
     * built for each row.
     */
    private BrowserLocationBinding(@NonNull LinearLayout rootView,
                                     @NonNull RoundLinearLayout categoryContain,
                                     @NonNull View categoryGvDivider,
                                     @NonNull LocationItemBinding favoriteBar,
                                     @NonNull TextView locationTitle,
                                     @NonNull LocationItemBinding welriVikBar,
                                     @NonNull LocationItemBinding recyclebinBar,
                                     @NonNull LocationItemBinding safefolderBar,
                                     @NonNull LocationItemBinding storageFilesBar) {
        this.rootView = rootView;
        this.categoryContain = categoryContain;
        this.categoryGvDivider = categoryGvDivider;
        this.favoriteBar = favoriteBar;
        this.locationTitle = locationTitle;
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
    public static BrowserLocationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added to parent only when attachToParent is true. In
        // that case parent must be non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.browser_location_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BrowserLocationBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves the block with id set to the ID that was not found, so the code after
        // the block reports exactly that view.
        missingId: {
            id = R.id.category_contain;
            RoundLinearLayout categoryContain = ViewBindings.findChildViewById(rootView, id);
            if (categoryContain == null) {
                break missingId;
            }

            id = R.id.category_gv_divider;
            View categoryGvDivider = ViewBindings.findChildViewById(rootView, id);
            if (categoryGvDivider == null) {
                break missingId;
            }

            id = R.id.favorite_bar;
            View favoriteBar = ViewBindings.findChildViewById(rootView, id);
            if (favoriteBar == null) {
                break missingId;
            }
            // The nested bind runs as soon as the row is found. A row missing one of its own
            // children therefore fails here with that child's ID, even if the later outer views
            // exist.
            LocationItemBinding binding_favoriteBar = LocationItemBinding.bind(favoriteBar);

            id = R.id.location_title;
            TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
            if (locationTitle == null) {
                break missingId;
            }

            id = R.id.pc_connection_bar;
            View welriVikBar = ViewBindings.findChildViewById(rootView, id);
            if (welriVikBar == null) {
                break missingId;
            }
            LocationItemBinding binding_welriVikBar = LocationItemBinding.bind(welriVikBar);

            id = R.id.recyclebin_bar;
            View recyclebinBar = ViewBindings.findChildViewById(rootView, id);
            if (recyclebinBar == null) {
                break missingId;
            }
            LocationItemBinding binding_recyclebinBar = LocationItemBinding.bind(recyclebinBar);

            id = R.id.safefolder_bar;
            View safefolderBar = ViewBindings.findChildViewById(rootView, id);
            if (safefolderBar == null) {
                break missingId;
            }
            LocationItemBinding binding_safefolderBar = LocationItemBinding.bind(safefolderBar);

            id = R.id.storage_files_bar;
            View storageFilesBar = ViewBindings.findChildViewById(rootView, id);
            if (storageFilesBar == null) {
                break missingId;
            }
            LocationItemBinding binding_storageFilesBar = LocationItemBinding.bind(storageFilesBar);

            // The root cast requires a LinearLayout root; every argument is non-null at this point
            // because each lookup above succeeded.
            return new BrowserLocationBinding((LinearLayout) rootView, categoryContain,
                    categoryGvDivider, binding_favoriteBar, locationTitle, binding_welriVikBar,
                    binding_recyclebinBar, binding_safefolderBar, binding_storageFilesBar);
        }
        // Turns the ID left by the failed lookup into its resource name for the message; for
        // example, a missing recyclebin_bar yields a message naming that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
