/*
 * Feeds a grid of category entries to an Android BaseAdapter, using the list returned by
 * CategoryItem.Companion.getAllTypes() when the adapter is created. Each row shows a category's
 * name and icon.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.databinding.CategoryGridItemLayoutBinding;
import app.volume.CategoryItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemAdapter extends BaseAdapter {
    private final List<CategoryItem> items = CategoryItem.Companion.getAllTypes();

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i10) {
        return this.items.get(i10);
    }

    @Override
    public long getItemId(int i10) {
        // Ids are simply positions, so position 3 reports id 3.
        return i10;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int i10, View view, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "p2");
        // A new binding is inflated on every call and the recycled view argument is ignored.
        CategoryGridItemLayoutBinding inflate = CategoryGridItemLayoutBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f…m(p2.context), p2, false)");
        inflate.categoryNameTv.setText(items.get(i10).getName());
        inflate.categoryIconIv.setImageResource(this.items.get(i10).getIconRes());
        // The item itself is stored as the root view's tag, so code holding only the view can read
        // it back with getTag().
        inflate.getRoot().setTag(this.items.get(i10));
        LinearLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "itemBinding.root");
        return root;
    }
}
