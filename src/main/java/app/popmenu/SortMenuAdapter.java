/*
 * A four-row sort menu adapter: name, size, type and time. The constructor lists the field keys,
 * marks the row matching the incoming SortModel with its direction, shows the rows and picks
 * brand-specific icon resources. A tap on the checked row flips its direction, while a tap on
 * another row moves the check there; either way the list is refreshed and the tapped row goes to
 * the listener. convert draws each row from its checked and direction flags.
 */
package app.popmenu;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.actions.popmenu.SortMenu;
import com.transsion.filemanagerx.actions.popmenu.SortModel;

import app.launch.OSUtils;
import app.launch.PlatformThemeResources;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import adapter.RootAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class SortMenuAdapter extends RootAdapter<SortMenu, BaseViewHolder> {

    /**
     * Row order here fixes row positions and the indices stored in selectedIndex.
     */
    private final ArrayList<SortMenu> sortMenus = CollectionsKt.arrayListOf(
            new SortMenu("Name"),
            new SortMenu("Size"),
            new SortMenu("Type"),
            new SortMenu("Time")
    );

    /**
     * Field keys in the same order as sortMenus, used to find a SortModel's row by its type
     * string.
     */
    private final List<String> sortTypes;
    /**
     * Position of the checked row; set by applySortModel and moved by taps.
     */
    private int selectedIndex;
    private int descIconRes = R.drawable.ic_sort_desc_hios;
    private int ascIconRes = R.drawable.ic_sort_asc_hios;
    private int checkedIconRes = R.drawable.ic_pop_checked_hios;
    /**
     * Optional; null means taps update the menu but notify nobody.
     */
    private Function1<? super SortMenu, Unit> onSortSelected;

    public SortMenuAdapter(SortModel sortModel) {
        super(R.layout.pop_view_type_adapter, null);

        Intrinsics.checkNotNullParameter(sortModel, "sortModel");

        // Must be filled before applySortModel, which looks up the row index in it.
        ArrayList types = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortMenus, 10));

        for (SortMenu menu : sortMenus) {
            types.add(menu.getType());
        }

        this.sortTypes = types;

        // Replaces the matching row before setList so the first display already shows the
        // selection.
        applySortModel(sortModel);
        setList(sortMenus);

        // Only the icon fields change; an unlisted brand keeps the defaults set at declaration.
        String brand = OSUtils.getOsBrand();
        switch (brand) {
            case "HIOS": {
                //default
                break;
            }
            case "xos": {
                descIconRes = R.drawable.ic_sort_desc_xos;
                ascIconRes = R.drawable.ic_sort_asc_xos;
                checkedIconRes = R.drawable.ic_pop_checked_xos;
                break;
            }
            case "ITEL": {
                descIconRes = R.drawable.ic_sort_desc_itel;
                ascIconRes = R.drawable.ic_sort_asc_itel;
                checkedIconRes = R.drawable.ic_pop_checked_itel;
                break;
            }
        }

        setOnItemClickListener((adapter, view, position) -> {
            SortMenu menu = sortMenus.get(position);

            // Checked before the selection changes below, so a tap on a new row keeps its stored
            // direction and only a repeat tap on the checked row toggles it.
            if(menu.getChecked()) {
                menu.setAsc(!menu.getAsc());
                sortMenus.set(position, menu);
            }

            // Moves the check flag from the old row to the tapped one so exactly one row is
            // checked.
            if (selectedIndex != position) {
                sortMenus.get(position).setChecked(true);
                sortMenus.get(selectedIndex).setChecked(false);
                selectedIndex = position;
            }

            // Refreshes before notifying, so the listener receives the row with its updated flags.
            refresh(sortMenus);

            if (onSortSelected != null) {
                onSortSelected.invoke(sortMenus.get(position));
            }
        });
    }

    /**
     * Builds a checked row from the model: sort 11 gives 11 % 10 = 1, so descending, placed at the
     * index of the model's type, for example "Size" at index 1.
     */
    private void applySortModel(SortModel sortModel) {
        String name = sortModel.getSortType();
        int sort = sortModel.getSort();
        boolean isAsc = sort % 10 == 0;
        SortMenu sortMenu = new SortMenu(name, isAsc, true);
        int index = sortTypes.indexOf(sortModel.getSortType());
        selectedIndex = index;
        sortMenus.set(index, sortMenu);
    }

    @Override
    protected void convert(BaseViewHolder holder, SortMenu item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // The direction icon depends on the row's asc flag; the checked mark uses one icon for all
        // rows.
        int iconRes = item.getAsc() ? descIconRes : ascIconRes;

        holder.setText(R.id.tv_name, getSortTypeLabel(item.getType()));
        holder.setImageResource(R.id.iv_icon, iconRes);
        holder.setImageResource(R.id.iv_selected, checkedIconRes);

        // Only the checked row shows the direction and check icons and takes the theme colour and
        // bold text.
        if (item.getChecked()) {
            holder.setVisible(R.id.iv_icon, true);
            holder.setVisible(R.id.iv_selected, true);
            holder.setTextColorRes(R.id.tv_name, PlatformThemeResources.INSTANCE.getBasicColor());
            TextView textView = holder.getView(R.id.tv_name);
            textView.getPaint().setFakeBoldText(true);
        } else {
            holder.setVisible(R.id.iv_icon, false);
            holder.setVisible(R.id.iv_selected, false);
            holder.setTextColorRes(R.id.tv_name, R.color.non_media_grid_text_name);
        }
    }

    /**
     * Maps a field key to its localized label; an unknown key gives an empty string.
     */
    private String getSortTypeLabel(String type) {
        switch (type) {
            case "Name": {
                String name = AppContext.get().getString(R.string.sort_name);
                Intrinsics.checkNotNullExpressionValue(name, "ctx().getString(R.string.sort_name)");
                return name;
            }
            case "Size": {
                String size = AppContext.get().getString(R.string.sort_size);
                Intrinsics.checkNotNullExpressionValue(size, "ctx().getString(R.string.sort_size)");
                return size;
            }
            case "Type": {
                String category = AppContext.get().getString(R.string.sort_category);
                Intrinsics.checkNotNullExpressionValue(category, "ctx().getString(R.string.sort_category)");
                return category;
            }
            case "Time": {
                String time = AppContext.get().getString(R.string.sort_time);
                Intrinsics.checkNotNullExpressionValue(time, "ctx().getString(R.string.sort_time)");
                return time;
            }
        }

        return "";
    }

    public final void setOnSortSelected(Function1<? super SortMenu, Unit> listener) {
        onSortSelected = listener;
    }

}
