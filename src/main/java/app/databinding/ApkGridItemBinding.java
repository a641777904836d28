/*
 * Connects the views of the apk_grid_item layout to typed fields, so a grid adapter can fill one
 * APK cell without repeated lookups. inflate creates the cell from the layout and hands the new
 * root to bind. bind looks up the four children by id and builds the binding, or throws naming the
 * first id it cannot find. getRoot returns the cell's root for the adapter's holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a grid cell of an APK file (apk_grid_item): its icon, name, size and select box.
 */
public final class ApkGridItemBinding implements ViewBinding {
    /**
     * The layout's root is kept private and reached through getRoot, as the ViewBinding contract
     * requires.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView sizeText;

    private ApkGridItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
            @NonNull ImageView icon, @NonNull TextView nameText, @NonNull TextView sizeText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.icon = icon;
        this.nameText = nameText;
        this.sizeText = sizeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ApkGridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToRoot is false lets the parent's type build the root's
        // layout params, and leaves attaching to the next step. A true attachToParent needs a
        // non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.apk_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ApkGridItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching. A break out of this block therefore leaves
        // id naming the first view not found, in the order checkbox, icon, name, size.
        missingId: {
            id = R.id.cb_apk_grid_selected;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.iv_apk_grid_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tv_apk_grid_name;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.tv_apk_grid_size;
            TextView sizeText = ViewBindings.findChildViewById(rootView, id);
            if (sizeText == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a ConstraintLayout. Any other root type
            // fails here with ClassCastException rather than the missing-view error.
            return new ApkGridItemBinding((ConstraintLayout) rootView, checkBox, icon, nameText, sizeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
