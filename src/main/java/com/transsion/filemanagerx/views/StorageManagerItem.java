/*
 * Renders one row of a storage overview and routes taps from it. A row is bound either as a file
 * category (bindCategory) or as a cleaning suggestion (bindSuggestion). Both set the background,
 * title and icon, then install a click listener. The listener pushes CleanFragment with
 * CategoryNavOptions or SuggestionNavOptions, or launches a separate screen for the
 * "clean_junk_file" suggestion, and reports the tag to CleanStatsReporter. Size text is written
 * afterwards by updateSize or setFileSize, and updateSize writes it only when bindSuggestion has
 * made the size view visible.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.y_2;

import app.AppContextProvider;

import clean.CleanFragment;

import storagebinding.ItemStorageManagerBinding;

import kotlin.collections.CollectionsKt;

import stats.CleanStatsReporter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import nav.NavControllerExtensions;

import utils.ActivityLauncher;

import drawable.ColorBackgroundDrawable;

import java.util.ArrayList;

public final class StorageManagerItem extends ConstraintLayout {

  public static final Companion companion = new Companion(null);

  public StorageManagerItem(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    // Inflates the row layout with this view as parent; every later method reads views through
    // this binding and skips any that are null.
    this.binding = ItemStorageManagerBinding.inflate(LayoutInflater.from(context), this);
  }

  /**
   * Matching is exact and case-sensitive, so a tag such as "Zip" or "image" gets no click listener
   * from bindCategory.
   */
  private final ArrayList<String> categoryNames = CollectionsKt.arrayListOf("Image", "Document", "Video", "Audio");

  public StorageManagerItem(Context context, AttributeSet attributeSet) {
    // Mask 4 keeps attributeSet and forces the style to 0: (4 & 2) is 0, so attributeSet passes
    // through, and (4 & 4) is nonzero, so i becomes 0.
    this(context, attributeSet, 0, 4, null);
  }

  // Bits of the mask select the default value for the attribute set (2) and the style (4).
  public StorageManagerItem(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private ItemStorageManagerBinding binding;

  /**
   * i is the title string resource handed on to CleanFragment's arguments. The stats report runs
   * on both branches, including when no NavController is found.
   */
  private static final void onSuggestionClick(String str, StorageManagerItem this$0, int i, View view) {
    NavController navController = null;
    if (Intrinsics.areEqual(str, "clean_junk_file")) {
      ActivityLauncher.openCleanJunk(this$0.getContext());
    } else {
      try {
        // If y_2.a throws, the exception is swallowed and navController stays null, so the push is
        // skipped and the click does not crash.
        navController = y_2.a(this$0);
      } catch (Exception e) {
      }
      if (navController != null) {
        NavControllerExtensions.push(navController, Reflection.getOrCreateKotlinClass(CleanFragment.class), new SuggestionNavOptions(str, i));
      }
    }
    CleanStatsReporter.instance.report(str);
  }

  /**
   * Uses the same lookup and fallback as onSuggestionClick, but it always pushes CleanFragment,
   * with the tag stored under the category key instead of the suggestion key.
   */
  private static final void onCategoryClick(StorageManagerItem this$0, String str, int i, View view) {
    NavController navController = null;
    try {
      navController = y_2.a(this$0);
    } catch (Exception e) {
    }
    if (navController != null) {
      NavControllerExtensions.push(navController, Reflection.getOrCreateKotlinClass(CleanFragment.class), new CategoryNavOptions(str, i));
    }
    CleanStatsReporter.instance.report(str);
  }

  /**
   * Writes the formatted size every time, unlike updateSize, which also sets the row's visibility
   * and checks the size view first.
   */
  public final void setFileSize(long j) {
    ItemStorageManagerBinding itemStorageManagerBinding = this.binding;
    TextView textView = itemStorageManagerBinding == null ? null : itemStorageManagerBinding.sizeView;
    if (textView == null) {
      return;
    }
    textView.setText(Formatter.formatFileSize(AppContextProvider.getAppContext(), j));
  }

  /**
   * Zero bytes hides the whole row (GONE, 8), and any other value shows it (VISIBLE, 0). The text
   * is then written only if the size view is visible, so a row whose size view bindSuggestion hid
   * (z false) changes visibility but keeps its old text.
   */
  public final void updateSize(long j) {
    if (j == 0) {
      setVisibility(8);
      return;
    }
    setVisibility(0);
    ItemStorageManagerBinding itemStorageManagerBinding = this.binding;
    boolean z = false;
    if (itemStorageManagerBinding != null) {
      View view = itemStorageManagerBinding.sizeView;
      if (view != null && view.getVisibility() == 0) {
        z = true;
      }
    }
    if (z) {
      ItemStorageManagerBinding itemStorageManagerBinding2 = this.binding;
      TextView textView = itemStorageManagerBinding2 == null ? null : itemStorageManagerBinding2.sizeView;
      if (textView == null) {
        return;
      }
      textView.setText(Formatter.formatFileSize(AppContextProvider.getAppContext(), j));
    }
  }

  /**
   * i is a string resource for the title, i2 is a color handed to ColorBackgroundDrawable, and z
   * shows the icon or sets it to GONE. The size view is not touched here.
   */
  public final void bindCategory(final String tag, final int i, int i2, boolean z) {
    View view;
    ImageView imageView;
    ItemStorageManagerBinding itemStorageManagerBinding = this.binding;
    if (itemStorageManagerBinding == null) {
      view = null;
    } else {
      view = itemStorageManagerBinding.backgroundView;
    }
    if (view != null) {
      view.setBackground(new ColorBackgroundDrawable(i2));
    }
    ItemStorageManagerBinding itemStorageManagerBinding2 = this.binding;
    TextView textView2 = itemStorageManagerBinding2 == null ? null : itemStorageManagerBinding2.titleView;
    if (textView2 != null) {
      textView2.setText(i);
    }
    ItemStorageManagerBinding itemStorageManagerBinding3 = this.binding;
    if (itemStorageManagerBinding3 == null) {
      imageView = null;
    } else {
      imageView = itemStorageManagerBinding3.iconView;
    }
    if (imageView != null) {
      imageView.setVisibility(z ? 0 : 8);
    }
    // Only the known file categories are clickable.
    if (this.categoryNames.contains(tag)) {
      // When the tag is not listed, no listener is set here, so a listener installed by an earlier
      // bind of this view stays in place.
      setOnClickListener(view5 -> onCategoryClick(this, tag, i, view5));
    }
  }

  /**
   * Unlike bindCategory, i2 here is a background resource id and z controls the size view rather
   * than the icon. The icon is always shown, and a click listener is installed for every tag.
   */
  public final void bindSuggestion(final String str, final int i, int i2, boolean z) {
    ItemStorageManagerBinding itemStorageManagerBinding = this.binding;
    View view = null;
    View view2 = itemStorageManagerBinding == null ? null : itemStorageManagerBinding.backgroundView;
    if (view2 != null) {
      view2.setBackgroundResource(i2);
    }
    ItemStorageManagerBinding itemStorageManagerBinding2 = this.binding;
    TextView textView = itemStorageManagerBinding2 == null ? null : itemStorageManagerBinding2.titleView;
    if (textView != null) {
      textView.setText(i);
    }
    if (z) {
      ItemStorageManagerBinding itemStorageManagerBinding3 = this.binding;
      View view3 = itemStorageManagerBinding3 == null ? null : itemStorageManagerBinding3.sizeView;
      if (view3 != null) {
        view3.setVisibility(0);
      }
    } else {
      ItemStorageManagerBinding itemStorageManagerBinding4 = this.binding;
      View view4 = itemStorageManagerBinding4 == null ? null : itemStorageManagerBinding4.sizeView;
      if (view4 != null) {
        view4.setVisibility(8);
      }
    }
    ItemStorageManagerBinding itemStorageManagerBinding5 = this.binding;
    if (itemStorageManagerBinding5 != null) {
      view = itemStorageManagerBinding5.iconView;
    }
    if (view != null) {
      view.setVisibility(0);
    }
    setOnClickListener(view5 -> onSuggestionClick(str, this, i, view5));
  }
}
