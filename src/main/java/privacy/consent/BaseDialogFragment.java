/*
 * Base class for dialog fragments whose subclasses build their dialog in createDialog, which is
 * told whether the host activity is in multi-window mode. The created dialog is kept in a
 * protected field for subclasses. show puts this fragment under the given tag, first removing any
 * fragment already there.
 */
package privacy.consent;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialogFragment extends DialogFragment {
  protected Dialog dialog;

  protected abstract Dialog createDialog(boolean isMultiWindow);

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    // getActivity() is null when the fragment is not attached, and that case counts as not
    // multi-window.
    dialog = createDialog(activity != null && activity.isInMultiWindowMode());
    return dialog;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Removing the previous fragment with the same tag in the same transaction keeps only one
      // fragment per tag.
      Fragment previous = manager.findFragmentByTag(tag);
      FragmentTransaction transaction = manager.beginTransaction();
      if (previous != null) {
        transaction.remove(previous);
      }
      transaction.add(this, tag);
      // The transaction is left uncommitted if the manager is destroyed. Allowing state loss keeps
      // a commit after state saving from throwing, and any IllegalStateException that still occurs
      // is swallowed.
      if (!manager.isDestroyed()) {
        transaction.commitNowAllowingStateLoss();
      }
    } catch (IllegalStateException ignore) {
    }
  }
}
