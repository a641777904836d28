package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the config home fragment: tab strip, toolbar and pager under a LinearLayout root.
 */
public final class FragmentConfigHomeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TabLayout tabLayout;
  public final Toolbar toolBar;
  public final ViewPager2 viewPager;

  private FragmentConfigHomeBinding(final LinearLayout rootView,
      final TabLayout tabLayout, final Toolbar toolBar, final ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolBar = toolBar;
    this.viewPager = viewPager;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
  /**
   * Inflates the views included in the layout without attaching them to a parent.
   * @param inflater The LayoutInflater used to inflate the views.
   * @return An inflated FragmentConfigHomeBinding
   */
  public static FragmentConfigHomeBinding inflate(
          @NonNull final LayoutInflater inflater) {
    return inflateAttach(inflater, null, false);
  }

  /**
   * Inflates the views included in the layout. If {@code attachToParent} is
   * {@code true}, the inflated layout will be attached to {@code parent}.
   * @param inflater The LayoutInflater used to inflate the views.
   * @param parent The parent into which the inflated layout is attached.
   * @param attachToParent Whether the inflated layout should be attached to the parent.
   * @return An inflated FragmentConfigHomeBinding
   */
  public static FragmentConfigHomeBinding inflateAttach(
          @NonNull final LayoutInflater inflater, final ViewGroup parent,
          final boolean attachToParent) {
    // Inflates with attach false so bind receives the layout root. A true flag needs a non-null
    // parent.
    final View root = inflater.inflate(R.layout.fragment_config_home,
            parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks happen in the order tab, toolbar, pager. The first missing view throws
   * NullPointerException with its resource name, and the root cast happens last.
   */
  public static FragmentConfigHomeBinding bind(@NonNull final View view) {
    final TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tab);
    if (tabLayout == null) {
      String missingId = view.getResources().getResourceName(R.id.tab);
      throw new NullPointerException("Missing required view with ID: ".concat(
              missingId));
    }

    final Toolbar toolBar = ViewBindings.findChildViewById(view, R.id.tool_bar);
    if (toolBar == null) {
      String missingId = view.getResources().getResourceName(R.id.tool_bar);
      throw new NullPointerException("Missing required view with ID: ".concat(
              missingId));
    }

    final ViewPager2 viewPager = ViewBindings.findChildViewById(view, R.id.viewPager);
    if (viewPager == null) {
      String missingId = view.getResources().getResourceName(R.id.viewPager);
      throw new NullPointerException("Missing required view with ID: ".concat(
              missingId));
    }

    return new FragmentConfigHomeBinding((LinearLayout) view, tabLayout, toolBar, viewPager);
  }
}
