/*
 * Renders each image group as a header (time, localized picture count, a group checkbox) above a
 * four-column grid of its images, and drives multi-selection across groups. The selectedItems
 * list, the selectionMode flag and galleryActivity are shared by every row and by each child
 * ImageAdapter, and context must be set before any row binds. Each bind builds a fresh child
 * adapter and wires three handlers: the group checkbox selects or clears the whole group, a long
 * press on an image enters selection mode, and a tap either previews the image or toggles its
 * selection. After each change the row or grid is refreshed and the new count is reported to the
 * gallery.
 */
package com.transsion.filemanagerx.whatsapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.ImageAdapter;
import com.transsion.filemanagerx.pic.GalleryActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.ImageGroup;
import unnamed.ImageItem;
import unnamed.PicClickLog;

public class WhatsAppImageParentAdapter extends BaseQuickAdapter<ImageGroup, BaseViewHolder> {
    public Context context;
    protected WhatsAppImageParentAdapter() {
        super(0);
    }
    /**
     * Selected images across all groups; passed to each child adapter, edited by the group
     * checkbox, and its size drives the count sent to galleryActivity.
     */
    public ArrayList<ImageItem> selectedItems;
    public GalleryActivity galleryActivity;
    /**
     * Read on every bind and set by the first long press; once true, further long presses are
     * consumed without effect.
     */
    public boolean selectionMode;
    @SuppressLint("CheckResult")
    @Override
    public void convert(BaseViewHolder baseViewHolder, ImageGroup group) {
        String num = group.getCount();
        String number;
        // The count arrives as a string, so only exactly "1" takes the singular label.
        if ("1".equals(num)) {
            number = context.getString(R.string.Picture);
        } else {
            number = context.getString(R.string.Pictures);
        }
        baseViewHolder.setText(R.id.time,group.getTime())
                .setText(R.id.picNum,num + " " + number);
        CheckBox allCheck =  baseViewHolder.getView(R.id.check_img_all);
        RecyclerView chileRecycler =  baseViewHolder.getView(R.id.rv);
        chileRecycler.setLayoutManager(new GridLayoutManager(context,4));
        // A new child adapter is made on every bind, holding this row's adapter position and the
        // selection state at bind time.
        ImageAdapter imageAdapter = new ImageAdapter(R.layout.image,baseViewHolder.getAdapterPosition(),
                selectedItems,selectionMode);
        chileRecycler.setAdapter(imageAdapter);
        List<ImageItem> listData = group.getImages();
        // 设置全选状态: 0 隐藏, 1 部分选中, 2 全部选中
        if (selectionMode&&group.getCheckState() != 2) {
            group.setCheckState(1);
        }
        int selectedCount = group.getCheckState();
        switch (selectedCount) {
            case 0:
                allCheck.setVisibility(View.GONE);
                break;
            case 1:
                allCheck.setVisibility(View.VISIBLE);
                allCheck.setChecked(false);
                break;
            case 2:
                allCheck.setVisibility(View.VISIBLE);
                allCheck.setChecked(true);
                break;
        }
        // Handlers are attached only when the group has images; an empty group keeps an empty grid
        // and a checkbox with no listener from this bind.
        if (listData != null && listData.size() > 0) {
            imageAdapter.setNewData(listData);
            // 全选, 取消选择
            allCheck.setOnClickListener(view -> {
                // Returns early when ActivityUtils.isFastClick reports a repeat within the 500 ms
                // window.
                if (ActivityUtils.isFastClick(500L)) return;
                boolean isAdd;
                // The group is filled unless the child adapter already reports all its images
                // selected; e.g. 2 of 5 selected fills all 5, while 5 of 5 clears them.
                if (imageAdapter.getSelectedItems() == null || imageAdapter.getSelectedItems().size() != listData.size()) {
                    // 全选
                    group.setCheckState(2);
                    isAdd = true;
                } else {
                    // 清空选中
                    group.setCheckState(1);
                    isAdd = false;
                }
                // 更新单个 item 的选择状态
                for (int i = 0, size = listData.size(); i < size; i++) {
                    ImageItem imageItem = listData.get(i);
                    imageItem.setCheckState(isAdd ? 2 : 1);
                    if (isAdd) {
                        // The contains checks keep the shared list free of duplicates when it
                        // already holds some of these images, and skip removals of images it never
                        // held.
                        if (!selectedItems.contains(imageItem)) {
                            selectedItems.add(imageItem);
                        }
                    } else {
                        if (selectedItems.contains(imageItem)) {
                            selectedItems.remove(imageItem);
                        }
                    }
                }
                // 通知更新 UI
                this.notifyItemChanged(baseViewHolder.getAdapterPosition());
                imageAdapter.notifyDataSetChanged();
                galleryActivity.updateSelectedCount(selectedItems.size());
            });
            imageAdapter.setOnItemLongClickListener((adapter, view, i) -> {
                if (selectionMode) {
                    return true;
                }
                selectionMode = true;
                // The count is reported as size plus one, while selectedItems itself is not
                // changed in this handler.
                galleryActivity.updateSelectedCount(selectedItems.size()+1);
                // A one-image group becomes fully selected at once; larger groups become partial.
                if (listData.size() == 1) {
                    group.setCheckState(2);
                } else {
                    group.setCheckState(1);
                }
                galleryActivity.setSelectionMode(true);
                listData.get(i).setCheckState(2);
                // The whole list is rebound so every group picks up selection mode in convert.
                notifyDataSetChanged();
                return true;
            });
            imageAdapter.setOnItemClickListener((adapter, view, i) -> {
                ImageItem imageItem = listData.get(i);
                switch (imageItem.getCheckState()) {
                    case 0:
                        // Only previewing is debounced; toggling selection reacts to every tap.
                        if (ActivityUtils.isFastClick(500L)) return;
                        ImageItem previewItem = new ImageItem(imageItem.getPath());
                        String source = previewItem.getMimeType();
                        PicClickLog.sourceType = 1;
                        galleryActivity.setPreviewing(true);
                        ActivityUtils.openFile((RxAppCompatActivity) context, previewItem, source,
                                1, 4, false);
                        // The click is logged only when the file has a non-empty mime type.
                        if (!TextUtils.isEmpty(source)) {
                            PicClickLog picClickLog = new PicClickLog(source,
                                    previewItem.getName(), previewItem.getSize() + "",
                                    PicClickLog.sourceType, previewItem.getExtension());
                            picClickLog.setPage("allfiles");
                            Analytics.report(Analytics.EventType.PIC_CLICK,
                                    picClickLog, null, true);
                        }
                        break;
                    case 1:
                        // 选中
                        imageItem.setCheckState(2);
                        // As in the long press, the count is adjusted by one while selectedItems
                        // is not changed here.
                        galleryActivity.updateSelectedCount(selectedItems.size()+1);
                        // The comparison is against one less than the group size: with 4 images
                        // and the child adapter reporting 3 selected, 3 equals 4 minus 1, so the
                        // group turns to state 2 and the row is rebound with its checkbox checked.
                        if (imageAdapter.getSelectedItems().size() == listData.size() - 1) {
                            group.setCheckState(2);
                            notifyItemChanged(baseViewHolder.getAdapterPosition());
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            imageAdapter.notifyItemChanged(i);
                        }
                        break;
                    case 2:
                        // 取消选中
                        imageItem.setCheckState(1);
                        galleryActivity.updateSelectedCount(selectedItems.size()-1);
                        // The mirror case: with 4 of 4 still reported selected, deselecting one
                        // drops the group back to state 1 and the row is rebound to uncheck its
                        // checkbox.
                        if (imageAdapter.getSelectedItems().size() == listData.size()) {
                            group.setCheckState(1);
                            notifyItemChanged(baseViewHolder.getAdapterPosition());
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            imageAdapter.notifyItemChanged(i);
                        }
                        break;
                }
            });
        }
    }
}
