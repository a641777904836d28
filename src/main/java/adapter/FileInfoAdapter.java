/*
 * Keeps the rows of a RecyclerView in a list that is never null: constructors, setItems and
 * setList all turn null into an empty list. There are three ways to replace it. setItems swaps in
 * the caller's own list without notifying, and setList copies the list and redraws everything.
 * submitList copies the list and, when a diff callback is set, dispatches only the changes found
 * against the previous list. Attaching to a RecyclerView records its context and the view itself
 * for subclasses.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base adapter of the file lists: holds the items, takes each row's view type from the item's
 * itemType, and leaves creating and binding the rows to subclasses. A diff callback, when set,
 * makes submitList update only the rows that changed.
 */
public abstract class FileInfoAdapter<T extends MultiItemEntity, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> items;
    private DiffUtil.ItemCallback<T> diffCallback;
    private Context context;

    public FileInfoAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    // Bit 1 of the mask means the caller left the list out.
    public FileInfoAdapter(List<T> items, int mask, DefaultConstructorMarker marker) {
        // Only the lowest bit is read: mask 1 or 3 gives an empty list, while mask 0 keeps items.
        this((mask & 1) != 0 ? null : items);
    }

    protected abstract void bindItem(VH holder, T item);

    /** The list the adapter is attached to, once attached. */
    protected RecyclerView recyclerView;

    /**
     * The context of the RecyclerView this adapter is attached to, null before it is attached.
     */
    public Context getContext() {
        return this.context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
    }

    public List<T> getItems() {
        return this.items;
    }

    /** The position of the item in the list shown, -1 when it is not there. */
    public final int positionOf(T item) {
        // Matching uses equals on the current list, so an equal but distinct item finds the first
        // equal row.
        return getItems().indexOf(item);
    }

    /**
     * Replaces the backing list without notifying; callers notify as they need.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * Replaces the list with a copy of the given one and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<T> list) {
        this.items = list != null ? new ArrayList<>(list) : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setDiffCallback(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /**
     * Shows the given list; with a diff callback only the changed rows are updated, without one
     * the whole list is redrawn.
     */
    public void submitList(List<T> list) {
        // The previous list is captured before it is replaced, since the diff compares it against
        // the new copy.
        final List<T> oldItems = this.items;
        final List<T> newItems = list != null ? new ArrayList<>(list) : new ArrayList<>();
        final DiffUtil.ItemCallback<T> callback = this.diffCallback;
        if (callback == null) {
            setList(newItems);
            return;
        }
        // The diff runs synchronously on the calling thread. Example: old [A, B, C] and new [A,
        // C], matched by identity, give one removal at position 1; C is rebound only if
        // areContentsTheSame is false.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return callback.areItemsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return callback.areContentsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
            }
        });
        // The list is swapped before dispatching, because rows rebound during the dispatch read
        // this.items and must see the new positions.
        this.items = newItems;
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type decides its row, so one list can mix kinds; onCreateViewHolder
        // receives this value as viewType.
        return this.items.get(position).getItemType();
    }

    /**
     * Subclasses create the rows of the view types they know; any other type is an error.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalArgumentException("No row for view type " + viewType + " in " + getClass().getSimpleName());
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // bindItem gets the item at this position in the current list, after any submitList or
        // setList.
        bindItem(holder, this.items.get(position));
    }
}
