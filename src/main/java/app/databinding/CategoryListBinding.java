/*
 * Gives typed access to the views of an already-inflated list screen: a container, a tab strip, a
 * refreshable list, and an empty-state block with an animated image and a message. There is no
 * inflate method here, so callers inflate or include the layout themselves and pass its root to
 * bind. bind resolves every child once and returns a holder whose fields never change afterwards.
 * The root stays a plain View, and nothing is assumed about its class.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.tablayout.OSTabLayout;

public final class CategoryListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LottieAnimationView ivEmptyImg;

  @NonNull
  public final OSRefreshRecyclerView recycleView;

  @NonNull
  public final OSTabLayout tablayoutCategory;

  @NonNull
  public final TextView tvEmptyMsg;

  private CategoryListBinding(@NonNull View rootView, @NonNull ConstraintLayout clContainer,
      @NonNull LinearLayout emptyView, @NonNull LottieAnimationView ivEmptyImg,
      @NonNull OSRefreshRecyclerView recycleView, @NonNull OSTabLayout tablayoutCategory,
      @NonNull TextView tvEmptyMsg) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.emptyView = emptyView;
    this.ivEmptyImg = ivEmptyImg;
    this.recycleView = recycleView;
    this.tablayoutCategory = tablayoutCategory;
    this.tvEmptyMsg = tvEmptyMsg;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryListBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a null result breaks out with id naming the
    // view that was not found. The six lookups run in field order, so the first absent view is the
    // one reported. findChildViewById searches below rootView, and its result is assigned to the
    // declared type, so a view of another class throws ClassCastException instead of breaking.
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
      OSRefreshRecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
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

      return new CategoryListBinding(rootView, clContainer, emptyView, ivEmptyImg, recycleView,
          tablayoutCategory, tvEmptyMsg);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
