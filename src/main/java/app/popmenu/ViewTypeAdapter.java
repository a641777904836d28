/*
 * A two-row menu adapter for choosing between list and icon layouts. The constructor picks
 * unchecked icons by dark mode and checked icons by brand, builds the two rows, checks the one
 * matching the incoming model and shows them. A tap on an unchecked row moves the check, refreshes
 * the list and reports the row; a tap on the checked row calls only the select-again listener.
 * convert swaps the row icon, colour and check mark by checked state.
 */
package app.popmenu;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel;

import app.launch.OSUtils;
import app.launch.PlatformThemeResources;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import adapter.RootAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class ViewTypeAdapter extends RootAdapter<ViewTypeModel, BaseViewHolder> {

    private ArrayList<ViewTypeModel> viewTypes;

    private List<String> typeNames;

    /**
     * Light-mode unchecked icon IDs; in dark mode other icons are used for the rows instead.
     */
    private int uncheckedListIconRes;

    private int uncheckedIconRes;

    private int checkedListIconRes;

    private int checkedIconRes;

    private int checkedIndicatorRes;
    /**
     * Called when the already checked row is tapped; in that case onViewTypeSelected is not
     * called.
     */
    private Function0<Unit> onSelectedAgain;
    private Function1<? super ViewTypeModel, Unit> onViewTypeSelected;
    /**
     * Index of the checked row, or -1 when the incoming model named neither type.
     */
    private int selectedIndex;

    public ViewTypeAdapter(ViewTypeModel viewTypeModel) {
        super(R.layout.pop_view_type_adapter, null);

        Intrinsics.checkNotNullParameter(viewTypeModel, "viewTypeModel");

        uncheckedListIconRes = R.drawable.ic_list_unchecked;
        uncheckedIconRes = R.drawable.ic_icon_unchecked;

        checkedListIconRes = R.drawable.ic_list_checked_hios;
        checkedIconRes = R.drawable.ic_icon_checked_hios;
        checkedIndicatorRes = R.drawable.ic_pop_checked_hios;

        // Unchecked icons depend only on dark mode; checked icons depend only on brand below.
        Integer[] iconRes;
        if (OSUtils.INSTANCE.isDarkModeEnabled()) {
            iconRes = new Integer[]{R.drawable.ic_list_dark_unchecked, R.drawable.ic_icon_dark_unchecked};
        } else {
            // 默认
            iconRes = new Integer[]{uncheckedListIconRes, uncheckedIconRes};
        }

        int uncheckedListIcon = iconRes[0];
        int uncheckedIcon = iconRes[1];

        // Unlisted brands keep the default checked icons assigned above.
        String brand = OSUtils.getOsBrand();
        switch (brand) {
            case "HIOS": {
                //default
                break;
            }
            case "xos": {
                checkedListIconRes = R.drawable.ic_list_checked_xos;
                checkedIconRes = R.drawable.ic_icon_checked_xos;
                checkedIndicatorRes = R.drawable.ic_pop_checked_xos;
                break;
            }
            case "ITEL": {
                checkedListIconRes = R.drawable.ic_list_checked_itel;
                checkedIconRes = R.drawable.ic_icon_checked_itel;
                checkedIndicatorRes = R.drawable.ic_pop_checked_itel;
                break;
            }
        }

        // Both rows start unchecked; applyViewTypeModel checks at most one of them.
        this.viewTypes = CollectionsKt.arrayListOf(
                new ViewTypeModel("List", uncheckedListIcon, checkedListIconRes, false),
                new ViewTypeModel("Icon", uncheckedIcon, checkedIconRes, false)
        );

        ArrayList types = new ArrayList(CollectionsKt.collectionSizeOrDefault(viewTypes, 10));

        for (ViewTypeModel viewTypeModelItem : viewTypes) {
            types.add(viewTypeModelItem.getType());
        }

        this.typeNames = types;

        // Applied before setList so the first display shows the selection.
        applyViewTypeModel(viewTypeModel);
        setList(viewTypes);

        setOnItemClickListener((adapter, view, position) -> {
            Object item = viewTypes.get(position);

            // A repeat tap on the checked row stops here, with no refresh and no selection
            // callback.
            if(((ViewTypeModel)item).getChecked()) {
                if (onSelectedAgain != null) {
                    onSelectedAgain.invoke();
                }
                return;
            }

            // If the incoming model matched no type, selectedIndex is -1 and there is no row
            // to uncheck.
            if (selectedIndex != position) {
                viewTypes.get(position).setChecked(true);
                if (selectedIndex != -1) {
                    viewTypes.get(selectedIndex).setChecked(false);
                }
                selectedIndex = position;
                refresh(viewTypes);
            }

            // Reached only for a tap on an unchecked row, after the check has moved to it.
            if (onViewTypeSelected != null) {
                onViewTypeSelected.invoke(viewTypes.get(position));
            }
        });
    }

    /**
     * An unknown type leaves both rows unchecked and selectedIndex at -1.
     */
    private void applyViewTypeModel(ViewTypeModel viewTypeModel) {
        int index = typeNames.indexOf(viewTypeModel.getType());
        selectedIndex = index;

        if(index != -1) {
            viewTypes.get(index).setChecked(true);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ViewTypeModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        holder.setText(R.id.tv_name, getViewTypeLabel(item.getType()));
        holder.setImageResource(R.id.iv_selected, checkedIndicatorRes);

        // The row icon switches between the model's checked and unchecked resources; the check
        // mark shows only on the checked row.
        if (item.getChecked()) {
            holder.setVisible(R.id.iv_selected, true);
            holder.setTextColorRes(R.id.tv_name, PlatformThemeResources.INSTANCE.getBasicColor());
            holder.setImageResource(R.id.iv_icon, item.getCheckedIcon());
            TextView textView = holder.getView(R.id.tv_name);
            textView.getPaint().setFakeBoldText(true);
        } else {
            holder.setVisible(R.id.iv_selected, false);
            holder.setTextColorRes(R.id.tv_name, R.color.non_media_grid_text_name);
            holder.setImageResource(R.id.iv_icon, item.getUnCheckedIcon());
        }
    }

    /**
     * Any type other than "Icon" falls back to the list label.
     */
    private String getViewTypeLabel(String type) {
        if(Intrinsics.areEqual(type, "List")) {
            String change_list = AppContext.get().getString(R.string.change_list);
            Intrinsics.checkNotNullExpressionValue(change_list, "ctx().getString(R.string.change_list)");
            return change_list;
        }

        if(Intrinsics.areEqual(type, "Icon")) {
            String change_icon = AppContext.get().getString(R.string.change_icon);
            Intrinsics.checkNotNullExpressionValue(change_icon, "ctx().getString(R.string.change_icon)");
            return change_icon;
        }

        String change_list = AppContext.get().getString(R.string.change_list);
        Intrinsics.checkNotNullExpressionValue(change_list, "ctx().getString(R.string.change_list)");
        return change_list;
    }

    public final void setOnViewTypeSelected(Function1<? super ViewTypeModel, Unit> listener) {
        onViewTypeSelected = listener;
    }

    public final void setOnSelectedAgain(Function0<Unit> listener) {
        onSelectedAgain = listener;
    }
}
