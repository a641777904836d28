/*
 * Binds the header row of a recent-files date group, backed by the FileGroupModel carried by the
 * row's FileInfoModel. It shows the group title, keeps the expand arrows and the selection
 * checkbox up to date, and wires their click handlers. bind hands data and host to the base class,
 * and the rest of the code reads its item and listener fields. In multi-select mode the checkbox
 * area fades in and the plain arrow hides; otherwise the box is unchecked, the area fades out and
 * both arrows show. Arrow or container clicks flip the group's expand flag, redraw the arrows,
 * report a tracking event and deselect the header item.
 */
package recent.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.databinding.RecentItemLayoutBinding;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.fileutils.ViewClickKt;
import app.launch.EmptyAnimHelper;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import com.android.datastore.model.FileGroupModel;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import appcontext.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class RecentGroupViewHolder extends BaseBindingViewHolder<FileInfoModel, RecentItemLayoutBinding> implements View.OnClickListener {
    public RecentGroupViewHolder(RecentItemLayoutBinding viewBinding) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
    }

    /** Maps a stored group key to its localized title, or "" for unknown groups. */
    private final String getGroupTitle(String groupName) {
        // Group names are matched against the str_* strings and shown with a different string
        // resource. Any other name, including a null one turned into "" by bindData, gets an empty
        // title.
        if (Intrinsics.areEqual(groupName, AppContext.ctx().getString(R.string.str_today))) {
            String title = AppContext.ctx().getString(R.string.today);
            Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.today)");
            return title;
        } else if (Intrinsics.areEqual(groupName, AppContext.ctx().getString(R.string.str_yestoday))) {
            String title = AppContext.ctx().getString(R.string.yestoday);
            Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.yestoday)");
            return title;
        } else if (Intrinsics.areEqual(groupName, AppContext.ctx().getString(R.string.str_serven_day))) {
            String title = AppContext.ctx().getString(R.string.serven_day);
            Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.serven_day)");
            return title;
        } else if (Intrinsics.areEqual(groupName, AppContext.ctx().getString(R.string.str_thirty_day))) {
            String title = AppContext.ctx().getString(R.string.thirty_day);
            Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.thirty_day)");
            return title;
        } else {
            return "";
        }
    }

    /**
     * Both arrows always show the same state: up when expanded, down when collapsed.
     */
    private final void setArrowIcons(boolean expanded) {
        this.binding.ivExpandSwitch.setImageResource(expanded ? R.drawable.recent_expand_switch_arrow_up : R.drawable.recent_expand_switch_arrow_down);
        this.binding.ivExpandSelectSwitch.setImageResource(expanded ? R.drawable.recent_expand_switch_arrow_up : R.drawable.recent_expand_switch_arrow_down);
    }

    private final void showArrows() {
        this.binding.ivExpandSwitch.setVisibility(View.VISIBLE);
        this.binding.ivExpandSelectSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * A CompoundButton toggles itself before its click listener runs, so isChecked is already the
     * new state. When the box's tag is not this group's name, the state is written back and the
     * tag is set to the name. The selection host then gets this header item with that state.
     */
    private static final void onCheckBoxClick(RecentGroupViewHolder this$0, FileGroupModel this_apply, FileInfoModel data, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        Intrinsics.checkNotNullParameter(data, "$data");
        boolean isChecked = this$0.binding.cbNormalImg.isChecked();
        if (!Intrinsics.areEqual(this$0.binding.cbNormalImg.getTag(), this_apply.getGroupName())) {
            this$0.binding.cbNormalImg.setChecked(isChecked);
            this$0.binding.cbNormalImg.setTag(this_apply.getGroupName());
        }
        SelectionHost<FileInfoModel> selectionHost = this$0.listener;
        if (selectionHost != null) {
            selectionHost.setSelected(data, isChecked);
        }
    }

    private static final void onContainerClick(RecentGroupViewHolder this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.toggleExpand();
    }

    @Override
    public void bind(FileInfoModel data, SelectionHost<FileInfoModel> selectionHost) {
        Intrinsics.checkNotNullParameter(data, "data");
        // super.bind must run first, because bindData reads the listener field.
        super.bind(data, selectionHost);
        bindData(data);
    }

    protected void bindData(FileInfoModel data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // With no group model nothing in the row is updated.
        final FileGroupModel groupModel = data.getGroupModel();
        if (groupModel != null) {
            TextView textView = this.binding.groupName;
            String groupName = groupModel.getGroupName();
            if (groupName == null) {
                groupName = "";
            }
            textView.setText(getGroupTitle(groupName));
            setArrowIcons(groupModel.isExpand());
            ImageView expandSwitch = this.binding.ivExpandSwitch;
            Intrinsics.checkNotNullExpressionValue(expandSwitch, "mViewBinding.ivExpandSwitch");
            // The holder itself is the listener, and its onClick calls toggleExpand.
            ViewClickKt.setSafeClickListener(expandSwitch, this);
            ImageView expandSelectSwitch = this.binding.ivExpandSelectSwitch;
            Intrinsics.checkNotNullExpressionValue(expandSelectSwitch, "mViewBinding.ivExpandSelectSwitch");
            ViewClickKt.setSafeClickListener(expandSelectSwitch, this);
            // These listeners are rebuilt on each bind so they capture this row's current group
            // and data.
            this.binding.cbNormalImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RecentGroupViewHolder.onCheckBoxClick(RecentGroupViewHolder.this, groupModel, data, view);
                }
            });
            this.binding.rlSelectedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RecentGroupViewHolder.onContainerClick(RecentGroupViewHolder.this, view);
                }
            });
            // With no selection host the checkbox, the selection area and the arrows are left as
            // they were.
            SelectionHost<FileInfoModel> selectionHost = this.listener;
            if (selectionHost != null) {
                if (selectionHost.isMultiSelect()) {
                    this.binding.cbNormalImg.setChecked(selectionHost.isItemSelected(data));
                    // Fades in only when the area is not already visible, so a rebind does not
                    // restart the animation.
                    if (this.binding.llSelectedContainer.getVisibility() != View.VISIBLE) {
                        // Mask 6 keeps the helper's default durations.
                        EmptyAnimHelper.fadeInAndShow$default(EmptyAnimHelper.INSTANCE, this.binding.llSelectedContainer, 0L, 0L, 6, null);
                    }
                    // Only the plain arrow is hidden, and returning skips showArrows;
                    // ivExpandSelectSwitch keeps its current visibility.
                    this.binding.ivExpandSwitch.setVisibility(View.GONE);
                    return;
                }
                this.binding.cbNormalImg.setChecked(false);
                // Fades out only when the area is not already gone.
                if (this.binding.llSelectedContainer.getVisibility() != View.GONE) {
                    EmptyAnimHelper.fadeOutAndHide$default(EmptyAnimHelper.INSTANCE, this.binding.llSelectedContainer, 0L, 0L, false, 14, null);
                }
                // Brings back the arrow hidden in multi-select mode.
                showArrows();
            }
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        // Drops the row's data and host so that a recycled holder keeps no reference to them.
        this.item = null;
        this.listener = null;
        // Only the root's listeners are cleared; the arrow, checkbox and container listeners stay
        // until the next bindData replaces them.
        this.binding.getRoot().setOnClickListener(null);
        this.binding.getRoot().setOnLongClickListener(null);
    }

    public final void toggleExpand() {
        // Must run while the holder is bound, because unbind sets item to null.
        FileGroupModel groupModel = this.item.getGroupModel();
        if (groupModel != null) {
            // The event reflects the state before the flip: RECENT_UNFOLD when the group was
            // expanded, RECENT_FOLD when it was collapsed.
            if (groupModel.isExpand()) {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.RECENT_UNFOLD);
            } else {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.RECENT_FOLD);
            }
            // The flag lives on the group model rather than on the holder, so it outlasts
            // rebinding of this row.
            groupModel.setExpand(!groupModel.isExpand());
            setArrowIcons(groupModel.isExpand());
            SelectionHost<FileInfoModel> selectionHost = this.listener;
            if (selectionHost != null) {
                // Changing the fold state also removes the header item from the selection.
                selectionHost.deselectItem(this.item);
            }
        }
    }

    @Override
    public void onClick(View view) {
        toggleExpand();
    }
}
