/*
 * show() catches and prints any exception thrown by DialogFragment.show, so a failed show leaves
 * the dialog unshown instead of propagating.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public class SafeDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
