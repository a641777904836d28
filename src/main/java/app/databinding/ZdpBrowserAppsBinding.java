/*
 * Binds the zdp_browser_apps_vh layout: a LinearLayout root holding a rounded container, an
 * expandable title bar and four rows. bind finds each of these by ID in a fixed order. It wraps
 * the title bar in MenuExpandBinding and each row in MenuItemBinding, the same row binding that
 * ZdpBrowserFileCategoryBinding uses. inflate creates the tree, attaches it only on request, and
 * delegates to bind.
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

public final class ZdpBrowserAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RoundLinearLayout categoryContain;

  /**
   * Holds the nested binding for the title bar row, whose check box and title are reached through
   * it.
   */
  @NonNull
  public final MenuExpandBinding categoryTitleBar;

  @NonNull
  public final MenuItemBinding facebookBar;

  @NonNull
  public final MenuItemBinding instagramBar;

  /**
   * container is the root itself, assigned by casting in bind, so it and getRoot refer to the same
   * view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MenuItemBinding messengerBar;

  @NonNull
  public final MenuItemBinding whatsappBar;

  private ZdpBrowserAppsBinding(@NonNull LinearLayout root,
      @NonNull RoundLinearLayout categoryContain, @NonNull MenuExpandBinding categoryTitleBar,
      @NonNull MenuItemBinding facebookBar, @NonNull MenuItemBinding instagramBar,
      @NonNull LinearLayout container, @NonNull MenuItemBinding messengerBar,
      @NonNull MenuItemBinding whatsappBar) {
    this.root = root;
    this.categoryContain = categoryContain;
    this.categoryTitleBar = categoryTitleBar;
    this.facebookBar = facebookBar;
    this.instagramBar = instagramBar;
    this.container = container;
    this.messengerBar = messengerBar;
    this.whatsappBar = whatsappBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ZdpBrowserAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only lends layout parameters, and the explicit
    // addView needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.zdp_browser_apps_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdpBrowserAppsBinding bind(@NonNull View rootView) {
    int id;
    // id records the lookup in progress so that a break reports the first absent view in this
    // order.
    missingId: {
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
      // MenuExpandBinding.bind throws its own NullPointerException, naming the child ID inside the
      // row, when the title bar lacks its check box or title. A failure can therefore name an ID
      // not listed in this method.
      MenuExpandBinding categoryTitleBar = MenuExpandBinding.bind(categoryTitlebar);
      id = R.id.facebook_bar;
      View facebookBar = ViewBindings.findChildViewById(rootView, id);
      if (facebookBar == null) {
        break missingId;
      }
      MenuItemBinding facebookBarBinding = MenuItemBinding.bind(facebookBar);
      // This row and the next are bound from IDs whose spelling differs from the field names they
      // fill; search the layout by these IDs.
      id = R.id.instgram_bar;
      View instgramBar = ViewBindings.findChildViewById(rootView, id);
      if (instgramBar == null) {
        break missingId;
      }
      MenuItemBinding instgramBarBinding = MenuItemBinding.bind(instgramBar);
      // The root is cast here in the middle of the lookups, so a root that is not a LinearLayout
      // throws ClassCastException before the remaining rows are checked.
      LinearLayout container = (LinearLayout) rootView;
      id = R.id.messager_bar;
      View messagerBar = ViewBindings.findChildViewById(rootView, id);
      if (messagerBar == null) {
        break missingId;
      }
      MenuItemBinding messagerBarBinding = MenuItemBinding.bind(messagerBar);
      id = R.id.whatsapp_bar;
      View whatsappBar = ViewBindings.findChildViewById(rootView, id);
      if (whatsappBar == null) {
        break missingId;
      }
      MenuItemBinding whatsappBarBinding = MenuItemBinding.bind(whatsappBar);

      // Reached only when every lookup and nested bind has succeeded, so every field is non-null.
      return new ZdpBrowserAppsBinding((LinearLayout) rootView, categoryContain,
          categoryTitleBar, facebookBarBinding, instgramBarBinding, container, messagerBarBinding,
          whatsappBarBinding);
    }
    // This is reached only through a break. The message carries the resource name of the last ID
    // assigned, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
