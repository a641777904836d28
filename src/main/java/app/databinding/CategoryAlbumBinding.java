/*
 * Connects the category_album layout's views to typed fields for the album screen. inflate creates
 * the view tree and passes its root to bind. bind finds each required child by id, binds the
 * included empty view through LayoutImageAlbumEmptyBinding, and builds the binding or throws for
 * the first missing view. The empty view is exposed as its own binding, so its animation and
 * message are reached through layoutImageAlbumEmpty.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.SearchBar;

/**
 * Binds R.layout.category_album, the album screen: tool bar, search bar, pull-to-refresh header and
 * album grid, the included empty view and the loading view.
 */
public final class CategoryAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included empty layout; its root is the view that carries the include's id in
   * this layout.
   */
  @NonNull
  public final LayoutImageAlbumEmptyBinding layoutImageAlbumEmpty;

  @NonNull
  public final OSLoadingView loadingView;

  @NonNull
  public final OSRefreshRecyclerView recyclerView;

  /**
   * Typed as a plain View, so callers must cast it for anything beyond View methods.
   */
  @NonNull
  public final View refreshHeader;

  @NonNull
  public final SearchBar searchBar;

  @NonNull
  public final Toolbar toolbar;

  private CategoryAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutImageAlbumEmptyBinding layoutImageAlbumEmpty,
      @NonNull OSLoadingView loadingView, @NonNull OSRefreshRecyclerView recyclerView,
      @NonNull View refreshHeader, @NonNull SearchBar searchBar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutImageAlbumEmpty = layoutImageAlbumEmpty;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshHeader = refreshHeader;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent type to build layout params from. The root's
    // layout_ attributes are therefore not applied, and the view gets default params when the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_album, parent, false);
    // A true attachToParent requires a non-null parent; the one-argument inflate always passes
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id, checked in the order below.
   */
  @NonNull
  public static CategoryAlbumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_image_album_empty;
      // The include's id replaces the id of the included layout's root, so this lookup finds that
      // root, and the nested bind then checks it.
      View layoutImageAlbumEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutImageAlbumEmpty == null) {
        break missingId;
      }
      // The nested bind runs at once and can itself throw for a view missing inside the include,
      // before loading_view and the rest are checked.
      LayoutImageAlbumEmptyBinding layoutImageAlbumEmptyBinding = LayoutImageAlbumEmptyBinding.bind(layoutImageAlbumEmpty);

      id = R.id.loading_view;
      OSLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      OSRefreshRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_header;
      View refreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException here.
      return new CategoryAlbumBinding((ConstraintLayout) rootView, layoutImageAlbumEmptyBinding,
          loadingView, recyclerView, refreshHeader, searchBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
