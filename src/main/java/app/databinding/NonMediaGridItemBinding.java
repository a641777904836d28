/*
 * Binds one grid item of the non_media_grid_view_holder layout into typed fields: a
 * ConstraintLayout root with a CheckBox, two image views, a title area and a time label. inflate
 * builds the item and passes it to bind, which finds five children by ID in a fixed order. The
 * content layout is not looked up; it is the root itself. Any missing ID stops bind with a
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.MiddleMultilineTextView;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NonMediaGridItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox selectBox;

    @NonNull
    public final OutlineImageView mediaIconView;

    @NonNull
    public final ImageView thumbnailView;

    /**
     * Same object as the root ConstraintLayout, not a child looked up by ID.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final MiddleMultilineTextView titleTv;

    private NonMediaGridItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox selectBox,
            @NonNull OutlineImageView mediaIconView, @NonNull ImageView thumbnailView,
            @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout titleLayout,
            @NonNull TextView timeTv, @NonNull MiddleMultilineTextView titleTv) {
        this.rootView = rootView;
        this.selectBox = selectBox;
        this.mediaIconView = mediaIconView;
        this.thumbnailView = thumbnailView;
        this.contentLayout = contentLayout;
        this.titleLayout = titleLayout;
        this.timeTv = timeTv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NonMediaGridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to parent only when attachToParent is true, which then needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.non_media_grid_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NonMediaGridItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order of the assignments below, and the first null breaks out with id
        // naming that view. For example, a missing tv_no_media_time leaves id set to
        // R.id.tv_no_media_time.
        missingId: {
            id = R.id.cb_no_media_selected;
            CheckBox selectBox = ViewBindings.findChildViewById(rootView, id);
            if (selectBox == null) {
                break missingId;
            }

            id = R.id.iv_no_media_image_icon;
            OutlineImageView mediaIconView = ViewBindings.findChildViewById(rootView, id);
            if (mediaIconView == null) {
                break missingId;
            }

            id = R.id.iv_normal_thumbnail;
            ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailView == null) {
                break missingId;
            }

            // Taken from the root by cast rather than by ID, so it cannot be missing. A root of
            // another type throws a ClassCastException here, after three lookups have succeeded.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The field titleLayout is bound from the ID titile_layout.
            id = R.id.titile_layout;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tv_no_media_time;
            TextView timeTv = ViewBindings.findChildViewById(rootView, id);
            if (timeTv == null) {
                break missingId;
            }

            id = R.id.tv_no_media_title;
            MiddleMultilineTextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // rootView and contentLayout both receive the same view.
            return new NonMediaGridItemBinding((ConstraintLayout) rootView, selectBox,
                    mediaIconView, thumbnailView, contentLayout, titleLayout, timeTv, titleTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
