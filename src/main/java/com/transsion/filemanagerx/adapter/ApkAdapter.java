/*
 * Binds a list of APK groups into rows, each holding a nested RecyclerView of that group's items,
 * and tracks one multi-selection across all rows. Rows of view type 1 and 2 share the same
 * binding; type 1 first toggles one extra view when its group type is 0. Selected items live in
 * two lists keyed by the row's group type: 0 goes to selectedApks, any other value to
 * selectedBundles. The select-all arrow, item taps, long presses and checkbox clicks all edit
 * those lists and the model flags, then report the combined count. Because each bind rebuilds the
 * child adapter and its listeners from the model, every change ends in notifyDataSetChanged to
 * redraw the whole list.
 */
package com.transsion.filemanagerx.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApkDialog;
import unnamed.ApkGroup;
import unnamed.ApkGroupItem;
import unnamed.ApkInstaller;
import unnamed.ApkItem;
import unnamed.ClickListener;

public class ApkAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Items chosen from rows whose group type is 0, kept apart so that clearing one group type
     * leaves the other type's selection intact.
     */
    private List<ApkItem> selectedApks = new ArrayList<>();
    /**
     * Items chosen from rows of any group type other than 0.
     */
    private List<ApkItem> selectedBundles = new ArrayList<>();

    /**
     * Told, at the end of binding each non-empty group row, whether that row is in select mode.
     */
    public SelectListener selectListener;
    /**
     * Receives the combined size of both selection lists after each select-all toggle or
     * single-item toggle.
     */
    private SelectSizeListener selectAllListener;

    public interface SelectListener {
        void select(boolean select);
    }

    public interface SelectSizeListener {
        void selectSize(int size);
    }

    @Override
    public void convert(BaseViewHolder holder, Object o) {
        // Every data element must be an ApkGroupItem; any other type fails this cast.
        bindItem(holder, (ApkGroupItem) o);
    }

    public ApkAdapter(List data) {
        super(data);
        // Each view type gets its own layout, but bindItem gives both the same group binding apart
        // from the extra step for type 1.
        addItemType(1, 2131492987);
        addItemType(2, 2131492988);
    }


    /**
     * Empties both lists only; each item's selected flag and each group's all-selected flag keep
     * their values, so rows still draw checked until those flags change.
     */
    public void clearSelection() {
        selectedApks.clear();
        selectedBundles.clear();
    }

    public List<ApkItem> getSelectedItems() {
        // Builds a new list with APK selections first, then bundle selections, so changing the
        // result does not change the adapter's own lists.
        List<ApkItem> items = new ArrayList<>();
        items.addAll(selectedApks);
        items.addAll(selectedBundles);
        return items;
    }

    /**
     * Renders a group row as bold name plus summary, an expand icon, the nested item list and a
     * select-all arrow, then wires the child adapter's tap, long-press and checkbox callbacks back
     * into this adapter's selection state.
     */
    protected void bindItem(BaseViewHolder holder, ApkGroupItem item) {
        switch (holder.getItemViewType()) {
            case 1:
                if (item.getGroupType() == 0) {
                    // For a type-0 title row, the extra view shows only while the outer list holds
                    // any data.
                    if (mData.size() > 0) {
                        holder.getView(2131296364).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(2131296364).setVisibility(View.GONE);
                    }
                }
                //title rows go on to bind their group as well
            case 2:
                final ApkGroup apkListGroup = item.getGroup();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String name = apkListGroup.getName();
                builder.append(name).append(apkListGroup.getSummary());
                StyleSpan blueSpan = new StyleSpan(Typeface.BOLD);
                // Only characters 0 to name.length() are bold; e.g. name "Apps" with summary "(3)"
                // makes just the first four characters bold.
                builder.setSpan(blueSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.setText(2131296340, builder);

                ImageView expand = holder.getView(2131296334);
                RecyclerView recyclerView = holder.getView(2131296627);
                final List<ApkItem> items = apkListGroup.getItems();
                // A fresh child adapter is made on every bind, so its selectable flag and all
                // three listeners below must be set again each time.
                final ApkItemAdapter adapter = new ApkItemAdapter(items);
                // A collapsed group hides the nested list and never attaches the adapter; an
                // expanded one attaches it with a vertical LinearLayoutManager.
                if (apkListGroup.isCollapsed()) {
                    expand.setImageDrawable(mContext.getDrawable(2131231063));
                    recyclerView.setVisibility(View.GONE);
                } else {
                    expand.setImageDrawable(mContext.getDrawable(2131231064));
                    // The nested list is made non-focusable in both modes so it does not take
                    // focus from the outer list.
                    recyclerView.setFocusable(false);
                    recyclerView.setFocusableInTouchMode(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                final ImageView rightArrow = (ImageView) holder.getView(2131296338);
                // An empty group hides both controls and returns early, so it gets no listeners
                // and the select listener is not called for it.
                if (items.size() == 0) {
                    rightArrow.setVisibility(View.GONE);
                    expand.setVisibility(View.GONE);
                    return;
                } else {
                    expand.setOnClickListener(new ClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Only the model flag flips here; the rebind triggered next redraws
                            // the icon and shows or hides the nested list.
                            apkListGroup.setCollapsed(!apkListGroup.isCollapsed());
                            notifyDataSetChanged();
                        }
                    });
                    // In select mode the arrow acts as a select-all checkbox, expand is hidden,
                    // and the child rows show their own checkboxes.
                    if (item.isSelectMode()) {
                        rightArrow.setVisibility(View.VISIBLE);
                        adapter.setSelectable(true);
                        expand.setVisibility(View.GONE);
                        //Select all
                        rightArrow.setOnClickListener(new ClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // Select-all flips the group flag, sets every item to match, and
                                // replaces rather than appends to this group type's list; e.g.
                                // selecting a 3-item group leaves exactly 3 entries even if one
                                // was already selected. Since the list is keyed by group type,
                                // entries from another group of the same type are dropped too.
                                boolean select = !apkListGroup.isAllSelected();
                                apkListGroup.setAllSelected(select);
                                for (ApkItem apkItem : items) {
                                    apkItem.setSelected(select);
                                }

                                if (select) {
                                    if (item.getGroupType() == 0) {
                                        selectedApks.clear();
                                        selectedApks.addAll(items);
                                    } else {
                                        selectedBundles.clear();
                                        selectedBundles.addAll(items);
                                    }
                                } else {
                                    if (item.getGroupType() == 0) {
                                        selectedApks.clear();
                                    } else {
                                        selectedBundles.clear();
                                    }

                                    if (getSelectedItems().size() == 0) {
                                    }
                                }

                                // The reported count covers both group types, e.g. 3 APKs plus 2
                                // bundles reports 5.
                                if (selectAllListener != null) {
                                    selectAllListener.selectSize(selectedApks.size() + selectedBundles.size());
                                }

                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Outside select mode, every bind clears this group type's list and
                        // unchecks every item in the group, so a selection lasts only while select
                        // mode stays on.
                        rightArrow.setVisibility(View.GONE);
                        adapter.setSelectable(false);
                        expand.setVisibility(View.VISIBLE);
                        //Not select mode
                        if (item.getGroupType() == 0) {
                            selectedApks.clear();
                        } else {
                            selectedBundles.clear();
                        }

                        if (getSelectedItems().size() == 0) {
                        }

                        for (ApkItem apkItem : items) {
                            apkItem.setSelected(false);
                        }
                    }


                    // The arrow's checked or unchecked icon follows the group's all-selected flag,
                    // which select-all and toggleItemSelection keep in step.
                    if (apkListGroup.isAllSelected()) {
                        rightArrow.setImageDrawable(mContext.getDrawable(2131231527));
                    } else {
                        rightArrow.setImageDrawable(mContext.getDrawable(2131231526));
                    }

                    //list item long click listener
                    adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                            // A long press acts only outside select mode: it turns select mode on,
                            // starts this group type's selection afresh and selects the pressed
                            // item. Returning true consumes the press in both modes.
                            if (!item.isSelectMode()) {
                                item.setSelectMode(true);
                                if (item.getGroupType() == 0) {
                                    selectedApks.clear();
                                } else {
                                    selectedBundles.clear();
                                }
                                toggleItemSelection(adapter, view, position, apkListGroup, item);
                            }

                            return true;
                        }
                    });

                    //list item click listener
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // In select mode a tap toggles the item; otherwise it opens the
                            // details dialog.
                            if (item.isSelectMode()) {
                                toggleItemSelection(adapter, view, position, apkListGroup, item);
                            } else {
                                showApkDialog(adapter, position, item);
                            }
                        }
                    });

                    //item checkbox listener
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            // Only clicks on the checkbox view, the same view id the child adapter
                            // registers for child clicks, toggle the item.
                            if (view.getId() == 2131296338) {
                                toggleItemSelection(adapter, view, position, apkListGroup, item);
                            }
                        }
                    });
                }

                // Empty groups never reach this, because they returned early above.
                if (selectListener != null) {
                    selectListener.select(item.isSelectMode());
                }
                break;
        }
    }


    /**
     * Flips one child item's selected flag, adds it to or removes it from the list for the row's
     * group type, then recomputes the group's all-selected flag by counting selected items,
     * reports the combined count and redraws.
     */
    private void toggleItemSelection(BaseQuickAdapter adapter, View v, int position, ApkGroup apkListGroup, ApkGroupItem item) {
        List<ApkItem> lists = adapter.getData();
        ApkItem apkItem = lists.get(position);
        boolean isSelect = apkItem.isSelected();
        apkItem.setSelected(!isSelect);

        if (!isSelect) {//select
            if (item.getGroupType() == 0) {
                selectedApks.add(apkItem);
            } else {
                selectedBundles.add(apkItem);
            }
        } else {//cancel select
            if (item.getGroupType() == 0) {
                selectedApks.remove(apkItem);
            } else {
                selectedBundles.remove(apkItem);
            }
        }

        if (getSelectedItems().size() != 0) {
            getSelectedItems().size();
        }
        // Counts against the whole child list; e.g. 3 of 3 selected sets all-selected true, 2 of 3
        // sets it false. An empty list would pass as 0 == 0, but empty groups never wire this
        // path.
        int selectCount = 0;
        for (final ApkItem unselected : lists) {
            if (unselected.isSelected()) {
                ++selectCount;
            }
        }

        if (selectCount == lists.size()) {
            apkListGroup.setAllSelected(true);
        } else {
            apkListGroup.setAllSelected(false);
        }

        if (selectAllListener != null) {
            selectAllListener.selectSize(selectedApks.size() + selectedBundles.size());
        }

        notifyDataSetChanged();
    }


    /**
     * Only one size listener is kept; setting another replaces it.
     */
    public void setOnSelectAllListener(SelectSizeListener listener) {
        this.selectAllListener = listener;
    }

    /**
     * Picks the message fields and button by comparing the group's name with localized string
     * resources, then shows an ApkDialog whose confirm action installs or uninstalls the item.
     */
    private void showApkDialog(BaseQuickAdapter adapter, int position, ApkGroupItem item) {
        List<ApkItem> lists = adapter.getData();
        ApkItem apkItem = lists.get(position);
        ApkDialog dialog = new ApkDialog(mContext);
        String message = "";
        // These two group names show size, date and path, and their confirm installs from the
        // item's path.
        if (mContext.getResources().getString(2131624017).equals(item.getGroup().getName()) || mContext.getResources().getString(2131624025).equals(item.getGroup().getName())) {
            message = mContext.getResources().getString(2131624028).concat(":").concat(apkItem.getSize()).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624024).concat(":").concat(apkItem.getDate())).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624021)).concat(":").concat(apkItem.getPath());
            dialog.setButtonText("", mContext.getResources().getString(2131624020));
        } else if (mContext.getResources().getString(2131624248).equals(item.getGroup().getName())) {
            message = mContext.getResources().getString(2131624028).concat(":").concat(apkItem.getSize()).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624010).concat(":").concat(apkItem.getPackageName())).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624024).concat(":").concat(apkItem.getDate())).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624021)).concat(":").concat(apkItem.getPath());
            dialog.setButtonText("", mContext.getResources().getString(2131624020));
        } else if (mContext.getResources().getString(2131624476).equals(item.getGroup().getName())) {
            message = mContext.getResources().getString(2131624028).concat(":").concat(apkItem.getSize()).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624024).concat(":").concat(apkItem.getDate())).concat("\n");
            message = message.concat(mContext.getResources().getString(2131624021)).concat(":").concat(apkItem.getPath());
            dialog.setButtonText("", mContext.getResources().getString(2131624007));
        }
        // A group matching none of the names shows an empty message, sets no button text here, and
        // its confirm does nothing.
        dialog.setContent(apkItem.getName(), message, apkItem.getIcon());
        dialog.setOnConfirmListener(new ApkDialog.DialogClickListener() {
            @Override
            public void onClick() {
                // The group name is compared again when confirm is pressed, not when the dialog
                // opens.
                if (mContext.getResources().getString(2131624017).equals(item.getGroup().getName()) || mContext.getResources().getString(2131624025).equals(item.getGroup().getName())) {
                    ApkInstaller.install(mContext, apkItem.getPath());
                } else if (mContext.getResources().getString(2131624248).equals(item.getGroup().getName())) {
                    ApkInstaller.install(mContext, apkItem.getPath());
                } else if (mContext.getResources().getString(2131624476).equals(item.getGroup().getName())) {
                    ApkInstaller.uninstall(apkItem.getPackageInfo());
                }
            }
        });
        dialog.show();
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }
}
