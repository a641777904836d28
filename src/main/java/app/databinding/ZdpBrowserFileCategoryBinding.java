/*
 * Binds the zdp_browser_file_category_vh layout: a LinearLayout root holding a rounded container,
 * an expandable title bar and six category rows. inflate creates the tree, attaches it only on
 * request, and hands it to bind. bind finds each child by ID, wrapping the title bar in
 * MenuExpandBinding and every row in MenuItemBinding, so one row binding type covers all six
 * categories. The first missing view stops binding and is reported by its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ZdpBrowserFileCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * This and the other MenuItemBinding fields hold nested bindings, not views. Each exposes its
   * row's icon, title and red point, and its layout is the same object as its root.
   */
  @NonNull
  public final MenuItemBinding apksCategory;

  @NonNull
  public final MenuItemBinding audioCategory;

  @NonNull
  public final RoundLinearLayout categoryContain;

  /**
   * Holds the title bar binding, whose check box and title are reached through it.
   */
  @NonNull
  public final MenuExpandBinding categoryTitleBar;

  @NonNull
  public final MenuItemBinding docCategory;

  @NonNull
  public final MenuItemBinding imageCategory;

  @NonNull
  public final MenuItemBinding othersCategory;

  @NonNull
  public final MenuItemBinding videoCategory;

  @NonNull
  public final MenuItemBinding zipsCategory;

  private ZdpBrowserFileCategoryBinding(@NonNull LinearLayout root,
      @NonNull MenuItemBinding apksCategory, @NonNull MenuItemBinding audioCategory,
      @NonNull RoundLinearLayout categoryContain, @NonNull MenuExpandBinding categoryTitleBar,
      @NonNull MenuItemBinding docCategory, @NonNull MenuItemBinding imageCategory,
      @NonNull MenuItemBinding othersCategory, @NonNull MenuItemBinding videoCategory,
      @NonNull MenuItemBinding zipsCategory) {
    this.root = root;
    this.apksCategory = apksCategory;
    this.audioCategory = audioCategory;
    this.categoryContain = categoryContain;
    this.categoryTitleBar = categoryTitleBar;
    this.docCategory = docCategory;
    this.imageCategory = imageCategory;
    this.othersCategory = othersCategory;
    this.videoCategory = videoCategory;
    this.zipsCategory = zipsCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ZdpBrowserFileCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while still resolving layout parameters
    // against the parent. The addView below attaches only when requested and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.zdp_browser_file_category_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdpBrowserFileCategoryBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in the order apks, audio, category_contain, category_titlebar, doc, image,
    // others, video, zips. For example, with both the audio row and the zips row absent, the error
    // names audio_category.
    missingId: {
      id = R.id.apks_category;
      View apksCategory = ViewBindings.findChildViewById(rootView, id);
      if (apksCategory == null) {
        break missingId;
      }
      // MenuItemBinding.bind looks up iv_red_point, menu_item_icon and menu_item_title inside this
      // row. If one is absent it throws its own exception naming that inner ID, so a failure here
      // can name an ID not listed in this method.
      MenuItemBinding apksCategoryBinding = MenuItemBinding.bind(apksCategory);
      id = R.id.audio_category;
      View audioCategory = ViewBindings.findChildViewById(rootView, id);
      if (audioCategory == null) {
        break missingId;
      }
      MenuItemBinding audioCategoryBinding = MenuItemBinding.bind(audioCategory);
      id = R.id.category_contain;
      RoundLinearLayout categoryContain = ViewBindings.findChildViewById(rootView, id);
      if (categoryContain == null) {
        break missingId;
      }
      id = R.id.category_titlebar;
      View categoryTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitlebar == null) {
        break missingId;
      }
      // MenuExpandBinding.bind likewise throws, naming menu_expand_box or menu_item_title, if the
      // title bar row lacks one of them.
      MenuExpandBinding categoryTitleBar = MenuExpandBinding.bind(categoryTitlebar);
      id = R.id.doc_category;
      View docCategory = ViewBindings.findChildViewById(rootView, id);
      if (docCategory == null) {
        break missingId;
      }
      MenuItemBinding docCategoryBinding = MenuItemBinding.bind(docCategory);
      id = R.id.image_category;
      View imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }
      MenuItemBinding imageCategoryBinding = MenuItemBinding.bind(imageCategory);
      id = R.id.others_category;
      View othersCategory = ViewBindings.findChildViewById(rootView, id);
      if (othersCategory == null) {
        break missingId;
      }
      MenuItemBinding othersCategoryBinding = MenuItemBinding.bind(othersCategory);
      id = R.id.video_category;
      View videoCategory = ViewBindings.findChildViewById(rootView, id);
      if (videoCategory == null) {
        break missingId;
      }
      MenuItemBinding videoCategoryBinding = MenuItemBinding.bind(videoCategory);
      id = R.id.zips_category;
      View zipsCategory = ViewBindings.findChildViewById(rootView, id);
      if (zipsCategory == null) {
        break missingId;
      }
      MenuItemBinding zipsCategoryBinding = MenuItemBinding.bind(zipsCategory);

      // Every lookup and nested bind has succeeded by this point. The root cast requires the
      // layout's top element to be a LinearLayout, or ClassCastException is thrown.
      return new ZdpBrowserFileCategoryBinding((LinearLayout) rootView, apksCategoryBinding,
          audioCategoryBinding, categoryContain, categoryTitleBar, docCategoryBinding,
          imageCategoryBinding, othersCategoryBinding, videoCategoryBinding, zipsCategoryBinding);
    }
    // This is reached only through a break. id still holds the ID whose lookup returned null, and
    // getResourceName turns it into a name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
