package app.trash.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;

import app.databinding.ImageItemBinding;
import app.fileutils.ThumbnailLoaderKt;
import app.launch.FileUtils;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;
import app.volume.ItemModel;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Displays an image item.
 * It handles binding the item model to the view, loading the thumbnail image,
 * and managing interactions such as item selection.
 */
public final class ImageItemHolder extends BaseBindingViewHolder<ItemModel, ImageItemBinding> implements View.OnClickListener {

    /**
     * Holds the same binding given to super; unbind uses this field to clear the click listener.
     */
    private final ImageItemBinding binding;

    /**
     * Constructor that initializes the ViewHolder with the provided binding.
     *
     * @param binding The binding for the image item layout.
     */
    public ImageItemHolder(ImageItemBinding binding) {
        super(binding);
        Intrinsics.checkNotNullParameter(binding, "viewBinding");
        this.binding = binding;
    }

    /**
     * Loads the thumbnail image into the provided ImageView based on the provided ItemModel.
     *
     * @param model The ItemModel containing information about the image to display.
     * @param image The ImageView where the thumbnail should be loaded.
     */
    private void loadThumbnail(ItemModel model, ImageView image) {
        FileInfoModel info;
        // With no model or no file info, no load starts and the view keeps whatever image it had.
        if (model != null && (info = model.getModel()) != null) {
            ThumbnailLoaderKt.loadFileImage(image, new File(info.getPath()), R.drawable.hios_app_image);
        }
    }

    /**
     * Clears the current item and unbinds the listeners and references.
     */
    @Override
    public void unbind() {
        // Clearing item, listener and the root click listener keeps a recycled holder from
        // selecting a stale item.
        super.unbind();
        this.item = null;
        this.listener = null;
        this.binding.getRoot().setOnClickListener((View.OnClickListener) null);
    }

    /**
     * Binds the provided ItemModel and SelectionHost to the ViewHolder, updating
     * the view to represent the item.
     *
     * @param data The ItemModel to bind to the view.
     * @param selectionHost The SelectionHost for handling selection states.
     */
    @Override
    public void bind(ItemModel data, SelectionHost<ItemModel> selectionHost) {
        super.bind(data, selectionHost);
        // Null data still goes to super.bind, but text, image and click listener stay as they
        // were.
        if (data != null) {
            ImageItemBinding itemBinding = this.binding;
            itemBinding.imageItemText.setText((CharSequence) data.getName());
            TextView textView = itemBinding.imageItemTextNum;
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // The count uses the default locale's digits.
            String format = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Long.valueOf(data.getCount())}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            textView.setText(format);
            OutlineImageView imageView = itemBinding.imageItemImg;
            Intrinsics.checkNotNullExpressionValue(imageView, "imageItemImg");
            loadThumbnail(data, (ImageView) imageView);
            // The click listener is set only after the views are filled.
            this.binding.getRoot().setOnClickListener(this);
        }
    }

    /**
     * Handles click events on the item view.
     * If the click is not throttled, it selects the item in the associated SelectionHost.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The item is read at click time, so a click after unbind finds null and does nothing.
        ItemModel item = this.item;
        if (item != null) {
            // The throttle is keyed by title with 500 as its window, so items with the same title
            // share one throttle.
            if (FileUtils.instance.isTagThrottled(item.getName(), 500)) {
                return;
            }
            SelectionHost<ItemModel> selectionHost = this.listener;
            if (selectionHost != null) {
                selectionHost.selectItem(item);
            }
        }
    }
}
