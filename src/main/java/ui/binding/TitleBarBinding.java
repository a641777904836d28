/*
 * Wraps a title-bar layout's root LinearLayout and its back image, close image and title text
 * views in one object. Both inflate methods end in bind, and bind can also be called on an already
 * inflated view. bind looks up each child by ID and throws if any is absent, so every field is
 * non-null once an instance exists.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.transsion.filemanagerx.R;

public final class TitleBarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final TextView tvTitle;

    private TitleBarBinding(@NonNull LinearLayout rootView,
                            @NonNull ImageView imgBack,
                            @NonNull ImageView imgClose,
                            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.imgClose = imgClose;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The layout is inflated unattached and added by hand below, so when attachToParent is
        // true the parent must be non-null.
        View root = inflater.inflate(R.layout.title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        // Children are checked in a fixed order (back, close, then title), and the first absent
        // one names the exception. For example, a layout lacking both imgClose and tvTitle reports
        // imgClose.
        String missingId;
        ImageView imgBackView = rootView.findViewById(R.id.imgBack);
        if (imgBackView != null) {
            ImageView imgCloseView = rootView.findViewById(R.id.imgClose);
            if (imgCloseView != null) {
                TextView tvTitleView = rootView.findViewById(R.id.tvTitle);
                if (tvTitleView != null) {
                    // The cast requires the root view to be a LinearLayout; any other root type
                    // raises ClassCastException.
                    return new TitleBarBinding((LinearLayout) rootView, imgBackView, imgCloseView, tvTitleView);
                }
                missingId = "tvTitle";
            } else {
                missingId = "imgClose";
            }
        } else {
            missingId = "imgBack";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
