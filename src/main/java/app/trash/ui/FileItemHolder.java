package app.trash.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import color.ColorResolver;
import appcontext.AppContext;
import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.fileholder.BaseListViewHolder;
import app.launch.DisplayUtils;
import app.launch.PlatformThemeResources;
import app.ui.selection.SelectionHost;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * ViewHolder for file items.
 *
 * This class manages the display of file details such as names and metadata, and applies different
 * formatting based on the current mode (e.g., search or trash). It extends {@link BaseListViewHolder}
 * to provide specific functionality for handling file data.
 */
public final class FileItemHolder extends BaseListViewHolder {
    /**
     * One builder serves all three subtitle methods. Each method clears it first and returns a new
     * String, so earlier results stay as they were.
     */
    private StringBuilder subtitleBuilder = new StringBuilder();

    public FileItemHolder(CategoryFileRecycleItemNormalBinding binding, int itemType) {
        super(binding, itemType);
    }

    /**
     * Formats and returns the file name with highlighting or plain text based on the current mode.
     *
     * @param displayName The display name of the file.
     * @return A {@link SpannableString} with the formatted name.
     */
    @Override
    public SpannableString formatName(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        // With no listener the mode is null and the name is shown plain.
        String mode = this.listener != null ? this.listener.getMode() : null;
        // Only search mode highlights; trash-bin and every other mode both show the plain name.
        return Intrinsics.areEqual(mode, SelectionHost.modes.getSearch())
                ? highlightMatch(displayName, this.listener != null ? this.listener.getSearchText() : null)
                : Intrinsics.areEqual(mode, SelectionHost.modes.getBrinolia()) ? plainName(displayName)
                : plainName(displayName);
    }

    /**
     * Formats and returns the file's metadata for display in the subtitle based on the current mode.
     *
     * @param model The {@link FileInfoModel} containing the file's metadata.
     * @return A formatted subtitle string with metadata.
     */
    @Override
    public String formatSubtitle(FileInfoModel model) {
        String mode = this.listener != null ? this.listener.getMode() : null;
        return Intrinsics.areEqual(mode, SelectionHost.modes.getSearch())
                ? dateAndSizeSubtitle(model)
                : Intrinsics.areEqual(mode, SelectionHost.modes.getBrinolia())
                ? trashAndSizeSubtitle(model)
                : sizeSubtitle(model);
    }

    /**
     * Sets the press effect for the file item's container.
     *
     * This method applies a visual feedback effect when the item is pressed.
     */
    public final void setPressEffect() {
        this.binding.rootLayout.setBackgroundResource(R.drawable.file_panel_recycle_item_press_effect);
    }

    /**
     * Formats the file name as plain text.
     *
     * @param displayName The display name of the file.
     * @return A {@link SpannableString} with the plain formatted name.
     */
    public final SpannableString plainName(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        return new SpannableString(displayName);
    }

    /**
     * Highlights matching text within the file name for search mode.
     *
     * @param displayName The display name of the file.
     * @param searchText  The text to highlight.
     * @return A {@link SpannableString} with the highlighted text, or the plain name when there is no match.
     */
    public final SpannableString highlightMatch(String displayName, String searchText) {
        SpannableString name;
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        if (searchText != null) {
            String lowerName = displayName.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            String lowerSearchText = searchText.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerSearchText, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            int startIndex = StringsKt.indexOf(lowerName, lowerSearchText, 0, false);
            if (startIndex != -1) {
                name = new SpannableString(displayName);
                name.setSpan(new ForegroundColorSpan(ColorResolver.resolve(PlatformThemeResources.INSTANCE.getBasicColor())), startIndex, searchText.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return name;
            }
        }
        name = new SpannableString(displayName);
        return name;
    }

    /**
     * Generates the default subtitle with the modification date and the file size.
     *
     * @param model The {@link FileInfoModel} containing the file's metadata.
     * @return A formatted subtitle string with the modification date and file size.
     */
    public final String sizeSubtitle(FileInfoModel model) {
        String path;
        // Clearing first drops the previous subtitle from the shared builder.
        StringsKt.clear(this.subtitleBuilder);
        if (model != null) {
            path = model.getPath();
        } else {
            path = null;
        }
        boolean hasText = false;
        // The date is added only for a model with a non-empty path.
        if ((path == null || path.length() <= 0) ? false : true) {
            Context ctx = AppContext.getContext();
            boolean is24Hour = DateFormat.is24HourFormat(ctx);
            this.subtitleBuilder.append(model != null ? model.displayDateModified(is24Hour) : null);
        }
        // " - " goes in only when text already precedes it. Example: "<date> - <size>", or the
        // size alone when there is no path.
        if (this.subtitleBuilder.length() > 0) {
            hasText = true;
        }
        if (hasText) {
            this.subtitleBuilder.append(" - ");
        }
        // The size is always added; a null model shows the formatted size of 0.
        this.subtitleBuilder.append(Formatter.formatFileSize(AppContext.getContext(), model != null ? model.getSize() : 0L));
        String subtitle = this.subtitleBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(subtitle, "sb.toString()");
        return subtitle;
    }

    /**
     * Generates a subtitle combining the modification date and file size.
     *
     * @param model The {@link FileInfoModel} containing the file's metadata.
     * @return A formatted subtitle string with the modification date and file size.
     */
    public final String dateAndSizeSubtitle(FileInfoModel model) {
        String path;
        // Builds the same text as sizeSubtitle; formatSubtitle uses it in search mode.
        StringsKt.clear(this.subtitleBuilder);
        if (model != null) {
            path = model.getPath();
        } else {
            path = null;
        }
        boolean hasText = false;
        if ((path == null || path.length() <= 0) ? false : true) {
            Context ctx = AppContext.getContext();
            boolean is24Hour = DateFormat.is24HourFormat(ctx);
            this.subtitleBuilder.append(model != null ? model.displayDateModified(is24Hour) : null);
        }
        if (this.subtitleBuilder.length() > 0) {
            hasText = true;
        }
        if (hasText) {
            this.subtitleBuilder.append(" - ");
        }
        this.subtitleBuilder.append(Formatter.formatFileSize(AppContext.getContext(), model != null ? model.getSize() : 0L));
        String subtitle = this.subtitleBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(subtitle, "sb.toString()");
        return subtitle;
    }

    /**
     * Generates a subtitle for trash mode, including the days left and the file size.
     *
     * @param model The {@link FileInfoModel} containing the file's metadata.
     * @return A formatted subtitle string with the days left and file size.
     */
    public final String trashAndSizeSubtitle(FileInfoModel model) {
        String path;
        // Clearing first drops the previous subtitle from the shared builder.
        StringsKt.clear(this.subtitleBuilder);
        if (model != null) {
            path = model.getPath();
        } else {
            path = null;
        }
        boolean hasText = false;
        // A non-empty path implies a non-null model, so getTran_time below cannot be called on
        // null.
        if ((path == null || path.length() <= 0) ? false : true) {
            long remainingDays = DisplayUtils.instance.getRemainingDays(model.getTran_time());
            Context ctx = AppContext.getContext();
            // The day count uses the default locale's digits before it goes into the localized
            // string.
            String remainingDaysStr = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{remainingDays}, 1));
            Intrinsics.checkNotNullExpressionValue(remainingDaysStr, "format(locale, format, *args)");
            String daysLeft = ctx.getString(R.string.trash_file_left_days, remainingDaysStr);
            Intrinsics.checkNotNullExpressionValue(daysLeft, "ctx().getString(R.string…(), \"%d\", remainingDays))");
            this.subtitleBuilder.append(daysLeft);
        }
        if (this.subtitleBuilder.length() > 0) {
            hasText = true;
        }
        if (hasText) {
            this.subtitleBuilder.append(" - ");
        }
        this.subtitleBuilder.append(Formatter.formatFileSize(AppContext.getContext(), model != null ? model.getSize() : 0L));
        String subtitle = this.subtitleBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(subtitle, "sb.toString()");
        return subtitle;
    }
}
