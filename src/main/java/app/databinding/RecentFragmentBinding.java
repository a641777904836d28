/*
 * Binds the recent_fragment screen layout: a refreshable list, a search bar, a toolbar, a header
 * view and three ViewStub placeholders under a ConstraintLayout root. inflate creates the tree,
 * and bind resolves each child by id, throwing with the resource name of the first one missing.
 * The instance holds these references unchanged, so a caller that later inflates a stub must track
 * the view it produces.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.SearchBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecentFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a ViewStub, so this field refers to the stub object itself; inflating it replaces the
   * stub in the hierarchy but does not update this field.
   */
  @NonNull
  public final ViewStub footOperationBar;

  @NonNull
  public final View headView;

  /**
   * Refers to the same object as the private rootView; bind fills it from the root cast, not from
   * an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootView2;

  @NonNull
  public final ViewStub recentEmptyView;

  @NonNull
  public final OSRefreshRecyclerView recycleView;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final ViewStub selectBarLargeScreen;

  @NonNull
  public final Toolbar toolBarLargeScreen;

  private RecentFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub footOperationBar, @NonNull View headView,
      @NonNull ConstraintLayout rootView2, @NonNull ViewStub recentEmptyView,
      @NonNull OSRefreshRecyclerView recycleView, @NonNull SearchBar searchBar,
      @NonNull ViewStub selectBarLargeScreen, @NonNull Toolbar toolBarLargeScreen) {
    this.rootView = rootView;
    this.footOperationBar = footOperationBar;
    this.headView = headView;
    this.rootView2 = rootView2;
    this.recentEmptyView = recentEmptyView;
    this.recycleView = recycleView;
    this.searchBar = searchBar;
    this.selectBarLargeScreen = selectBarLargeScreen;
    this.toolBarLargeScreen = toolBarLargeScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for when no parent is known: the view is inflated with null parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled manually after inflation. When it is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.recent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Lookups run in field order. If foot_operation_bar and head_view are both absent, only
    // foot_operation_bar is reported.
    missingId: {
      id = R.id.foot_operation_bar;
      ViewStub footOperationBar = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (footOperationBar == null) {
        break missingId;
      }

      id = R.id.head_view;
      View headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, ahead of any
      // remaining lookups.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.recent_empty_view;
      ViewStub recentEmptyView = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (recentEmptyView == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      OSRefreshRecyclerView recycleView = (OSRefreshRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // This id comes from the widget library's R class, not the app's, so the search bar in the
      // layout must carry that library id.
      id = com.transsion.widgetslib.R.id.search_bar;
      SearchBar searchBar = (SearchBar) ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.select_bar_large_screen;
      ViewStub selectBarLargeScreen = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (selectBarLargeScreen == null) {
        break missingId;
      }

      id = R.id.tool_bar_large_screen;
      Toolbar toolBarLargeScreen = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBarLargeScreen == null) {
        break missingId;
      }

      // Both rootView and rootView2 receive the same root instance.
      return new RecentFragmentBinding((ConstraintLayout) rootView, footOperationBar, headView,
          rootView2, recentEmptyView, recycleView, searchBar, selectBarLargeScreen,
          toolBarLargeScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
