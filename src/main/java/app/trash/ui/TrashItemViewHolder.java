/*
 * Shows trash entries in the non-media grid by reusing FileItemViewHolder and changing only the
 * subtitle text. formatSubtitle reads the bound SelectionHost's mode. In the mode returned by
 * SelectionHost.modes.getBrinolia() it shows how many days remain for the item; in any other mode,
 * or with no host, it shows the item's modified date.
 */
package app.trash.ui;

import android.text.BidiFormatter;
import android.text.format.DateFormat;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import appcontext.AppContext;
import app.databinding.NonMediaGridItemBinding;
import app.fileholder.FileItemViewHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.launch.DisplayUtils;
import app.ui.selection.SelectionHost;

import java.util.Locale;

public final class TrashItemViewHolder extends FileItemViewHolder {
    /**
     * Reused for each remaining-days string and cleared before every use, so no call sees an
     * earlier call's text.
     */
    private StringBuilder textBuffer = new StringBuilder();

    public TrashItemViewHolder(NonMediaGridItemBinding viewBinding, int position) {
        super(viewBinding, position);
    }

    public TrashItemViewHolder(NonMediaGridItemBinding nonMediaGridItemBinding, int position, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, the given position is ignored and -1 is passed instead.
        this(nonMediaGridItemBinding, (mask & 2) != 0 ? -1 : position);
    }

    @Override
    public String formatSubtitle(FileInfoModel item) {
        SelectionHost<FileInfoModel> listener = this.listener;
        // Formats the holder's stored item field, not the item argument.
        return Intrinsics.areEqual(listener != null ? listener.getMode() : null, SelectionHost.modes.getBrinolia()) ? formatRemainingDays(this.item) : formatModified(this.item);
    }

    public final String formatModified(FileInfoModel item) {
        boolean is24 = DateFormat.is24HourFormat(AppContext.ctx());
        // Falls back to an empty string when there is no item or the model gives no date.
        String modify = item != null ? item.displayDateModified(is24) : null;
        return modify != null ? modify : "";
    }

    public final String formatRemainingDays(FileInfoModel item) {
        if (item != null) {
            StringBuilder sb = this.textBuffer;
            StringsKt.clear(sb);
            // The day count is derived from tran_time by DisplayUtils, printed with the default
            // locale's digits and inserted into the trash_file_left_days text. The result is
            // bidi-wrapped so it reads correctly in right-to-left layouts; with no item the method
            // returns "-".
            long remainingDays = DisplayUtils.instance.getRemainingDays(item.getTran_time());
            String daysLeftText = AppContext.ctx().getString(R.string.trash_file_left_days, String.format(Locale.getDefault(), "%d", remainingDays));
            sb.append(daysLeftText);
            return BidiFormatter.getInstance().unicodeWrap(this.textBuffer.toString());
        }
        return "-";
    }
}
