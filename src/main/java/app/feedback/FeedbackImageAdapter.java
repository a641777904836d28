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

    private final ArrayList<ImageItem> dataList;
    private final SelectionHost<ImageItem> callback;

    public FeedbackImageAdapter(ArrayList<ImageItem> dataList, SelectionHost<ImageItem> callback) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.dataList = dataList;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
        Intrinsics.checkNotNullParameter(imageViewHolder, "holder");
        ImageItem item;
        if (position < dataList.size()) {
            Object obj = dataList.get(position);
            Intrinsics.checkNotNullExpressionValue(obj, "dataList.get(position)");
            item = (ImageItem) obj;
        } else {
            item = ImageItem.companion.empty();
        }
        imageViewHolder.bind(item, callback);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Context context = viewGroup.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        FeedbackPicItemBinding view = FeedbackPicItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()),
                viewGroup,
                false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(\n               …      false\n            )");
        return new ImageViewHolder(context, view);
    }

    // One extra slot for the "add" item, never more than four slots.
    @Override
    public int getItemCount() {
        return Math.min(dataList.size() + 1, 4);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
