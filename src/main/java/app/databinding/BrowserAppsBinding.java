/*
 * Binds the browser_apps_vh layout: a LinearLayout root with a title, a divider, a rounded
 * container and four included rows. inflate builds the tree, and bind resolves each child by ID in
 * a fixed order. Each row is wrapped in a LocationItemBinding, so callers reach a row's inner
 * views through that binding. There is no single-argument inflate, so callers always supply a
 * parent, which may be null, and an attach flag.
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
import com.transsion.filemanagerx.views.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BrowserAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final View appDivider;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final RoundLinearLayout categoryContain;

  /**
   * This field and the next three each hold a LocationItemBinding wrapping the row view found
   * under its own ID in bind, not the row view itself.
   */
  @NonNull
  public final LocationItemBinding facebookBar;

  @NonNull
  public final LocationItemBinding instagramBar;

  @NonNull
  public final LocationItemBinding messengerBar;

  @NonNull
  public final LocationItemBinding whatsappBar;

  private BrowserAppsBinding(@NonNull LinearLayout root, @NonNull View appDivider,
      @NonNull TextView appTitle, @NonNull RoundLinearLayout categoryContain,
      @NonNull LocationItemBinding facebookBar, @NonNull LocationItemBinding instagramBar,
      @NonNull LocationItemBinding messengerBar, @NonNull LocationItemBinding whatsappBar) {
    this.root = root;
    this.appDivider = appDivider;
    this.appTitle = appTitle;
    this.categoryContain = categoryContain;
    this.facebookBar = facebookBar;
    this.instagramBar = instagramBar;
    this.messengerBar = messengerBar;
    this.whatsappBar = whatsappBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BrowserAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment happens in the next step and
    // only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.browser_apps_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserAppsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it on the first absent view. Rows are
    // checked in the order they appear below, and each row's binding is created right after its
    // view is found.
    missingId: {
      id = R.id.app_divider;
      View appDivider = ViewBindings.findChildViewById(rootView, id);
      if (appDivider == null) {
        break missingId;
      }
      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }
      id = R.id.category_contain;
      RoundLinearLayout categoryContain = ViewBindings.findChildViewById(rootView, id);
      if (categoryContain == null) {
        break missingId;
      }
      id = R.id.facebook_bar;
      View facebookBar = ViewBindings.findChildViewById(rootView, id);
      if (facebookBar == null) {
        break missingId;
      }
      LocationItemBinding facebookBarBinding = LocationItemBinding.bind(facebookBar);
      // This row and the next are bound from IDs whose spelling differs from the field names they
      // fill, so search the layout by these IDs when tracing them.
      id = R.id.instgram_bar;
      View instgramBar = ViewBindings.findChildViewById(rootView, id);
      if (instgramBar == null) {
        break missingId;
      }
      LocationItemBinding instgramBarBinding = LocationItemBinding.bind(instgramBar);
      id = R.id.messager_bar;
      View messagerBar = ViewBindings.findChildViewById(rootView, id);
      if (messagerBar == null) {
        break missingId;
      }
      LocationItemBinding messagerBarBinding = LocationItemBinding.bind(messagerBar);
      id = R.id.whatsapp_bar;
      View whatsappBar = ViewBindings.findChildViewById(rootView, id);
      if (whatsappBar == null) {
        break missingId;
      }
      LocationItemBinding whatsappBarBinding = LocationItemBinding.bind(whatsappBar);
      // Construction happens only after every lookup has succeeded, so no field is null. The cast
      // requires the layout's root element to be a LinearLayout.
      return new BrowserAppsBinding((LinearLayout) rootView, appDivider, appTitle,
          categoryContain, facebookBarBinding, instgramBarBinding, messagerBarBinding,
          whatsappBarBinding);
    }
    // This is reached only through a break. For example, when the title is absent the message ends
    // with the resource name for app_title, because that is the second ID checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
