/*
 * Binds one location row, a ConstraintLayout with three ImageViews and a title TextView, into
 * typed fields. It has no inflate method. BrowserLocationBinding calls bind on each included row
 * it has already found. A missing child makes bind throw a NullPointerException naming that
 * child's ID, and the exception propagates out of the enclosing binding's bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LocationItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconIv;

    @NonNull
    public final ImageView navigationIv;

    @NonNull
    public final ImageView redPointIv;

    @NonNull
    public final TextView titleTv;

    /**
     * Parameters run icon, red point, navigation, title, which differs from the field declaration
     * order; bind passes them in this constructor order.
     */
    private LocationItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconIv,
                                  @NonNull ImageView redPointIv, @NonNull ImageView navigationIv,
                                  @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.iconIv = iconIv;
        this.redPointIv = redPointIv;
        this.navigationIv = navigationIv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.icon_iv;
            ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
            if (iconIv == null) {
                break missingId;
            }

            id = R.id.iv_red_point;
            ImageView redPointIv = ViewBindings.findChildViewById(rootView, id);
            if (redPointIv == null) {
                break missingId;
            }

            id = R.id.navigation_iv;
            ImageView navigationIv = ViewBindings.findChildViewById(rootView, id);
            if (navigationIv == null) {
                break missingId;
            }

            // This title ID is taken from a library's resource class, not the app's own, so the
            // row's layout must use that library ID for its title.
            id = com.transsion.widgetslib.R.id.title;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            return new LocationItemBinding((ConstraintLayout) rootView, iconIv, redPointIv,
                    navigationIv, titleTv);
        }
        // id is the last ID assigned before the break, so the message names the missing child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
