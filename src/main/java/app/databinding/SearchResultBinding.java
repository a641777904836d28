/*
 * Binds a search-results section. It has the same container, empty-state, tab-strip and list ids
 * as CategoryListBinding, plus a tv_search_result text. The caller passes the root to bind, which
 * keeps it as a plain View and resolves seven children in field order. bind returns a holder with
 * every reference set, or throws an exception naming the first id it could not find.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.tablayout.OSTabLayout;

public final class SearchResultBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LottieAnimationView ivEmptyImg;

  /**
   * Typed as a plain RecyclerView, while CategoryListBinding reads the same recycle_view id as
   * OSRefreshRecyclerView. The assignment here only needs the view to be a RecyclerView or a
   * subclass of it.
   */
  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final OSTabLayout tablayoutCategory;

  @NonNull
  public final TextView tvEmptyMsg;

  @NonNull
  public final TextView tvSearchResult;

  private SearchResultBinding(@NonNull View rootView, @NonNull ConstraintLayout clContainer,
      @NonNull LinearLayout emptyView, @NonNull LottieAnimationView ivEmptyImg,
      @NonNull RecyclerView recycleView, @NonNull OSTabLayout tablayoutCategory,
      @NonNull TextView tvEmptyMsg, @NonNull TextView tvSearchResult) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.emptyView = emptyView;
    this.ivEmptyImg = ivEmptyImg;
    this.recycleView = recycleView;
    this.tablayoutCategory = tablayoutCategory;
    this.tvEmptyMsg = tvEmptyMsg;
    this.tvSearchResult = tvSearchResult;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_empty_img;
      LottieAnimationView ivEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImg == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tablayout_category;
      OSTabLayout tablayoutCategory = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutCategory == null) {
        break missingId;
      }

      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      // Checked last, so a layout that lacks both an empty-state view and this text reports the
      // empty-state id.
      id = R.id.tv_search_result;
      TextView tvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResult == null) {
        break missingId;
      }

      return new SearchResultBinding(rootView, clContainer, emptyView, ivEmptyImg, recycleView,
          tablayoutCategory, tvEmptyMsg, tvSearchResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
