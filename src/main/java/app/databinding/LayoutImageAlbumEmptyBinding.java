/*
 * Connects the layout_image_album_empty views to typed fields: inflate builds the tree, and bind
 * finds the animation and message views under its root. The same LinearLayout is exposed both as
 * getRoot and as emptyLayout, so either one shows or hides the whole empty view.
 * CategoryAlbumBinding calls bind on the included copy inside the album screen.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.filemanagerx.R;

/**
 * Binds R.layout.layout_image_album_empty, the empty view of the album screen. The root is the
 * empty layout itself, so an include that renames it still binds.
 */
public final class LayoutImageAlbumEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because the layout's root is itself the empty layout.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LottieAnimationView ivEmptyImg;

  @NonNull
  public final TextView tvEmptyMsg;

  private LayoutImageAlbumEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyLayout, @NonNull LottieAnimationView ivEmptyImg,
      @NonNull TextView tvEmptyMsg) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.ivEmptyImg = ivEmptyImg;
    this.tvEmptyMsg = tvEmptyMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageAlbumEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_image_album_empty, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageAlbumEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes first and sits outside the missing-id checks. A root that is not a
      // LinearLayout therefore throws ClassCastException, not the missing-view error.
      LinearLayout emptyLayout = (LinearLayout) rootView;

      // Only these two children are searched for; the first one absent becomes the id named in the
      // exception.
      id = R.id.iv_empty_img;
      LottieAnimationView ivEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImg == null) {
        break missingId;
      }

      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      return new LayoutImageAlbumEmptyBinding((LinearLayout) rootView, emptyLayout, ivEmptyImg,
          tvEmptyMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
