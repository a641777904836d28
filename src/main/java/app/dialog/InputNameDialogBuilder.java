/*
 * Collects InputNameDialog settings in a Bundle under the keys that onCreateDialog reads, and
 * build() sets that bundle as the fragment's arguments. Setters return the builder for chaining.
 */
package app.dialog;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class InputNameDialogBuilder {
    private final Bundle arguments = new Bundle();

    public final InputNameDialog build() {
        InputNameDialog dialog = new InputNameDialog();
        dialog.setArguments(this.arguments);
        return dialog;
    }

    /**
     * selection is the end of the initial selection, which starts at 0. It must lie within the
     * text length, or setSelection throws. Text longer than 255 characters is not shown.
     */
    public final InputNameDialogBuilder setDefaultText(String defaultText, int selection) {
        Intrinsics.checkNotNullParameter(defaultText, "defaultStr");
        this.arguments.putString("defaultString", defaultText);
        this.arguments.putInt("defaultSelection", selection);
        return this;
    }

    public final InputNameDialogBuilder setDialogType(int dialogType) {
        this.arguments.putInt("dialog_type", dialogType);
        return this;
    }

    /**
     * Although the key is "hint_str", the value is a string resource id.
     */
    public final InputNameDialogBuilder setHintRes(int hintRes) {
        this.arguments.putInt("hint_str", hintRes);
        return this;
    }

    public final InputNameDialogBuilder setTitle(int titleRes) {
        this.arguments.putInt("title", titleRes);
        return this;
    }
}
