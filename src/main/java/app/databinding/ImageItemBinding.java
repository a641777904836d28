/*
 * Binds the image_item_layout row: a LinearLayout holding an outlined image and two text views.
 * inflate creates the row, attaches it only when asked, and hands it to bind. bind resolves the
 * image first and then both texts, so the first absent ID in that order is the one reported.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final OutlineImageView imageItemImg;

  @NonNull
  public final TextView imageItemText;

  @NonNull
  public final TextView imageItemTextNum;

  private ImageItemBinding(@NonNull LinearLayout root, @NonNull OutlineImageView imageItemImg,
      @NonNull TextView imageItemText, @NonNull TextView imageItemTextNum) {
    this.root = root;
    this.imageItemImg = imageItemImg;
    this.imageItemText = imageItemText;
    this.imageItemTextNum = imageItemTextNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters but is never attached to by the inflater itself; the
    // explicit addView below does that and needs a non-null parent.
    View root = inflater.inflate(R.layout.image_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Before each search, id is overwritten with the ID about to be sought, so when a break
      // occurs it equals the view that was not found.
      id = R.id.image_item_img;
      OutlineImageView imageItemImg = ViewBindings.findChildViewById(rootView, id);
      if (imageItemImg == null) {
        break missingId;
      }
      id = R.id.image_item_text;
      TextView imageItemText = ViewBindings.findChildViewById(rootView, id);
      if (imageItemText == null) {
        break missingId;
      }
      id = R.id.image_item_text_num;
      TextView imageItemTextNum = ViewBindings.findChildViewById(rootView, id);
      if (imageItemTextNum == null) {
        break missingId;
      }
      // All three views exist at this point, so the instance has no null fields. The cast requires
      // the layout's top element to be a LinearLayout.
      return new ImageItemBinding((LinearLayout) rootView, imageItemImg, imageItemText,
          imageItemTextNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
