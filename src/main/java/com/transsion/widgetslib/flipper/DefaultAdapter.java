/*
 * Shows each list element as a full-size image in a RecyclerView: every holder wraps a newly
 * created ImageView, and binding puts a Drawable element in directly or loads an Integer element
 * as an image resource. An optional click callback, read at each bind, receives the position of
 * the clicked item.
 */
package com.transsion.widgetslib.flipper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * @noinspection rawtypes, unchecked
 */
public final class DefaultAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> list;
    /**
     * May be null; it is read only inside onBindViewHolder, so a new callback reaches an item only
     * when that item is bound again.
     */
    private Function1<? super Integer, Unit> onItemClick;

    public DefaultAdapter(List<T> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.list = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        final View view = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        final Function1 onItemClick = this.onItemClick;
        if (onItemClick != null) {
            // The lambda captures the position from bind time, so clicking the item bound at 3
            // always passes 3 until it is rebound.
            view.setOnClickListener(v -> onItemClick.invoke(i));
        }

        // The bounds check skips positions outside the list; an element that is neither a Drawable
        // nor an Integer leaves the ImageView showing what it had before.
        if (view instanceof ImageView && i >= 0 && i < this.list.size()) {
            T bean = this.list.get(i);
            if (bean instanceof Drawable) {
                ((ImageView) view).setImageDrawable((Drawable) bean);
            }
            // An Integer element is used as a resource id, not as a count or index.
            if (bean instanceof Integer) {
                ((ImageView) view).setImageResource(((Number) bean).intValue());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The view type argument is ignored: every holder gets the same match-parent ImageView,
        // and FIT_XY stretches the image to fill it.
        ImageView image = new ImageView(viewGroup.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<T> getList() {
        // This is the adapter's own backing list, not a copy.
        return this.list;
    }

    public final Function1<Integer, Unit> getOnItemClick() {
        return (Function1<Integer, Unit>) this.onItemClick;
    }

    public final void setOnItemClick(Function1<? super Integer, Unit> function1) {
        this.onItemClick = function1;
    }
}
