package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Top card with two nested bindings; both must be present for bind to succeed.
 */
public final class BrowserTopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StorageProgressVariantBinding browserEtItem;

    @NonNull
    public final BrowserEtHiosBinding browserEtHios;

    private BrowserTopBinding(@NonNull LinearLayout rootView,
                                @NonNull StorageProgressVariantBinding browserEtItem,
                                @NonNull BrowserEtHiosBinding browserEtHios) {
        this.rootView = rootView;
        this.browserEtItem = browserEtItem;
        this.browserEtHios = browserEtHios;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BrowserTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the layout root. With attachToParent true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.browser_top_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BrowserTopBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so the message names the first missing child.
        missingId: {
            // The id browser_et is bound to the field browserEtItem, as a
            // StorageProgressVariantBinding rather than a StorageProgressBinding.
            id = R.id.browser_et;
            View browserEtItem = ViewBindings.findChildViewById(rootView, id);
            if (browserEtItem == null) {
                break missingId;
            }
            // The nested bind casts this view to RelativeLayout and can throw for its own missing
            // children.
            StorageProgressVariantBinding binding_browserEtItem =
                    StorageProgressVariantBinding.bind(browserEtItem);

            id = R.id.browser_et_hios;
            View browserEtHios = ViewBindings.findChildViewById(rootView, id);
            if (browserEtHios == null) {
                break missingId;
            }
            BrowserEtHiosBinding binding_browserEtHios = BrowserEtHiosBinding.bind(browserEtHios);

            // Throws ClassCastException if the root is not a LinearLayout.
            return new BrowserTopBinding((LinearLayout) rootView, binding_browserEtItem,
                    binding_browserEtHios);
        }
        // Reached only through a break, with id naming the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
