/*
 * Shows feedback pictures in a RecyclerView from a list of ImageItem owned by the caller, with a
 * trailing "add" tile while there are fewer than four pictures. onCreateViewHolder inflates one
 * tile. onBindViewHolder hands each ImageViewHolder either a list entry or the shared empty
 * ImageItem, along with the SelectionHost that receives the tile's clicks. The list is stored by
 * reference, so the caller changes it and must notify the adapter itself.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.selection.SelectionHost;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.FeedbackPicItemBinding;

public final class FeedbackImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    /**
     * The caller's own list instance; the adapter only reads it.
     */
    private final ArrayList<ImageItem> dataList;
    private final SelectionHost<ImageItem> callback;

    public FeedbackImageAdapter(ArrayList<ImageItem> dataList, SelectionHost<ImageItem> callback) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.dataList = dataList;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ImageItem item;
        // A position past the end of the list is the extra slot, so it binds the shared empty item
        // of type 0, which the holder draws as the add tile.
        if (position < dataList.size()) {
            item = dataList.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "dataList.get(position)");
        } else {
            item = ImageItem.companion.empty();
        }
        holder.bind(item, callback);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        FeedbackPicItemBinding binding = FeedbackPicItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent,
                false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               …      false\n            )");
        return new ImageViewHolder(context, binding);
    }

    // One extra slot for the "add" item, never more than four slots.
    @Override
    public int getItemCount() {
        // For example, 2 images give 3 slots, the last one being the add tile; 4 or more images
        // give 4 slots with no add tile, and images past the fourth are not shown.
        return Math.min(dataList.size() + 1, 4);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so removing an earlier image changes the id of every tile after it.
        return position;
    }
}
