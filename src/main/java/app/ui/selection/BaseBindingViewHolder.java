/*
 * A list view holder that keeps a view binding, the item it shows and its SelectionHost listener,
 * with a bound flag that the binding methods set and unbind clears.
 */
package app.ui.selection;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.viewbinding.ViewBinding;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseBindingViewHolder<T extends MultiItemEntity, VB extends ViewBinding> extends BaseViewHolder {
    public T item;
    public SelectionHost<T> listener;

    public boolean bound = false;
    public VB binding;

    public BaseBindingViewHolder(VB binding) {
        super(binding.getRoot());
        this.binding = binding;
        // initViews runs from this constructor after binding is set. Overrides may therefore use
        // binding, but not subclass fields that their own constructors assign later.
        initViews();
    }


    /**
     * Unlike bind, this leaves listener unchanged.
     */
    protected void setItem(T item) {
        this.item = item;
        bound = true;
    }


    public void bind(T item, SelectionHost<T> listener) {
        this.item = item;
        this.listener = listener;
        bound = true;
    }

    public void bindAt(T item, SelectionHost<T> listener, int position) {
        this.item = item;
        this.listener = listener;
        bound = true;
    }

    public void initViews() {
    }

    public void unbind() {
        bound = false;
    }
}
