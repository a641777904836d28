/*
 * Binds CategoryEntry rows for the category list, tracks a multi-selection while in select mode,
 * and fills row icons from a shared ThumbnailLoader. convert passes each row to convertItem, which
 * sets the title, size, divider and select icon. For known media types it also records the file in
 * the row's holder and requests a thumbnail. When the loader later reports a finished thumbnail,
 * onThumbnailLoaded finds the holder with that file id and fetches it again. Selection changes go
 * to a SelectAllListener, and release undoes the loader registration made in the constructor.
 */
package com.transsion.filemanagerx.category;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.R;

import java.util.ArrayList;

import unnamed.CategoryEntry;
import unnamed.DeviceUtils;
import unnamed.FileHelper;
import unnamed.FileIcons;
import unnamed.ThumbnailLoader;

/**
 * 文件分类adapter
 */
public class CategoryAdapter extends BaseQuickAdapter<CategoryEntry, BaseViewHolder> implements ThumbnailLoader.ThumbnailCallback{

    /**
     * Whether rows show select icons and clicks toggle selection instead of opening files.
     */
    public boolean selectMode = false;
    /**
     * Every holder bound with a known media type is appended here and only release clears the
     * list, so a holder can appear more than once; onThumbnailLoaded searches it.
     */
    private final ArrayList<CategoryViewHolder> viewHolders=new ArrayList<>();
    /**
     * Selected entries in the order chosen; membership checks use CategoryEntry.equals through
     * contains and remove.
     */
    private final ArrayList<CategoryEntry> selectedItems=new ArrayList<>();
    private SelectAllListener selectAllListener;
    private ThumbnailLoader thumbnailLoader;

    public CategoryAdapter() {
        super(R.layout.layout_category_listitem);
        // The loader comes from the application instance, so it is shared beyond this adapter;
        // registering lets it call onThumbnailLoaded.
        thumbnailLoader = FileManagerApplication.getInstance2().secureDataStore;
        thumbnailLoader.registerCallback(this);
    }

    protected void convertItem(CategoryViewHolder helper, CategoryEntry fileItem) {
        // The loader is paused at the start of every row bind.
        pauseLoading();
        // Only the last row hides its divider; with 5 entries, that is position 4.
        if (helper.getLayoutPosition() == mData.size() - 1) {
            helper.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        }
        final ImageView selectIcon=(ImageView)helper.getView(R.id.iv_select);
        if(selectMode){
            selectIcon.setVisibility(View.VISIBLE);
            if(selectedItems.contains(fileItem)){
                selectIcon.setImageResource(R.drawable.ic_select_all);
            }else{
                selectIcon.setImageResource(R.drawable.ic_select_all_none);
            }
        }else{
            selectIcon.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_item_title,fileItem.getTitle());
        String file_size = mContext.getResources().getString(R.string.total_item);
        // The label string, a space, then the size as a readable byte count from Formatter.
        file_size = file_size.concat(" ").concat(Formatter.formatFileSize(mContext, fileItem.getSize()));
        helper.setText(R.id.tv_size, file_size);
        // 获取文件类型
        int fileType = getMediaType(fileItem.getMediaType());
        if (!isUnknownType(fileType)) { // 类型不明则显示文件默认图标，否则显示实际pic
            bindHolder(helper,fileItem.getPath(),fileType,fileItem.getId());
        } else {
            // A fileId of -1 marks the row as having no thumbnail; onThumbnailLoaded matches only
            // ids of 0 or more, so it never updates this row.
            helper.fileId = -1;
            helper.setImageResource(R.id.iv_pic, FileIcons.getIcon(mContext, fileItem.getMediaType()));
        }
        // The listener is set again on each bind so it captures this row's entry and select icon.
        helper.itemView.setOnClickListener(v -> handleItemClick(fileItem, selectIcon, v));
    }

    private void handleItemClick(CategoryEntry fileItem, ImageView selectIcon, View v) {
        if(!selectMode){
            // Outside select mode, an entry with an empty path is ignored. The open call casts
            // mContext, so it needs the adapter to run inside a CategoryActivity.
            if (TextUtils.isEmpty(fileItem.getPath())) {
                return;
            }
            FileHelper fileHelper = new FileHelper(fileItem.getPath());
            DeviceUtils.openFile((CategoryActivity) mContext, fileHelper, fileItem.getMediaType());
        }else{
            // In select mode, the tapped row's icon is updated directly, without a rebind.
            if(selectedItems.contains(fileItem)){
                deselectItem(fileItem);
                selectIcon.setImageResource(R.drawable.ic_select_all_none);
            }else{
                selectItem(fileItem);
                selectIcon.setImageResource(R.drawable.ic_select_all);
            }
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode clears the selection; in either case every row is rebound so it shows or
     * hides its icon.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if(!selectMode){
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Like setSelectMode, but it always clears the selection and does not rebind.
     */
    public void resetSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selectedItems.clear();
    }

    /**
     * Returns the live list, so a caller's changes affect this adapter's selection.
     */
    public ArrayList<CategoryEntry> getSelectedItems(){
        return selectedItems;
    }

    /**
     * Duplicates are ignored. The listener hears all-selected true only when the selection reaches
     * the data size, such as the fifth of 5 rows; this method never reports false. The count is
     * reported on every call.
     */
    public void selectItem(CategoryEntry fileItem) {
        if(!selectedItems.contains(fileItem)) {
            selectedItems.add(fileItem);
        }
        if(selectAllListener != null) {
            if (this.getData().size() == selectedItems.size()) {
                selectAllListener.onSelectAllChanged(true);
            }
            selectAllListener.onSelectCountChanged(selectedItems.size());
        }
    }

    public void selectAll(boolean isSelectAll) {
        // Clearing first means false empties the selection and true copies every row once, without
        // duplicates.
        selectedItems.clear();
        if(isSelectAll){
            selectedItems.addAll(this.getData());
        }
        if(selectAllListener!=null) {
            selectAllListener.onSelectAllChanged(isSelectAll);
            selectAllListener.onSelectCountChanged(selectedItems.size());
        }
        notifyDataSetChanged();
    }
    /**
     * The listener is told before removal, so the count sent is the old size minus one. For
     * example, 5 of 5 selected gives all-selected false and count 4. Callers pass an entry that is
     * already selected, as handleItemClick does.
     */
    public void deselectItem(CategoryEntry fileItem) {
        if(selectAllListener != null) {
            if (this.getData().size() == selectedItems.size()) {
                selectAllListener.onSelectAllChanged(false);
            }
            selectAllListener.onSelectCountChanged(selectedItems.size() -1);
        }
        selectedItems.remove(fileItem);
    }

    public void setOnSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    public interface SelectAllListener {
        void onSelectAllChanged(boolean selectAll);
        void onSelectCountChanged(int count);
    }

    /**
     * Maps a MIME string by prefix: video gives 0, image 1, the APK package type 2 and audio 4.
     * Null or anything else gives -1; for example, "image/png" gives 1 and "text/plain" gives -1.
     */
    public static int getMediaType(String pathFormat) {
        int type = -1;
        if (pathFormat == null) return  -1;
        if (pathFormat.startsWith("video")) {
            type = 0;
        } else if (pathFormat.startsWith("image")) {
            type = 1;
        } else if (pathFormat.startsWith("application/vnd.android.package-archive")) {
            type = 2;
        } else if (pathFormat.startsWith("audio")) {
            type = 4;
        }
        return type;
    }

    @Override
    public void onThumbnailLoaded(long id, int mediaType, Bitmap thumbnail) {
        // The passed bitmap is not used; the first holder with a matching file id fetches the
        // thumbnail again from the loader.
        for (CategoryViewHolder holder : viewHolders) {
            if (holder.fileId == id && id >= 0) {
                loadThumbnail(holder);
                break;
            }
        }
    }

    private void loadThumbnail(CategoryViewHolder holder) {
        Bitmap bitmap = thumbnailLoader.getThumbnail(holder.fileId, 0L, false, true, holder.mediaType, holder.filePath);
        holder.thumbnailView.setImageBitmap(bitmap);
        holder.thumbnailView.invalidate();
    }

    /**
     * 文件分类adapter view holder
     *
     */
    class CategoryViewHolder extends BaseViewHolder {
        ImageView thumbnailView;
        /**
         * Id of the file whose thumbnail this row wants, or -1 when its type is unknown.
         */
        long fileId;
        String filePath;
        int mediaType;

        public CategoryViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.iv_pic);
        }

    }

    private boolean isUnknownType(int type) {
        return type == -1;
    }

    private void bindHolder(CategoryViewHolder holder, String filePath, int mediaType,long fileId) {
        holder.fileId = fileId;
        holder.filePath = filePath;
        holder.mediaType = mediaType;
        // Added on every bind, without checking whether the holder is already listed.
        viewHolders.add(holder);
        loadThumbnail(holder);
    }

    /**
     * Empties the holder list, undoes the constructor's callback registration and drops all rows.
     */
    public void release() {
        clearHolders();
        thumbnailLoader.unregisterCallback(this);
        setNewData(null);
    }

    public void pauseLoading() {
        thumbnailLoader.pause();
    }

    private void clearHolders() {
        viewHolders.clear();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new CategoryViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntry item) {
        convertItem((CategoryViewHolder) helper, item);
    }
}
