package app.trash.ui;

import android.content.Context;
import android.text.BidiFormatter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import color.ColorResolver;
import appcontext.AppContext;
import app.databinding.StorageRecycleItemFolderBinding;
import app.fileholder.BaseFolderViewHolder;
import app.launch.DisplayUtils;
import app.launch.PlatformThemeResources;
import app.ui.selection.SelectionHost;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Folder item view holder that formats the file name and the subtitle text according to the
 * current mode (search, trash or normal) and can apply a press effect to the item.
 */
public class RecycleItemHolder extends BaseFolderViewHolder {

    public RecycleItemHolder(StorageRecycleItemFolderBinding binding, int itemType) {
        super(binding, itemType);
    }

    /**
     * Generates a subtitle for the file item, displaying the last modified date in a human-readable format.
     *
     * @param fileItem The {@link FileInfoModel} representing the file item.
     * @return A {@link String} containing the formatted last modified date with Unicode wrapping.
     */
    public final String modifiedDateText(FileInfoModel fileItem) {
        // The subtitle builder is shared by all three subtitle methods. Clearing it first keeps
        // one call's text out of the next.
        StringsKt.clear(getSubTitleBuilder());

        boolean is24Hour = DateFormat.is24HourFormat(AppContext.getContext());
        getSubTitleBuilder().append(fileItem != null ? fileItem.displayDateModified(is24Hour) : null);
        // Wrapping isolates the text's direction, so the date is not reordered inside a
        // right-to-left layout.
        String wrappedText = BidiFormatter.getInstance().unicodeWrap(getSubTitleBuilder().toString());
        Intrinsics.checkNotNullExpressionValue(wrappedText, "getInstance().unicodeWrap(sb.toString())");
        return wrappedText;
    }

    /**
     * Generates a subtitle for the file item specifically for search mode, displaying the last modified date
     * with Unicode wrapping.
     *
     * @param fileItem The {@link FileInfoModel} representing the file item.
     * @return A {@link String} containing the last modified date.
     */
    public final String modifiedDateTextBidi(FileInfoModel fileItem) {
        // Produces the same text as modifiedDateText; formatSubtitle uses it in search mode.
        StringsKt.clear(getSubTitleBuilder());
        boolean is24Hour = DateFormat.is24HourFormat(AppContext.getContext());
        getSubTitleBuilder().append(fileItem != null ? fileItem.displayDateModified(is24Hour) : null);
        String wrappedText = BidiFormatter.getInstance().unicodeWrap(getSubTitleBuilder().toString());
        Intrinsics.checkNotNullExpressionValue(wrappedText, "getInstance().unicodeWrap(sb.toString())");
        return wrappedText;
    }

    /**
     * Calculates and formats the remaining days before a trashed file is permanently deleted.
     *
     * @param item The {@link FileInfoModel} representing the file item.
     * @return A {@link String} with the remaining days formatted in a localized string.
     */
    public final String trashDaysLeftText(FileInfoModel item) {
        StringsKt.clear(getSubTitleBuilder());
        // A null item passes tran_time 0 to getRemainingDays.
        long remainingDays = DisplayUtils.instance.getRemainingDays(item != null ? item.getTran_time() : 0L);
        Context ctx = AppContext.getContext();
        // The day count uses the default locale's digits before it goes into the localized string.
        String remainingDaysStr = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{remainingDays}, 1));
        Intrinsics.checkNotNullExpressionValue(remainingDaysStr, "format(locale, format, *args)");
        String daysLeftText = ctx.getString(R.string.trash_file_left_days, remainingDaysStr);
        Intrinsics.checkNotNullExpressionValue(daysLeftText, "ctx().getString(R.string…(), \"%d\", remainingDays))");
        getSubTitleBuilder().append(daysLeftText);
        String wrappedText = BidiFormatter.getInstance().unicodeWrap(getSubTitleBuilder().toString());
        Intrinsics.checkNotNullExpressionValue(wrappedText, "getInstance().unicodeWrap(sb.toString())");
        return wrappedText;
    }

    /**
     * Formats the file name for display, applying search mode-specific formatting.
     *
     * @param fileName The file name to format.
     * @return A {@link SpannableString} with the formatted file name.
     */
    @Override
    public SpannableString formatName(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "displayName");
        // With no listener the mode is null, so neither mode matches and the plain name is used.
        String mode = this.listener != null ? this.listener.getMode() : null;
        // Search mode highlights the search text, trash-bin mode uses plainNameAlt, and any other
        // mode uses plainName.
        return Intrinsics.areEqual(mode, SelectionHost.modes.getSearch())
                ? highlightMatch(fileName, this.listener != null ? this.listener.getSearchText() : null)
                : Intrinsics.areEqual(mode, SelectionHost.modes.getBrinolia()) ? plainNameAlt(fileName)
                : plainName(fileName);
    }

    /**
     * Formats the subtitle text based on the file's metadata and the current mode.
     *
     * @param model The {@link FileInfoModel} representing the file item.
     * @return A {@link String} with the formatted subtitle.
     */
    @Override
    public String formatSubtitle(FileInfoModel model) {
        // Same mode choice as formatName: search gives the date text, trash-bin gives days left,
        // anything else gives the date text.
        String mode = this.listener != null ? this.listener.getMode() : null;
        return Intrinsics.areEqual(mode, SelectionHost.modes.getSearch())
                ? modifiedDateTextBidi(model)
                : Intrinsics.areEqual(mode, SelectionHost.modes.getBrinolia())
                ? trashDaysLeftText(model)
                : modifiedDateText(model);
    }

    /**
     * Applies a press effect to the item view.
     */
    public final void setPressEffect() {
        this.binding.itemContainer.setBackgroundResource(R.drawable.file_panel_recycle_item_press_effect);
    }

    /**
     * Returns a plain {@link SpannableString} for the given display name.
     *
     * @param displayName The display name to convert.
     * @return A {@link SpannableString} with the plain text.
     */
    public final SpannableString plainName(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        return new SpannableString(displayName);
    }

    /**
     * Highlights the search text within the display name with a specific color.
     *
     * @param displayName The display name to search within.
     * @param searchText  The text to highlight.
     * @return A {@link SpannableString} with highlighted text, or the plain name when there is no match.
     */
    public final SpannableString highlightMatch(String displayName, String searchText) {
        SpannableString spannable;
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        if (searchText != null) {
            // Both strings are lowercased with Locale.ROOT, so matching ignores case the same way
            // in every locale.
            String lowerName = displayName.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerName, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            String lowerSearchText = searchText.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerSearchText, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            // Only the first match is highlighted. An empty search text matches at 0 and gives a
            // zero-length span.
            int startIndex = StringsKt.indexOf(lowerName, lowerSearchText, 0, false);
            if (startIndex != -1) {
                spannable = new SpannableString(displayName);
                spannable.setSpan(new ForegroundColorSpan(ColorResolver.resolve(PlatformThemeResources.INSTANCE.getBasicColor())), startIndex, searchText.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }
        }
        // A null search text and a missing match both end here.
        spannable = new SpannableString(displayName);
        return spannable;
    }

    /**
     * Returns a plain {@link SpannableString} for the given display name.
     *
     * @param displayName The display name to convert.
     * @return A {@link SpannableString} with the plain text.
     */
    public final SpannableString plainNameAlt(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        return new SpannableString(displayName);
    }
}
