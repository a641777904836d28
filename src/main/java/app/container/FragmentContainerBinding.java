/*
 * Binds a layout whose root is a FrameLayout holding a required fragment container view. The
 * inflate methods inflate the layout and pass the root to bind, which looks up the child and fails
 * fast when it is absent.
 */
package app.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;

public final class FragmentContainerBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  public final FragmentContainerView fragmentContainer;

  private FragmentContainerBinding(FrameLayout rootView, FrameLayout container,
      FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches through the inflater; the root is added by hand instead, so parent
   * must be non-null whenever attachToParent is true.
   */
  public static FragmentContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast directly and used as both rootView and container; the labeled block reaches
   * the throw below only when the child lookup returns null.
   */
  public static FragmentContainerBinding bind(View rootView) {
    FrameLayout container = (FrameLayout) rootView;
    int id;
    missingId: {
      id = R.id.nav_host_fragment_container;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new FragmentContainerBinding(container, container, fragmentContainer);
    }
    // The resource name of the missing ID makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
