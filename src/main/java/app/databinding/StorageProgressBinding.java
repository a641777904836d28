/*
 * Binds a storage-progress block, a RelativeLayout holding a CircleProgressView and two TextViews,
 * into typed fields. It offers only bind, so callers pass a view they already hold, as
 * BrowserTopBinding and ZdpTopBinding do for their included blocks. bind throws a
 * NullPointerException naming the first of its three IDs that is missing.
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

public final class StorageProgressBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The root RelativeLayout itself, held under a second name.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView storageCleanTv;

    @NonNull
    public final CircleProgressView storageCpb;

    @NonNull
    public final TextView storageInfoTv;

    private StorageProgressBinding(@NonNull RelativeLayout rootView,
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
    public static StorageProgressBinding bind(@NonNull View rootView) {
        // The root is cast before the lookups, so a wrong root type throws a ClassCastException
        // before any ID is checked.
        RelativeLayout contentLayout = (RelativeLayout) rootView;

        int id;
        // A failed lookup breaks to the throw below with id naming it; for example, if storage_cpb
        // is absent, storage_info_tv is never looked up.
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

            return new StorageProgressBinding((RelativeLayout) rootView, contentLayout,
                    storageCleanTv, storageCpb, storageInfoTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
