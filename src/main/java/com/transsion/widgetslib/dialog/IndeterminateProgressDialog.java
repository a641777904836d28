/*
 * Shows a dialog with an indeterminate progress layout and a message, taken from a string resource
 * or given as text. The layout is inflated without a parent and passed to a PromptDialog builder,
 * whose show call displays it.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.transsion.widgetslib.R;

public class IndeterminateProgressDialog {

    public static void show(Context context, int messageId) {
        // Resolves the resource with getText, so styled text is kept, then uses the CharSequence
        // overload.
        show(context, context.getText(messageId));
    }

    public static void show(Context context, CharSequence messageStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.os_indeterminate_progress_dialog_layout, null);
        TextView message = view.findViewById(R.id.text_message);
        message.setText(messageStr);
        new PromptDialog.Builder(context)
                .setView(view)
                .show();
    }
}
