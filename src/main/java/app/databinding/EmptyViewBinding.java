/*
 * Binds an already inflated empty-state view into typed fields: a LinearLayout holding a
 * LottieAnimationView and two TextViews. It offers only bind, so the caller must inflate the
 * layout. bind throws a NullPointerException naming the first of its three IDs that cannot be
 * found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same LinearLayout as the root, not a separate child.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LottieAnimationView emptyImgView;

  @NonNull
  public final TextView recentBottomTipArea;

  @NonNull
  public final TextView emptyMsgTv;

  private EmptyViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull LottieAnimationView emptyImgView, @NonNull TextView recentBottomTipArea,
      @NonNull TextView emptyMsgTv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyImgView = emptyImgView;
    this.recentBottomTipArea = recentBottomTipArea;
    this.emptyMsgTv = emptyMsgTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of another type fails with a
    // ClassCastException before any ID is checked.
    LinearLayout contentLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.iv_empty_img;
      LottieAnimationView emptyImgView = ViewBindings.findChildViewById(rootView, id);
      if (emptyImgView == null) {
        break missingId;
      }

      id = R.id.recent_bottom_tip_area;
      TextView recentBottomTipArea = ViewBindings.findChildViewById(rootView, id);
      if (recentBottomTipArea == null) {
        break missingId;
      }

      id = R.id.tv_empty_msg;
      TextView emptyMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyMsgTv == null) {
        break missingId;
      }

      return new EmptyViewBinding((LinearLayout) rootView, contentLayout, emptyImgView,
          recentBottomTipArea, emptyMsgTv);
    }
    // Reached only through a break; id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
