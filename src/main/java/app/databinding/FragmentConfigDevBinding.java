package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the developer config fragment, which has two required switches.
 */
public final class FragmentConfigDevBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Switch fileLogSwitch;
  public final Switch logSwitch;

  private FragmentConfigDevBinding(final LinearLayout rootView,
      final Switch fileLogSwitch, final Switch logSwitch) {
    this.rootView = rootView;
    this.fileLogSwitch = fileLogSwitch;
    this.logSwitch = logSwitch;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
  /**
   * Inflates the views included in the layout without attaching them to a parent.
   * @param inflater The LayoutInflater used to inflate the views.
   * @return An inflated FragmentConfigDevBinding
   */
  public static FragmentConfigDevBinding inflate(
          @NonNull final LayoutInflater inflater) {
    return inflateAttach(inflater, null, false);
  }

  /**
   * Inflates the views included in the layout. If {@code attachToParent} is
   * {@code true}, the inflated layout will be attached to {@code parent}.
   * @param inflater The LayoutInflater used to inflate the views.
   * @param parent The parent into which the inflated layout is attached.
   * @param attachToParent Whether the inflated layout should be attached to the parent.
   * @return An inflated FragmentConfigDevBinding
   */
  public static FragmentConfigDevBinding inflateAttach(
          @NonNull final LayoutInflater inflater, final ViewGroup parent,
          final boolean attachToParent) {
    // Inflates unattached so root is the layout root. Attaching a row with a null parent throws at
    // addView.
    final View root = inflater.inflate(R.layout.fragment_config_dev,
            parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The file-log switch is checked before the log switch. The first missing view throws
   * NullPointerException with its resource name, and the root must be a LinearLayout.
   */
  public static FragmentConfigDevBinding bind(@NonNull final View view) {
    final Switch fileLogSwitch = ViewBindings.findChildViewById(view, R.id.filelog_switch);
    if (fileLogSwitch == null) {
      String missingId = view.getResources().getResourceName(R.id.filelog_switch);
      throw new NullPointerException("Missing required view with ID: ".concat(
              missingId));
    }

    final Switch logSwitch = ViewBindings.findChildViewById(view, R.id.log_switch);
    if (logSwitch == null) {
      String missingId = view.getResources().getResourceName(R.id.log_switch);
      throw new NullPointerException("Missing required view with ID: ".concat(
              missingId));
    }

    return new FragmentConfigDevBinding((LinearLayout) view, fileLogSwitch, logSwitch);
  }
}
