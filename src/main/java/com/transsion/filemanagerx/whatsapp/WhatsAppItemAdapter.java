/*
 * Shows the MediaItems of one group as grid cells, each with a thumbnail and a check icon, and
 * handles taps and long presses on them. Images load by path through gz. Other media ask the
 * shared thumbnailLoader, and the waiting holders are kept in holders so onThumbnailLoaded can
 * redraw the matching cell. In select mode a tap toggles the item's path in checkedPaths.
 * Otherwise a tap clears the selection, opens the file and reports an analytics event, which for
 * video includes its duration. Long presses go to the ParentLongClickListener, which must be set
 * before the first one.
 */
package com.transsion.filemanagerx.whatsapp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.service.FileManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.AppPaths;
import unnamed.FileHelper;
import unnamed.ItemCallback;
import unnamed.MediaItem;
import unnamed.ThumbnailLoader;
import unnamed.DeviceUtils;
import unnamed.SelectionManager;
import unnamed.eca;
import unnamed.eci;
import unnamed.efu;
import unnamed.gz;

public class WhatsAppItemAdapter extends BaseQuickAdapter implements ThumbnailLoader.ThumbnailCallback {

    /**
     * Holders that asked the loader for a bitmap. A recycled holder is added again on each bind,
     * until the list passes 200 entries and is emptied.
     */
    private final ArrayList<ItemViewHolder> holders = new ArrayList<>();
    /**
     * Paths in checkedPaths decide which cells draw as checked, and each tap in select mode adds
     * or removes one path.
     */
    private ArrayList<String> checkedPaths = new SelectionManager().getSelectedList();
    private ParentLongClickListener longClickListener;
    private boolean isBusy = false;
    private ThumbnailLoader thumbnailLoader;
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public WhatsAppItemAdapter(int layoutResId, @Nullable List<MediaItem> data, ItemCallback itemCallback) {
        super(layoutResId, data);
        thumbnailLoader = FileManagerApplication.getInstance2().thumbnailLoader;
        // Registering lets this adapter hear about every thumbnail the shared loader finishes.
        thumbnailLoader.addCallback(this);
    }

    public void clearSelection() {
        selectedPaths.clear();
    }

    /**
     * Makes every holder an ItemViewHolder, which convert then casts to.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindItem((ItemViewHolder) helper, (MediaItem) item);
    }

    @Override
    public void onThumbnailLoaded(final long thumbnailId, final int mediaType, final Bitmap thumbnail) {
        for (ItemViewHolder item : holders) {
            if ((item.thumbnailId == thumbnailId) && (thumbnailId >= 0)) {
                applyThumbnail(item);
                break;
            }
        }
    }

    /**
     * Runs on every bind. Above 200 tracked holders the list is emptied, and cells still waiting
     * then get no redraw until they are bound again. The loader cache is trimmed every time.
     */
    private void releaseOldThumbnails() {
        if (holders.size() > 200) {
            clearHolders();
        }
        thumbnailLoader.trimCache();
    }

    private void clearHolders() {
        holders.clear();
    }

    private void applyThumbnail(ItemViewHolder holder) {
        // Shows whatever the loader holds for this id and path now. When the bitmap arrives later,
        // onThumbnailLoaded calls this again.
        Bitmap thumbnail = thumbnailLoader.getThumbnail(holder.thumbnailId, 0L, false, true, holder.mediaType, holder.path);
        holder.thumbnailView.setImageBitmap(thumbnail);
        holder.thumbnailView.invalidate();
    }

    protected void bindItem(ItemViewHolder convertView, MediaItem item) {
        releaseOldThumbnails();
        // Shown first because a recycled holder may have been set to GONE by an earlier bind.
        convertView.checkView.setVisibility(View.VISIBLE);
        if (item.isSelectMode()) {
            // The drawn checkbox comes from whether the item's path is in checkedPaths. A file
            // already saved to SAVED_DIR shows the downloaded icon instead of an
            // unchecked box.
            convertView.setSelected(checkedPaths.contains(item.getPath()));
            if (convertView.selected) {
                convertView.checkView.setImageResource(R.drawable.fm_checkbox_h);
            } else if (fileExists(item.getPath())) {
                convertView.checkView.setImageResource(R.drawable.ic_downloaded);
            } else {
                convertView.checkView.setImageResource(R.drawable.fm_checkbox_n);
            }
        }else if (fileExists(item.getPath())) {
             convertView.checkView.setImageResource(R.drawable.ic_downloaded);
        }else {
            // This branch hides the check view. It is shown again at the start of each bind.
            convertView.checkView.setVisibility(View.GONE);
        }
        // A null media type leaves the picture view as it was.
        if (item.getMediaType() != null) {
            if (item.getMediaType().startsWith("image")) {
                // Setting -1 stops onThumbnailLoaded, which needs an id of 0 or more, from
                // redrawing this image cell with a bitmap meant for a video.
                convertView.thumbnailId = -1;
                gz.b(mContext).a(item.getPath()).a(R.drawable.fm_picture).a((ImageView) convertView.getView(R.id.whatsapp_sub_picture));
            } else {
                // isScrolling is true only when a loader exists and reports itself available. Only
                // then is a thumbnail requested; otherwise the default video background shows.
                boolean isScrolling = false;
                if (thumbnailLoader == null || !thumbnailLoader.isAvailable()) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
                if (isScrolling) {
                    loadThumbnail(convertView, item.getPath(),0);
                } else {
                    convertView.setImageResource(R.id.whatsapp_sub_picture, R.drawable.default_video_bg);
                }
            }
        }
        // Listeners are set again on every bind so they capture the current item and holder.
        convertView.itemView.setOnClickListener(v -> onItemClick(item, convertView, v));
        convertView.itemView.setOnLongClickListener(v -> onItemLongClick(v));
    }

    private void onItemClick(MediaItem item, ItemViewHolder holder, View view) {
        if (item.isSelectMode()) {
            // The icon and checkedPaths change first, then selected is flipped to match. For
            // example, a selected cell shows fm_checkbox_n, loses its path and becomes unselected.
            if (holder.selected) {
                holder.checkView.setImageResource(R.drawable.fm_checkbox_n);
                checkedPaths.remove(item.getPath());
            } else {
                holder.checkView.setImageResource(R.drawable.fm_checkbox_h);
                checkedPaths.add(item.getPath());
            }
            holder.setSelected(!holder.selected);
        } else {
            clearSelection();
            checkedPaths.clear();
            DeviceUtils.openFile(mContext, item, 0);
            FileHelper helper = new FileHelper(item.getPath());
            // The result is used with startsWith, so it must not be null.
            String fileType = helper.getMimeType((FileManagerService) null);
            // Only video and image types are reported; other files open with no event. This call
            // always passes true, so the event is VIDEO_CLICK.
            if (fileType.startsWith("video"))
                reportMedia(helper, item.getMediaType(), true);
            else if (fileType.startsWith("image")) {
                AnalyticsEvent event = new AnalyticsEvent(item.getMediaType(), helper.getDisplayName(),
                    "" + helper.getFileSize(), AnalyticsEvent.DEFAULT_VALUE, helper.getFileSuffix());
                event.setPage("allfiles");
                Analytics.report(Analytics.EventType.PIC_CLICK, event, true);
            }
        }
    }

    private boolean onItemLongClick(View view) {
        longClickListener.setParentLongClick();
        return true;
    }

    /**
     * selected mirrors the drawn check icon. loadThumbnail fills thumbnailId, path and mediaType
     * so that onThumbnailLoaded can find this holder.
     */
    class ItemViewHolder extends BaseViewHolder {
        ImageView thumbnailView;
        ImageView checkView;
        boolean selected;

        public ItemViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.whatsapp_sub_picture);
            checkView = view.findViewById(R.id.fm_file_checkbox);
        }

        void setSelected(boolean selected){
            this.selected = selected;
        }

        long thumbnailId;
        String path;
        int mediaType;
    }

    @SuppressLint("CheckResult")
    private void reportMedia(FileHelper helper, String category, boolean isVideo) {
        // The absolute path is mapped to a duration by getMediaDuration, and that value is passed
        // to reportMediaClick.
        eca.b(helper.getFile().getAbsolutePath())
            .b(v1 -> getMediaDuration(v1))
            .b(efu.b())
            .a(eci.a())
            .b(integer -> reportMediaClick(category, helper, isVideo, integer));
    }

    /**
     * Returns the duration MediaPlayer reports in milliseconds, or 0 if setDataSource or prepare
     * throws.
     */
    private static Integer getMediaDuration(String path) {
        MediaPlayer mp = null;
        try {
            // The player is released once the duration has been read.
            mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (mp != null) {
                mp.release();
            }
        }
    }

    private static void reportMediaClick(String category, FileHelper helper,
                      boolean isVideo, Integer integer) {
        // category is the item's media type, and the duration is sent as a string.
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.DEFAULT_VALUE, category,
            helper.getDisplayName(), helper.getFileSuffix(), "" + helper.getFileSize(), "" + integer);
        event.setPage("allfiles");
        // When isVideo is false the event is MUSIC_CLICK.
        Analytics.report(isVideo ? Analytics.EventType.VIDEO_CLICK : Analytics.EventType.MUSIC_CLICK, event,true);
    }

    public void setParentLongClickListener(ParentLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface ParentLongClickListener{
        public void setParentLongClick();
    }
    /**
     * Only the file name is compared. "/a/b/c.mp4" maps to SAVED_DIR + "/c.mp4", so any file with
     * that name in SAVED_DIR counts. A null path gives false.
     */
    private boolean fileExists(String path){
        boolean isExists = false;
        if(path != null){
            // If the path has no "/", lastIndexOf returns -1 and the whole path is used as the
            // name.
            StringBuilder fileName=new StringBuilder(path.substring(path.lastIndexOf("/")+1,path.length()));
            String destPath=AppPaths.SAVED_DIR+"/"+fileName;
            File destFile = new File(destPath);
            if(destFile.exists()){
                isExists = true;
            }
        }

        return isExists;
    }

    private void loadThumbnail(ItemViewHolder holder, String path, int type) {
        // The id comes from the application's cached value for this path. The holder records the
        // id, path and type and joins holders before the first request, so a later load can find
        // it.
        long thumbnailId = FileManagerApplication.getInstance2().getCachedValue(path);
        holder.thumbnailId = thumbnailId;
        holder.path = path;
        holder.mediaType = type;
        holders.add(holder);
        applyThumbnail(holder);
    }
}
