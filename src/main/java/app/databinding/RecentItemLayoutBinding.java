/*
 * Binds the recent_item_layout row, a RelativeLayout root holding a checkbox, a group name, two
 * switch images and an inner LinearLayout. bind checks each child id in turn and throws with the
 * resource name of the first missing one; the root itself is exposed twice.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecentItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbNormalImg;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ImageView ivExpandSelectSwitch;

  @NonNull
  public final ImageView ivExpandSwitch;

  @NonNull
  public final LinearLayout llSelectedContainer;

  /**
   * Same object as getRoot(); bind assigns it from the root rather than by searching for ll-style
   * or rl-style ids.
   */
  @NonNull
  public final RelativeLayout rlSelectedContainer;

  private RecentItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbNormalImg,
      @NonNull TextView groupName, @NonNull ImageView ivExpandSelectSwitch,
      @NonNull ImageView ivExpandSwitch, @NonNull LinearLayout llSelectedContainer,
      @NonNull RelativeLayout rlSelectedContainer) {
    this.rootView = rootView;
    this.cbNormalImg = cbNormalImg;
    this.groupName = groupName;
    this.ivExpandSelectSwitch = ivExpandSelectSwitch;
    this.ivExpandSwitch = ivExpandSwitch;
    this.llSelectedContainer = llSelectedContainer;
    this.rlSelectedContainer = rlSelectedContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater. When attachToParent is true, addView below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.recent_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Five child lookups run before the root is used. The id left in place after a break
    // identifies the failing one, for example R.id.group_name if the checkbox is found but the
    // name text is not.
    missingId: {
      id = R.id.cb_normal_img;
      CheckBox cbNormalImg = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbNormalImg == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.iv_expand_select_switch;
      ImageView ivExpandSelectSwitch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivExpandSelectSwitch == null) {
        break missingId;
      }

      id = R.id.iv_expand_switch;
      ImageView ivExpandSwitch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivExpandSwitch == null) {
        break missingId;
      }

      id = R.id.ll_selected_container;
      LinearLayout llSelectedContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSelectedContainer == null) {
        break missingId;
      }

      // Requires the layout's top element to be a RelativeLayout; any other type throws
      // ClassCastException here, after all child lookups have passed.
      RelativeLayout rlSelectedContainer = (RelativeLayout) rootView;

      return new RecentItemLayoutBinding((RelativeLayout) rootView, cbNormalImg, groupName,
          ivExpandSelectSwitch, ivExpandSwitch, llSelectedContainer, rlSelectedContainer);
    }
    // The resource name, not the numeric id, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
