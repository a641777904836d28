/*
 * RecyclerView adapter over FeedbackFragment's PictureList, rendered through its display list so
 * the last cell can be the add tile. Picture cells show a thumbnail and a delete button that
 * removes the item and refreshes the list. A tap on the add tile is throttled, checked against the
 * fragment's permission gate and then opens the image picker. Item count and binding both rebuild
 * the display list, so they follow the list's current contents.
 */
package com.transsion.filemanagerx.feedback;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.transsion.filemanagerx.R;

import java.io.File;

import unnamed.AppLogger;
import unnamed.ClickThrottle;
import unnamed.ImageLoader2;
import unnamed.ImagePicker;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

    private ClickThrottle clickThrottle = new ClickThrottle();

    private final Activity activity;

    private FeedbackFragment.PictureList pictureList;

    private FeedbackFragment.PermissionCheck permissionCheck;

    public PictureAdapter(Activity activity, FeedbackFragment.PictureList pictureList, FeedbackFragment.PermissionCheck permissionCheck) {
        this.activity = activity;
        this.pictureList = pictureList;
        this.permissionCheck = permissionCheck;
        AppLogger.info(getClass().getSimpleName(), "PictureAdapter " + pictureList.getDisplayPictures().size());
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View photoView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_add_item, parent, false);
        return new PictureViewHolder(photoView);
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView removeButton;

        public PictureViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.iv_displayView);
            removeButton = (ImageView) itemView.findViewById(R.id.iv_remove);
        }
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the bind parameter.
        final PictureItem item = pictureList.getDisplayPictures().get(holder.getAdapterPosition());
        AppLogger.debug(this.getClass().getSimpleName(), "holder:" + holder + " postion:" + holder.getAdapterPosition() + " = " + item, new Object[0]);
        // A cell with a file that is not the add tile is a picked picture. Anything else is drawn
        // from imageId, falling back to the add image on error.
        if (item.getFile() != null && !item.clickable) {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.removeButton.setImageResource(R.drawable.feedback_pick_image_delete);
            // Loads from the file path at 0.1 thumbnail size, showing thumb_error on failure.
            ImageLoader2.with(activity).loadPath(item.getFile().getAbsolutePath())
                    .thumbnail(0.1f)
                    .error(R.drawable.thumb_error)
                    .into(holder.photoView);
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, since earlier removals shift cells.
                    // notifyDataSetChanged rebinds every cell, including the add tile, which
                    // returns once fewer than four pictures remain.
                    pictureList.removePicture(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.removeButton.setVisibility(View.GONE);
            ImageLoader2.with(activity).loadResource(Integer.valueOf(item.imageId))
                    .error(R.drawable.feedback_add_default)
                    .into(holder.photoView);
        }

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the add tile reacts, and a tap is ignored when the throttle judges it too
                // frequent.
                if (item.clickable && !clickThrottle.isTooFrequent(System.currentTimeMillis())) {
                    // When permission is missing, the gate requests it and returns false; the
                    // picker then opens from the fragment's grant callback.
                    if (permissionCheck.checkPermission()) {
                        ImagePicker.pickImage(activity);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureList.getDisplayPictures().size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the positions.
        return position;
    }

    /**
     * clickable true marks the add tile, which is drawn from imageId. Picked pictures carry a file
     * and clickable false.
     */
    public static class PictureItem {
        boolean clickable;

        int imageId;

        File file;

        public PictureItem(int id, boolean isImageButton) {
            this.imageId = id;
            this.clickable = isImageButton;
        }

        public PictureItem(File image, boolean isImageButton) {
            this.file = image;
            this.clickable = isImageButton;
        }

        public File getFile() {
            return file;
        }

        @Override
        public String toString() {
            return "{ imageid:" + imageId + " file:" + file + " clickable:" + clickable + " }";
        }
    }

}
