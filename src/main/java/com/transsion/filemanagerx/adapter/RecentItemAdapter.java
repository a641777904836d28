/*
 * Shows the files inside one recent-files group as a nested list with three layouts, keyed by item
 * types 1, 2 and 4. Video and APK thumbnails come from the app-wide ThumbnailLoader. Each holder
 * waiting for a thumbnail sits in a pending list, and the loader's callback redraws the matching
 * holder. A click opens the file and reports an analytics event. Zip files instead get an unzip
 * confirmation; the unzip then runs through the activity's file service, and UnzipListener drives
 * a progress dialog. clearAll must be called to unregister from the shared loader and release it.
 */
package com.transsion.filemanagerx.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.TransparentActivity;
import com.transsion.filemanagerx.provider.CustomFileProvider;
import com.transsion.filemanagerx.service.FileManagerService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.ChoiceDialog;
import unnamed.DeviceUtils;
import unnamed.EventReporter;
import unnamed.FileHelper;
import unnamed.FileIcons;
import unnamed.HeavyDialogFragment;
import unnamed.MediaItem;
import unnamed.MessageHelper;
import unnamed.ProgressInfo;
import unnamed.ThumbnailLoader;
import unnamed.ToastHelper;
import unnamed.eca;
import unnamed.eci;
import unnamed.efu;
import unnamed.gz;

/**
 * Implements ChoiceDialog.ItemEventListener so the unzip confirmation can report its dismissal
 * back through onDialogDismiss.
 */
public class RecentItemAdapter extends BaseMultiItemQuickAdapter implements ChoiceDialog.ItemEventListener, ThumbnailLoader.ThumbnailCallback {


    /**
     * The extra fields are filled by addItem before the thumbnail is first requested, so a later
     * loader callback can request the same thumbnail again from the holder alone.
     */
    class ItemViewHolder extends BaseViewHolder {
        ImageView thumbView;
        int fileType;
        long mediaId;
        String filePath;

        public ItemViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.iv_local_media_icon);
        }
    }

    /**
     * Keyed by the image view's hashCode, so each picture view is recorded after its first image
     * load.
     */
    private SparseArray loadedViews;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Holders that are waiting for a thumbnail. A holder is taken out and added again when it is
     * rebound.
     */
    private final ArrayList<ItemViewHolder> items = new ArrayList<>();

    /**
     * Registers with the application-wide loader; the registration lasts until clearAll removes
     * it.
     */
    public RecentItemAdapter(List list) {
        super(list);
        addItemType(1, R.layout.item_recent_app);
        addItemType(2, R.layout.item_recent_pic);
        addItemType(4, R.layout.item_recent_zip);

        thumbnailLoader = FileManagerApplication.getInstance2().thumbnailLoader;
        thumbnailLoader.addCallback(this);
        loadedViews = new SparseArray<>();
    }

    /**
     * Maps a MIME prefix to the type code that bindItem and the click handlers use: "video/mp4"
     * gives 0, the APK type gives 2, "audio/mpeg" gives 4, and null or anything else gives -1.
     */
    public static int getItemTypeForMime(String mime) {
        if (mime == null) {
            return -1;
        } else if (mime.startsWith("video")) {
            return 0;
        } else if (mime.startsWith("application/vnd.android.package-archive")) {
            return 2;
        } else if (mime.startsWith("audio")) {
            return 4;
        }
        return -1;
    }

    /**
     * Asks the loader again through updateThumbnail instead of drawing the passed bitmap, and
     * stops at the first pending holder with the same id; holders with a negative media id are
     * never matched.
     */
    @Override
    public void onThumbnailLoaded(long mediaId, int type, Bitmap result) {
        for (int i = 0; i < items.size(); i++) {
            ItemViewHolder holder = items.get(i);
            if (holder.mediaId == mediaId && mediaId >= 0) {
                updateThumbnail(holder);
                break;
            }
        }
    }

    /**
     * Drops the pending holders and the loader's queue.
     */
    public void refresh() {
        clearItems();
        thumbnailLoader.clearQueue();
    }

    private void clearItems() {
        items.clear();
    }

    private void updateThumbnail(ItemViewHolder holder) {
        // Only the holder's id, type and path vary per call; the other arguments are fixed for
        // every request from this adapter.
        Bitmap thumbnail = thumbnailLoader.getThumbnail(holder.mediaId, 0L, false, true, holder.fileType, holder.filePath);
        holder.thumbView.setImageBitmap(thumbnail);

        // Forces a redraw so a bitmap arriving after the first bind becomes visible.
        holder.thumbView.invalidate();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void convert(BaseViewHolder holder, Object o) {
        bindItem((ItemViewHolder) holder, (MediaItem) o);
    }

    protected void bindItem(ItemViewHolder holder, MediaItem item) {

        // The position is captured at bind time and passed unchanged to the click handlers.
        final int mPosition = holder.getAdapterPosition();

        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 1:
                // A rebound holder is dropped first; it rejoins the pending list only if addItem
                // runs below, so a holder that now shows a fixed icon gets no loader refresh.
                items.remove(holder);
                boolean playable = thumbnailLoader != null && thumbnailLoader.isEnabled();
                // With the loader missing or disabled, the fixed default video icon is shown and
                // the holder stays out of the pending list.
                if (playable) {
                    addItem(holder,
                            item.getPath(),
                            0);
                } else {
                    holder.setImageResource(R.id.iv_local_media_icon,
                            R.drawable._m_xhdpi_common_video_default);
                }
                // The name is the last path segment: "/sdcard/Movies/clip.mp4" gives "clip.mp4".
                String[] paths = item.getPath().split("/");
                holder.setText(R.id.tv_name, paths[paths.length - 1]);
                holder.setText(R.id.tv_size, item.getSizeText());
                holder.itemView.setOnClickListener(view -> onRecentFileClick(item, mPosition, view));
                break;
            case 2:
                items.remove(holder);
                ImageView imageView = holder.getView(R.id.img);
                // load each image view only once
                if (loadedViews.get(imageView.hashCode()) == null) {
                    gz.b(mContext).a(item.getPath()).a(FileIcons.getImageWidth(mContext), FileIcons.getImageHeight(mContext)).a(0.1f).a(2131231030).d().a(imageView);
                    loadedViews.put(imageView.hashCode(), imageView);
                }
                holder.itemView.setOnClickListener(view -> onPicClick(item, mPosition, view));
                break;
            case 4:
                items.remove(holder);
                int type = getItemTypeForMime(item.getMimeType());
                // Only video (0) and APK (2) get loader thumbnails; audio (4) and unknown (-1)
                // fall back to the MIME icon, e.g. "audio/mpeg" gives 4 and takes the icon branch.
                boolean isValidType = type == 0 || type == 2;
                ImageView view = holder.getView(R.id.iv_play_button);
                // The play button is shown only for a video while the loader is enabled; otherwise
                // it is INVISIBLE and keeps its layout space.
                if (thumbnailLoader != null && thumbnailLoader.isEnabled() && type == 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                if (isValidType) {
                    addItem(holder, item.getPath(), type);
                } else {
                    holder.setImageResource(R.id.iv_local_media_icon,
                            FileIcons.getMimeIcon(mContext, item.getMimeType()));
                }
                String[] path = item.getPath().split("/");
                holder.setText(R.id.tv_name, path[path.length - 1]);
                // The type computed here goes to the click handler, which uses it to choose the
                // video or APK report.
                holder.itemView.setOnClickListener(view1 -> onZipOrApkClick(item, holder, mPosition, type, view1));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the file, then reports a video click whose duration is read in the background.
     */
    private void onRecentFileClick(MediaItem item, int mPosition, View view) {
        DeviceUtils.openFile(mContext, item,  mPosition);

        FileHelper fileHelper = new FileHelper(item.getPath());
        loadDurationAndReport(fileHelper, item.getMimeType(), true);
    }

    private void onPicClick(MediaItem item, int mPosition, View view) {
        DeviceUtils.openFile(mContext, item, mPosition);

        FileHelper fileHelper = new FileHelper(item.getPath());
        AnalyticsEvent event = new AnalyticsEvent(
                item.getMimeType(), fileHelper.getName(), "" + fileHelper.getSize(), AnalyticsEvent.EVENT_ACTION_CLICK, fileHelper.getModified());

        event.setSource("allfiles");
        Analytics.report(Analytics.EventType.PIC_CLICK, event, true);
    }

    /**
     * Zip MIME types go to the unzip flow; every other type is opened directly and reported
     * according to its type code.
     */
    private void onZipOrApkClick(MediaItem item, ItemViewHolder holder, int mPosition, int type, View view) {
        if (item.getMimeType() != null && item.getMimeType().startsWith("application/zip")) {
            File zipFile = new File(item.getPath());
            Uri uri = CustomFileProvider.getUriForFile(mContext,
                    "com.transsion.filemanagerx.fileprovider",
                    zipFile);

            FileHelper fileHelper = new FileHelper(item.getPath());
            AnalyticsEvent event = new AnalyticsEvent(
                    item.getMimeType(), fileHelper.getName(), "" + fileHelper.getSize(), AnalyticsEvent.EVENT_ACTION_CLICK, fileHelper.getModified());
            event.setSource("allfiles");
            Analytics.report(Analytics.EventType.ZIP_CLICK, event, true);
            // The unzip dialog is offered only when the provider returns a URI with a non-empty
            // authority; otherwise a toast is shown and TransparentActivity is started.
            if (uri != null && !TextUtils.isEmpty(uri.getAuthority())) {
                // The cast requires this adapter's context to be a MainFilemanagerActivity.
                showUnzipDialog((MainFilemanagerActivity) mContext, item);

                EventReporter.report("screen_recent_type", "filetype_zip");
                EventReporter.report(holder.getAdapterPosition() + "", "filetype_zip_site");
                EventReporter.report(item.getPath(), "recent_file_path");
            } else {
                ToastHelper.show(R.string.no_app_gain_permission);

                Intent mainIntent = new Intent(mContext, TransparentActivity.class);
                mContext.startActivity(mainIntent);
            }
        } else {
            DeviceUtils.openFile(mContext, item, mPosition);

            FileHelper fileHelper = new FileHelper(item.getPath());
            // Type 0 reports a video click with its duration and type 2 an APK click; other types
            // are opened without a report.
            if (type == 0) {
                loadDurationAndReport(fileHelper, item.getMimeType(), true);
            } else if (type == 2) {
                AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EVENT_ACTION_CLICK, fileHelper.getName(), fileHelper.getModified(), "" + fileHelper.getSize());
                event.setSource("allfiles");
                Analytics.report(Analytics.EventType.APK_CLICK, event, true);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void loadDurationAndReport(FileHelper fileHelper, String type, boolean isVideo) {
        // read the duration off the main thread, then report on the main thread
        eca.b(fileHelper.getFile().getAbsolutePath())
                .b(RecentItemAdapter::getMediaDuration)
                .b(efu.b())
                .a(eci.a())
                .b(duration -> reportMediaClick(type, fileHelper, isVideo, duration));
    }

    /**
     * Returns MediaPlayer's duration for the file, or 0 when preparing fails for any reason; the
     * player is released in every case.
     */
    private static Integer getMediaDuration(String path) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (player != null) {
                player.release();
            }
        }
        return 0;
    }

    /**
     * The duration is sent as text, so a failed read is reported as "0".
     */
    private static void reportMediaClick(String type, FileHelper fileHelper, boolean isVideo, Integer duration) {
        AnalyticsEvent event = new AnalyticsEvent(
                AnalyticsEvent.EVENT_ACTION_CLICK, type, fileHelper.getName(), fileHelper.getModified(), "" + fileHelper.getSize(), "" + duration);
        event.setSource("allfiles");
        Analytics.report(isVideo ? Analytics.EventType.VIDEO_CLICK : Analytics.EventType.MUSIC_CLICK, event, true);
    }

    @Override
    public void onDialogDismiss() {
        // Dismisses with state loss allowed, so a dismissal after the activity saved its state
        // does not throw.
        if (unzipDialog != null) {
            unzipDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Holds only the most recent confirmation dialog; showing a new one replaces the reference.
     */
    private ChoiceDialog unzipDialog;

    protected void showUnzipDialog(final MainFilemanagerActivity activity, final MediaItem item) {
        unzipDialog = new ChoiceDialog.Builder().setTitle(R.string.unzip_dialog_title)
                .setMessage(R.string.unzip_dialog_unzip)
                .setNegativeButton(R.string.cancel)
                .setCancelable(true)
                .setPositiveButton(R.string.unzip_dialog_unzip).build();

        // The done listener starts the unzip, and registering this adapter routes the dialog's
        // dismissal to onDialogDismiss.
        unzipDialog.setOnDoneListener((dialog, which) -> startUnzip(activity, item, dialog, which));
        unzipDialog.setOnDialogDismissListener(this);
        unzipDialog.show(activity.getFragmentManager(), "UNZIP_DIALOG_ENSURE_TAG");
    }

    private void startUnzip(MainFilemanagerActivity activity, MediaItem item,
                            DialogInterface dialog, int which) {
        // Nothing happens when the activity has no bound file service.
        if (activity.getFileService() != null) {
            // The task is keyed by the activity's class name, the same key UnzipListener passes to
            // cancelTask.
            activity.getFileService().unzip(activity.getClass().getName(), item, new UnzipListener(activity));
        }
    }

    private void addItem(ItemViewHolder holder, String path, int type) {
        // The id, path and type must be set before updateThumbnail, which reads all three from the
        // holder.
        holder.mediaId = FileManagerApplication.getInstance2().getMediaId(path);
        holder.filePath = path;
        holder.fileType = type;
        items.add(holder);
        updateThumbnail(holder);
    }

    /**
     * Acts as the service's callback for the unzip task and as the cancel button's listener; every
     * method finds the progress dialog by the tag that onStart uses.
     */
    class UnzipListener implements View.OnClickListener, FileManagerService.HeavyTaskCallback {

        private WeakReference<MainFilemanagerActivity> activityRef;
        private MainFilemanagerActivity activity;

        public UnzipListener(MainFilemanagerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            // The activity is read from the weak reference once, at construction, and kept in a
            // plain field.
            this.activity = activityRef.get();
        }

        @Override
        public void onClick(View v) {
            // cancel the running unzip task
            if (activity.getFileService() != null) {
                activity.getFileService().cancelTask(activity.getClass().getName());
            }
            // dismiss the unzip dialog
            HeavyDialogFragment fragment = (HeavyDialogFragment) activity.getFragmentManager()
                    .findFragmentByTag("UNZIP_DIALOG_TAG");
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }

        @Override
        public void onStart() {
            HeavyDialogFragment fragment = HeavyDialogFragment.newInstance(1,
                    R.string.unzip_dialog_unzip, R.string.unzip_dialog_progress, R.string.cancel);
            fragment.setCancelListener(this);
            fragment.setTaskInfo(DeviceUtils.getTaskInfo());
            fragment.show(activity.getFragmentManager(), "UNZIP_DIALOG_TAG");
        }

        @Override
        public void onProgress(ProgressInfo info) {
            HeavyDialogFragment fragment = (HeavyDialogFragment) activity.getFragmentManager()
                    .findFragmentByTag("UNZIP_DIALOG_TAG");
            if (fragment != null) {
                fragment.updateProgress(info);
            }
        }

        @Override
        public void onFinish(int callType) {
            HeavyDialogFragment fragment = (HeavyDialogFragment) activity.getFragmentManager()
                    .findFragmentByTag("UNZIP_DIALOG_TAG");
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
            // A callType of 0 is treated as success; any other value shows the failure message.
            if (callType == 0) {
                MessageHelper.show(mContext.getString(R.string.unzip_dialog_unzip) +
                        mContext.getString(R.string.unzip_dialog_success));
            } else {
                MessageHelper.show(R.string.unzip_dialog_fail);
            }
            // Resets the service's task state to 0 whatever the outcome, when the service is
            // still bound.
            if (activity.getFileService() != null) {
                activity.getFileService().setTaskState(0);
            }
        }
    }

    /**
     * Drops the pending holders, unregisters from and releases the shared loader, clears the
     * application's info cache, and then empties the list.
     */
    public void clearAll() {
        clearItems();
        thumbnailLoader.removeCallback(this);
        thumbnailLoader.release();
        FileManagerApplication.getInstance2().clearInfoCache();
        setNewData(null);
    }

}
