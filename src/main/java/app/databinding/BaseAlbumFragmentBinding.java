/*
 * Gives typed access to the views of the base_album_fragment layout. inflate builds the view tree
 * from that layout and passes its root to bind. bind looks up each required child by ID and wraps
 * the included foot operation bar and select bar in their own binding objects. The resulting
 * instance holds only final references, so callers read the public fields directly, and getRoot
 * returns the ConstraintLayout to place in the view hierarchy.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.widget.SearchBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, either directly or through
 * inflate, and every field is non-null once construction succeeds.
 */
public final class BaseAlbumFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final View categoryStorageView;

  /**
   * Holds a nested binding built from the view found under R.id.foot_operation_bar rather than
   * that view itself; selectBar is handled the same way.
   */
  @NonNull
  public final FootOperationBarBinding footOperationBar;

  @NonNull
  public final View headView;

  @NonNull
  public final OSLoadingView loadingProgressBar;

  @NonNull
  public final SelectBarBinding selectBar;

  @NonNull
  public final Toolbar toolBar;

  private BaseAlbumFragmentBinding(@NonNull ConstraintLayout root, @NonNull SearchBar searchBar,
      @NonNull View categoryStorageView, @NonNull FootOperationBarBinding footOperationBar,
      @NonNull View headView, @NonNull OSLoadingView loadingProgressBar,
      @NonNull SelectBarBinding selectBar, @NonNull Toolbar toolBar) {
    this.root = root;
    this.searchBar = searchBar;
    this.categoryStorageView = categoryStorageView;
    this.footOperationBar = footOperationBar;
    this.headView = headView;
    this.loadingProgressBar = loadingProgressBar;
    this.selectBar = selectBar;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static BaseAlbumFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseAlbumFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so the root's layout
    // attributes are resolved against it, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.base_album_fragment, parent, false);
    // A caller passing true must also pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseAlbumFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the ID that was not found.
    missingId: {
      id = R.id.category_storage_search;
      SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      id = R.id.category_storage_view;
      View categoryStorageView = ViewBindings.findChildViewById(rootView, id);
      if (categoryStorageView == null) {
        break missingId;
      }
      id = R.id.foot_operation_bar;
      View footOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (footOperationBar == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, before the later lookups run.
      FootOperationBarBinding footOperationBarBinding = FootOperationBarBinding.bind(footOperationBar);
      id = R.id.head_view;
      View headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }
      id = R.id.loading_progressbar;
      OSLoadingView loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }
      id = R.id.select_bar;
      View selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }
      SelectBarBinding selectBarBinding = SelectBarBinding.bind(selectBar);
      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here instead of the missing-view error.
      return new BaseAlbumFragmentBinding((ConstraintLayout) rootView, searchBar,
          categoryStorageView, footOperationBarBinding, headView, loadingProgressBar,
          selectBarBinding, toolBar);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into a name of
    // the form package:id/entry. If both head_view and tool_bar are absent, the message names
    // head_view, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
