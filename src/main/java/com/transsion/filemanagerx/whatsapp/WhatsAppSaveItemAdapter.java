/*
 * Shows one saved media file per grid cell with a thumbnail and a checkbox, and keeps that cell's
 * selection in step with the SelectionManager singleton and the shared SelectionState. In
 * selection mode a tap flips the file's checked flag, adds or removes its path, and pushes the
 * whole selection to config; outside it a tap logs a PIC_CLICK event and opens the file. A long
 * press calls the SelectionListener and queues the file in config.pendingItems. When selection
 * mode is on, the next bind of the first queued file checks it and empties the queue.
 */
package com.transsion.filemanagerx.whatsapp;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.ImageFile;
import unnamed.ImageItem;
import unnamed.ImageLoader;
import unnamed.ItemCallback;
import unnamed.PicClickLog;
import unnamed.SelectionManager;
import unnamed.SelectionState;

public class WhatsAppSaveItemAdapter extends BaseQuickAdapter<ImageFile, WhatsAppSaveItemAdapter.ItemViewHolder> {
    /**
     * Emptied at the start of any bind once it holds more than 200 entries.
     */
    public final ArrayList<ItemViewHolder> viewHolders = new ArrayList<>();
    public SelectionState config;
    /**
     * Set through setCallback; a long press calls it, so it has to be set before any cell is
     * long-pressed.
     */
    public SelectionListener callback;

    public WhatsAppSaveItemAdapter(int resId, List<ImageFile> items,
                                   ItemCallback itemCallback,
                                   SelectionState config,
                                   List<ImageFile> sourceList) {
        super(resId, items);
        this.config = config;
    }

    @Override
    public void convert(final ItemViewHolder holder, ImageFile mediaFile) {
        trimViewHolders();
        if (config.selectionMode) {
            // Only the first queued file is matched, by path, and the queue is cleared once it
            // matches, so the long-pressed file is applied once even if the cell rebinds later.
            if (config.pendingItems != null && config.pendingItems.size() > 0 && config.pendingItems.get(0).getPath().equals(mediaFile.getPath())) {
                mediaFile.setChecked(true);
                holder.checkBox.setChecked(true);
                SelectionManager.getInstance().add(mediaFile.getPath());
                mediaFile.setChecked(true);
                config.updateSelected(SelectionManager.getInstance().getSelected());
                holder.setSelected(!holder.selected);
                config.pendingItems.clear();
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked flag wins: the path is added or removed so SelectionManager agrees with
            // it, and a path already in the right state is left alone.
            if (mediaFile.isChecked()) {
                holder.checkBox.setChecked(true);
                if (!SelectionManager.getInstance().getSelected().contains(mediaFile.getPath())){
                    SelectionManager.getInstance().add(mediaFile.getPath());
                }
            } else {
                holder.checkBox.setChecked(false);
                if (SelectionManager.getInstance().getSelected().contains(mediaFile.getPath())){
                    SelectionManager.getInstance().remove(mediaFile.getPath());
                }
            }
        } else if (config != null && config.getHostActivity() instanceof WhatsAppActivity){
            WhatsAppActivity activity = (WhatsAppActivity) config.getHostActivity();
            int currentPageIndex = activity.viewPager.getCurrentItem();

            if (currentPageIndex == 1) {
                holder.checkBox.setVisibility(View.GONE);
                SelectionManager.getInstance().clear();
            }
        }
        String path = mediaFile.getPath();
        // Without a mime type or a saveDir no thumbnail is requested. Videos under saveDir load
        // through a file Uri with the video placeholder; every other file, including videos stored
        // elsewhere, loads by its path with the image placeholder.
        if (mediaFile.getMimeType() != null && WhatsAppActivity.saveDir != null) {
            if (mediaFile.getMimeType().startsWith("video") && path.startsWith(WhatsAppActivity.saveDir)) {
                ImageLoader.with(mContext)
                        .load(Uri.fromFile(new File(path)))
                        .placeholder(R.drawable.recent_child_video)
                        .centerCrop().into(holder.image);
            } else {
                ImageLoader.with(mContext)
                        .load(path)
                        .placeholder(R.drawable.ic_backgroud_image)
                        .centerCrop().into(holder.image);
            }
        }
        holder.itemView.setOnClickListener(v -> {
            if (config.selectionMode) {
                if (mediaFile.isChecked()) {
                    holder.checkBox.setChecked(false);
                    mediaFile.setChecked(false);
                    SelectionManager.getInstance().remove(mediaFile.getPath());
                } else {
                    holder.checkBox.setChecked(true);
                    SelectionManager.getInstance().add(mediaFile.getPath());
                    mediaFile.setChecked(true);
                }
                // The whole path set is republished after each toggle, and the holder's selected
                // flag flips each time.
                config.updateSelected(SelectionManager.getInstance().getSelected());
                holder.setSelected(!holder.selected);
            } else {
                // The preview item is built from the path alone and supplies the name, size and
                // extension for the log.
                ImageItem previewItem = new ImageItem(mediaFile.getPath());
                PicClickLog.sourceType = 3;
                PicClickLog picClickLog = new PicClickLog(mediaFile.getMimeType(),
                        previewItem.getName(), previewItem.getSize() + "",
                        PicClickLog.pageType, previewItem.getExtension());
                picClickLog.setPage("allfiles");
                Analytics.report(Analytics.EventType.PIC_CLICK,
                        picClickLog, null, true);

                ActivityUtils.openFile((RxAppCompatActivity) mContext, previewItem, mediaFile.getMimeType(),
                        1, 5, false);
            }
        });
        // Returning true consumes the long press so no tap follows it.
        holder.itemView.setOnLongClickListener(v -> {
            callback.onSelectionChanged();
            if (config != null) {
                // The file is only queued here; it is checked on a later bind while selection mode
                // is on.
                config.pendingItems.add(mediaFile);
            }
            return true;
        });
    }

    public final void clearViewHolders() {
        this.viewHolders.clear();
    }

    public final void trimViewHolders() {
        if (this.viewHolders.size() > 200) {
            clearViewHolders();
        }
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    /**
     * Notified on each long press, just before the pressed file is queued.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Holds the thumbnail and checkbox found in the cell layout; selected flips on every selection
     * toggle and when a pending item is applied.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public ImageView image;
        public CheckBox checkBox;

        public boolean selected;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_whatsapp_item_child_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.status_iv);
            checkBox.setButtonDrawable(R.drawable.os_btn_check_material_anim_white);
        }


        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
