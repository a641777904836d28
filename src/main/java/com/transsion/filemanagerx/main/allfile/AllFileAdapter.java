/*
 * Binds FileItem rows into a list and tracks a multi-selection over them. For each row, convert
 * sets the divider, the checkbox state, the name and the size text, dims the icon for files that
 * are in an operation or hidden, and picks a thumbnail source from CommonUtil.getFileType. A row
 * click either toggles selection or opens the item: directories go to OnFileClickListener and
 * files go to CommonUtil.openFile. addSelection, removeSelection and selectAll all edit the shared
 * selectedFiles list, then report to OnSelectAllListener whether every row is selected, how many
 * are selected, and whether any selected item is a directory.
 */
package com.transsion.filemanagerx.main.allfile;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.CommonUtil;
import unnamed.FileItem;
import unnamed.FileOperationInfo;
import unnamed.FileOperationManager;
import unnamed.ImageLoader;
import unnamed.StoragePathManager;
import unnamed.ThumbnailHelper;

public class AllFileAdapter extends BaseQuickAdapter<FileItem, AllFileAdapter.ImageHolder> {
    public final ArrayList<ImageHolder> holders = new ArrayList<>();
    /**
     * Membership checks use contains, so FileItem equality decides whether an item counts as
     * selected. addSelection never adds the same item twice.
     */
    public final ArrayList<FileItem> selectedFiles = new ArrayList<>();

    public boolean selectMode = false;
    public OnSelectAllListener selectAllListener;
    public OnFileClickListener fileClickListener;
    /**
     * Holds the operation info that FileOperationManager created for sourceClass. It stays null if
     * no manager instance existed when the adapter was built.
     */
    public FileOperationInfo fileFilter;
    /**
     * When this is true, opening a file from a row sets AppConfig.autoRefresh to false.
     */
    public boolean restoreFlag;

    public AllFileAdapter(String sourceClass, boolean needFilter) {
        super(R.layout.adapter_fileinfos);
        FileOperationManager inst = FileOperationManager.getInstance();
        if (inst != null) fileFilter = inst.createInfo(sourceClass);
        this.restoreFlag = needFilter;
    }

    /**
     * Unlike applySelectMode, this neither notifies the listener nor redraws rows. Callers must
     * refresh the list themselves.
     */
    public void setSelectMode(boolean enable) {
        this.selectMode = enable;
        selectedFiles.clear();
    }

    /**
     * Turning the mode off clears the selection and reports "not all selected" with a count of 0.
     * Turning it on keeps any existing selection. Either way every row is rebound so the
     * checkboxes appear or disappear.
     */
    public void applySelectMode(boolean enable) {
        this.selectMode = enable;
        if (!enable) {
            selectedFiles.clear();
            if (selectAllListener != null) {
                selectAllListener.onSelectAllChanged(false);
                selectAllListener.onSelectCountChanged(0);
            }
        }
        this.notifyDataSetChanged();
    }

    public final void clearHolderList() {
        holders.clear();
    }

    /**
     * Empties the holder list and the application cache, then hands the base adapter null data,
     * which leaves the list empty.
     */
    public void clearData() {
        clearHolderList();
        FileManagerApplication.getInstance().clearCache();
        setNewData(null);
    }

    @Override
    public void convert(ImageHolder holder, FileItem info) {
        // Only the last row hides its divider. For example, with 5 items the row at position 4
        // hides it and rows 0 to 3 show it.
        if (holder.getLayoutPosition() == mData.size() - 1) {
            holder.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.divider).setVisibility(View.VISIBLE);
        }

        CheckBox checkBox = holder.getView(R.id.check_adapter_img);

        // Selection UI state
        if (selectMode) {
            checkBox.setVisibility(View.VISIBLE);
            // Both checked states are set explicitly because holders are reused, so a recycled row
            // must not keep its previous item's tick.
            if (selectedFiles.contains(info)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getName())) {
            String formatName = CommonUtil.formatName(info.getName());
            holder.setText(R.id.edit_adapter_name, formatName);
        }

        String mimeType = info.getMimeType();
        String filePath = info.getFilePath();
        // A row whose item has no path gets only the divider, the checkbox and the name. Its size
        // text, alpha, thumbnail and click listener are not set in this bind.
        if (filePath == null) return;

        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindSizeText(holder.getView(R.id.edit_adapter_size), info, holder.imageView);

        String fileTypePath = info.getPathInfo(null);
        int type = CommonUtil.getFileType(fileTypePath);

        // A negative cachedSize means the folder size has not been computed yet. The size is
        // fetched once per item and stored on it.
        if (info.cachedSize < 0) {
            long size = FileManagerApplication.getInstance().getFolderSize(filePath);
            info.cachedSize = size;
        }

        // Alpha is reset first because holders are reused. An item that is both in an operation
        // and hidden ends at 0.3, since the hidden check runs last.
        holder.imageView.setAlpha(1f);
        // fileFilter is null when no FileOperationManager instance existed when the adapter was
        // built, so it is checked before use.
        if (fileFilter != null && 1 == fileFilter.getType()) {
            FileOperationInfo fileInfo = fileFilter;
            if (fileInfo != null && fileInfo.isFileInOperation(info)) {
                holder.imageView.setAlpha(0.6f);
            }
        }

        if (info.isHidden()){
            holder.imageView.setAlpha(0.3f);
        }

        // The thumbnail source depends on the file type
        switch (type) {
            case 0:
                ImageLoader.with(mContext)
                        .load(info.getUri())
                        .placeholder(ThumbnailHelper.getOptions(mContext, mimeType, filePath))
                        .noAnimation()
                        .into(holder.imageView);
                break;
            case 1:
                ImageLoader.with(mContext)
                        .load(info.getFilePath())
                        .placeholder(R.drawable.ic_backgroud_image)
                        .noAnimation()
                        .into(holder.imageView);
                break;
            case 2:
            case 4:
                ImageLoader.with(mContext)
                        .load(info.getUri())
                        .placeholder(ThumbnailHelper.getOptions(mContext, mimeType, filePath))
                        .noAnimation()
                        .into(holder.imageView);
                break;
            default:
                ImageLoader.with(mContext)
                        .load(ThumbnailHelper.getInstance().getIconResId(
                                mContext.getResources(), info, mContext,  holder.itemView.getLayoutDirection()))
                        .into(holder.imageView);
                break;
        }
        // The listener captures this bind's item and checkbox, so the tick is updated directly
        // without rebinding the row.
        holder.itemView.setOnClickListener(v -> {
            if (selectMode) {
                if (selectedFiles.contains(info)) {
                    removeSelection(info);
                    checkBox.setChecked(false);
                } else {
                    addSelection(info);
                    checkBox.setChecked(true);
                }
            } else {
                // Clicks that CommonUtil.isFastClick(500) reports as too quick are dropped before
                // anything opens.
                if (CommonUtil.isFastClick(500)) return;
                if (!TextUtils.isEmpty(info.getFilePath())) {
                    if (info.isDirectory()) {
                        if (fileClickListener != null) {
                            fileClickListener.onFileClick(info.getFilePath());
                        }
                    } else {
                        // AppState.openMode is set before openFile runs, so the open call sees the
                        // new value.
                        AppState.openMode = 2;
                        CommonUtil.openFile((RxAppCompatActivity) mContext, info, info.getPathInfo(null),0,0,false);
                        // The main presenter is marked editable only when the adapter's context is
                        // a MainFilemanagerActivity.
                        if (mContext instanceof MainFilemanagerActivity) {
                            MainFilemanagerActivity mainActivity = (MainFilemanagerActivity) mContext;
                            if (mainActivity != null) mainActivity.mainPresenter.setEditable(true);
                        }
                        if (restoreFlag) {
                            AppConfig.autoRefresh = false;
                        }
                    }
                }
            }
        });
    }

    public ArrayList<FileItem> getSelectedFiles() {
        return selectedFiles;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.fileClickListener = listener;
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.selectAllListener = listener;
    }

    /**
     * The listener is told before the item is removed, so the count is passed as size minus one.
     * "All selected" is cleared only if the list was full. For example, with 5 of 5 selected, this
     * reports false and then 4. The folder flag is recomputed after the removal.
     */
    public void removeSelection(FileItem info) {
        if (selectAllListener != null) {
            if (getData().size() == selectedFiles.size()) {
                selectAllListener.onSelectAllChanged(false);
            }

            selectAllListener.onSelectCountChanged(selectedFiles.size() - 1);
        }
        selectedFiles.remove(info);
        if (selectAllListener == null) {
            return;
        }

        boolean isIncludeFolder = false;
        for (FileItem fileInfo : selectedFiles) {
            if (fileInfo.isDirectory()) {
                isIncludeFolder = true;
                break;
            }
        }
        if (!isIncludeFolder) {
            selectAllListener.onFolderSelectChanged(false);
        } else {
            selectAllListener.onFolderSelectChanged(true);
        }
    }

    /**
     * The item is added only if absent. "All selected" is reported once the selection size equals
     * the data size, as when the 5th of 5 rows is picked. The count and folder flag are always
     * reported when a listener is set.
     */
    public void addSelection(FileItem info) {
        if (!selectedFiles.contains(info)) {
            selectedFiles.add(info);
        }

        if (selectAllListener != null) {
            if (getData().size() == selectedFiles.size()) {
                selectAllListener.onSelectAllChanged(true);
            }

            selectAllListener.onSelectCountChanged(selectedFiles.size());

            boolean isIncludeFolder = false;
            for (FileItem fileInfo : selectedFiles) {
                if (fileInfo.isDirectory()) {
                    isIncludeFolder = true;
                    break;
                }
            }
            if (!isIncludeFolder) {
                selectAllListener.onFolderSelectChanged(false);
            } else {
                selectAllListener.onFolderSelectChanged(true);
            }
        }
    }

    /**
     * Replaces the selection with every data item or with none. Rows are redrawn, and the counts
     * and folder flag reported, only when a listener is set.
     */
    public void selectAll(boolean select) {
        selectedFiles.clear();
        if (select) {
            selectedFiles.addAll(getData());
        }

        if (selectAllListener != null) {
            selectAllListener.onSelectAllChanged(select);
            selectAllListener.onSelectCountChanged(selectedFiles.size());
            this.notifyDataSetChanged();
            boolean isIncludeFolder = false;
            for (FileItem fileInfo : selectedFiles) {
                if (fileInfo.isDirectory()) {
                    isIncludeFolder = true;
                    break;
                }
            }
            if (!isIncludeFolder) {
                selectAllListener.onFolderSelectChanged(false);
            } else {
                selectAllListener.onFolderSelectChanged(true);
            }
        }
    }

    public interface OnSelectAllListener {
        void onSelectAllChanged(boolean selected);

        void onSelectCountChanged(int count);

        void onFolderSelectChanged(boolean isIncludeFolder);
    }

    public interface OnFileClickListener {
        void onFileClick(String fileName);
    }

    /**
     * Looks up the thumbnail view once per holder so binds can use it directly.
     */
    public class ImageHolder extends BaseViewHolder {
        public ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.edit_adapter_img);
        }
    }

    /**
     * Directories on an external path show their alias, or the display name when the alias is
     * empty, and switch the icon to CENTER_INSIDE, overriding the CENTER_CROP set in convert.
     * Other directories show their child count text. Files show the size label followed by the
     * formatted size.
     */
    public final void bindSizeText(TextView tv, FileItem info, ImageView iv) {
        if (info.isDirectory()) {
            if (StoragePathManager.getInstance().isExternalPath(info.getFilePath())) {
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String text = TextUtils.isEmpty(info.alias) ? info.getDisplayName() : info.alias;
                tv.setText(text);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setText(info.getChildCountText());
                tv.setVisibility(View.VISIBLE);
            }
        } else {
            String text = mContext.getResources().getString(R.string.size) + " "
                    + CommonUtil.formatSize(mContext, info.getSize());
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
