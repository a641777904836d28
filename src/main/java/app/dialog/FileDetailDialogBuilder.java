/*
 * Collects FileDetailDialog settings in one Bundle under the keys that buildPromptBuilder reads
 * back, and build() sets that bundle as the new fragment's arguments. Each setter returns the
 * builder so calls can be chained before build().
 */
package app.dialog;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class FileDetailDialogBuilder {
    private final Bundle arguments = new Bundle();

    public final FileDetailDialog build() {
        FileDetailDialog dialog = new FileDetailDialog();
        dialog.setArguments(this.arguments);
        return dialog;
    }

    public final FileDetailDialogBuilder setCancelable(boolean cancelable) {
        this.arguments.putBoolean("cancelable", cancelable);
        return this;
    }

    public final FileDetailDialogBuilder setCustomView(int customViewRes) {
        // Uses the literal key "-1", which FileDetailDialog reads as its custom layout resource
        // id.
        this.arguments.putInt("-1", customViewRes);
        return this;
    }

    /**
     * When true, the positive button is created in delete style and recolored when shown.
     */
    public final FileDetailDialogBuilder setDeleteType(boolean isDeleteType) {
        this.arguments.putBoolean("isDeleteType", isDeleteType);
        return this;
    }

    public final FileDetailDialogBuilder setMessage(int messageRes) {
        this.arguments.putInt("message", messageRes);
        return this;
    }

    /**
     * Used only when no message resource id is set, and ignored if empty.
     */
    public final FileDetailDialogBuilder setMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.arguments.putString("message_str", message);
        return this;
    }

    public final FileDetailDialogBuilder setNegativeTitle(int titleRes) {
        this.arguments.putInt("negativeTitle", titleRes);
        return this;
    }

    public final FileDetailDialogBuilder setPositiveTitle(int titleRes) {
        this.arguments.putInt("positiveTitle", titleRes);
        return this;
    }

    /**
     * If both title setters are used, the resource id wins and the string is ignored.
     */
    public final FileDetailDialogBuilder setTitle(int titleRes) {
        this.arguments.putInt("title", titleRes);
        return this;
    }

    public final FileDetailDialogBuilder setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.arguments.putString("title_str", title);
        return this;
    }
}
