/*
 * Adapter base class that binds items from a list and can pass item clicks on to a listener. The
 * generic onBindViewHolder first sets or clears the holder's click handling, then hands the item
 * at that position to the subclass's three-argument onBindViewHolder.
 */
package com.transsion.widgetslib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses bind an item in
 * {@link #onBindViewHolder(Holder, int, Object)}; holders that asked for it in
 * {@link Holder#setSetOnClickListener(boolean)} report item clicks to the
 * {@link AdapterView.OnItemClickListener} (with a null parent, the position and the item id).
 */
public abstract class RecyclerAdapter<T, H extends RecyclerAdapter.Holder> extends RecyclerView.Adapter<H> {
    protected final List<T> mDataList;
    protected AdapterView.OnItemClickListener mOnItemClickListener;

    public RecyclerAdapter(List<T> dataList) {
        // A null list becomes an empty one; any other list is used as given, so later changes to
        // it show after a notify call.
        mDataList = dataList != null ? dataList : new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final H holder, int position) {
        // Holders are recycled, so each bind sets the click state again; the else branch clears a
        // listener and clickability left from an earlier binding.
        if (holder.isSetOnClickListener()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because items may have moved since
                    // binding; NO_POSITION means the holder is being removed, and the click is
                    // dropped.
                    int pos = holder.getBindingAdapterPosition();
                    if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(null, v, pos, getItemId(pos));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
        onBindViewHolder(holder, position, mDataList.get(position));
    }

    /**
     * @param payload the item at position
     */
    public abstract void onBindViewHolder(H holder, int position, T payload);

    public static class Holder extends RecyclerView.ViewHolder {
        private boolean mSetOnClickListener;

        public Holder(View itemView) {
            super(itemView);
        }

        public Holder(ViewGroup parent, int layoutRes) {
            // attachToRoot is false because RecyclerView adds the view itself; the parent only
            // supplies layout params.
            this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        /**
         * @param setOnClickListener whether clicks on the item view go to the adapter's listener
         */
        public void setSetOnClickListener(boolean setOnClickListener) {
            mSetOnClickListener = setOnClickListener;
        }

        public boolean isSetOnClickListener() {
            return mSetOnClickListener;
        }
    }
}
