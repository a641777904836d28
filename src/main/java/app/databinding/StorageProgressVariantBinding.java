/*
 * Binds a storage-progress block into typed fields as a separate type, with the same three IDs,
 * lookup order and root handling as StorageProgressBinding. BrowserTopBinding uses it for its
 * browser_et block. bind throws a NullPointerException naming the first of storage_clean_tv,
 * storage_cpb and storage_info_tv that cannot be found.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.CircleProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StorageProgressVariantBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the root RelativeLayout, so it is the same view getRoot returns.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView storageCleanTv;

    @NonNull
    public final CircleProgressView storageCpb;

    @NonNull
    public final TextView storageInfoTv;

    private StorageProgressVariantBinding(@NonNull RelativeLayout rootView,
                                            @NonNull RelativeLayout contentLayout,
                                            @NonNull TextView storageCleanTv,
                                            @NonNull CircleProgressView storageCpb,
                                            @NonNull TextView storageInfoTv) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.storageCleanTv = storageCleanTv;
        this.storageCpb = storageCpb;
        this.storageInfoTv = storageInfoTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StorageProgressVariantBinding bind(@NonNull View rootView) {
        // Cast first, so a root that is not a RelativeLayout fails with a ClassCastException
        // before any lookup.
        RelativeLayout contentLayout = (RelativeLayout) rootView;

        int id;
        // Each null result breaks out with id still set to the ID just tried. The code after the
        // block turns that ID into a resource name for the message.
        missingId: {
            id = R.id.storage_clean_tv;
            TextView storageCleanTv = ViewBindings.findChildViewById(rootView, id);
            if (storageCleanTv == null) {
                break missingId;
            }

            id = R.id.storage_cpb;
            CircleProgressView storageCpb = ViewBindings.findChildViewById(rootView, id);
            if (storageCpb == null) {
                break missingId;
            }

            id = R.id.storage_info_tv;
            TextView storageInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (storageInfoTv == null) {
                break missingId;
            }

            return new StorageProgressVariantBinding((RelativeLayout) rootView, contentLayout,
                    storageCleanTv, storageCpb, storageInfoTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
