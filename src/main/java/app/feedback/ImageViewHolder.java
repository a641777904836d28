/*
 * Draws one feedback tile and turns its clicks into SelectionHost calls. bind stores the item and
 * sets the tile up either as an add button (type 0) or as a picture with a close button. onClick
 * then asks the host to reset its selection for the add tile, or to remove the stored item when
 * the close button is pressed. Holders are recycled, so bind sets visibility and listeners again
 * in both branches.
 */
package app.feedback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import app.fileutils.ThumbnailLoaderKt;

import com.transsion.filemanagerx.R;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.FeedbackPicItemBinding;

public final class ImageViewHolder extends BaseBindingViewHolder<ImageItem, FeedbackPicItemBinding> implements View.OnClickListener {
    private final Context context;
    /**
     * The item from the latest bind; the close button removes this one, so it must be replaced on
     * every bind.
     */
    private ImageItem model;
    private final FeedbackPicItemBinding viewBinding;

    public ImageViewHolder(Context context, FeedbackPicItemBinding viewBinding) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        this.context = context;
        this.viewBinding = viewBinding;
    }

    @Override
    public void bind(ImageItem model, SelectionHost<ImageItem> callback) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(callback, "callback");
        super.bind(model, callback);
        this.model = model;
        // Type 0 hides the close button, so a recycled picture tile cannot show it or fire it.
        if (model.getItemType() == 0) {
            this.viewBinding.closeBtn.setVisibility(View.GONE);
            this.viewBinding.mainContent.setImageResource(R.drawable.ic_feedback_add);
            this.viewBinding.mainContent.setOnClickListener(this);
            return;
        }
        this.viewBinding.closeBtn.setVisibility(View.VISIBLE);
        this.viewBinding.closeBtn.setImageResource(R.drawable.feedback_delete_icon);
        this.viewBinding.closeBtn.setOnClickListener(this);
        File file = model.getFile();
        if (file != null) {
            ImageView imageView = this.viewBinding.mainContent;
            Intrinsics.checkNotNullExpressionValue(imageView, "viewBinding.mainContent");
            ThumbnailLoaderKt.loadFileImage(imageView, file, R.drawable.ic_backgroud_image);
        }
        // Picture tiles ignore taps on the image; clearing the listener undoes the add-tile setup
        // when a holder is reused.
        this.viewBinding.mainContent.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        if (Intrinsics.areEqual(view, this.viewBinding.mainContent)) {
            // listener comes from the base holder and may be null, in which case the click does
            // nothing.
            SelectionHost<ImageItem> selectionHost = this.listener;
            if (selectionHost != null) {
                selectionHost.resetSelection();
            }
        } else if (Intrinsics.areEqual(view, this.viewBinding.closeBtn)) {
            SelectionHost<ImageItem> selectionHost = this.listener;
            if (selectionHost != null) {
                selectionHost.removeItem(this.model);
            }
        }
    }
}
