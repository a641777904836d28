/*
 * Shows files of one category, such as documents, audio or images, in an album-style list.
 * readArguments fills bucketId and albumName from the fragment arguments. createViewModel builds
 * the view model from the album type's category name, and reloadData asks it to load files for
 * that type and bucket. Title text, tabs and analytics events are derived from the current album
 * type. Document categories get six filter tabs, and other categories get none.
 */
package filemanager.category;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.ui.categorys.base.CategoryFileViewModel;
import com.transsion.filemanagerx.views.AppFootOperationBar;

import appcontext.AppContext;

import kotlin.Pair;
import kotlin.TuplesKt;

import app.filelist.BaseAlbumFragment;

import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;

import kotlin.collections.MapsKt;

import java.util.Map;

import app.launch.CategoryViewModelFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.volume.CategoryItem;

public class CategoryFileFragment extends BaseAlbumFragment<CategoryFileViewModel> {
   public static final CategoryFileFragment.Companion companion = new CategoryFileFragment.Companion((DefaultConstructorMarker)null);
   /**
    * -1 is kept when no arguments bundle exists, and it is passed to startLoad unchanged.
    */
   private long bucketId;
   private String albumName;
   /**
    * This is always true, so isRootPage always reports this fragment as a root page.
    */
   private final boolean searchEnabled;

   public CategoryFileFragment() {
      this.bucketId = -1L;
      this.albumName = "";
      this.searchEnabled = true;
   }

   @Override
   public void onCategoryChanged(String category) {
      // A null category reports nothing.
      if (category == null) {
         return;
      }

      TrackEvent event;
      switch(category) {
      case "Apk":
         event = TrackEvent.CATEGORY_APK_SHOW;
         break;
      case "Zip":
         event = TrackEvent.CATEGORY_ZIPS_SHOW;
         break;
      case "Audio":
         event = TrackEvent.CATEGORY_MUSIC_SHOW;
         break;
      case "Image":
         event = TrackEvent.CATEGORY_IMAGE_SHOW;
         break;
      case "Other":
         event = TrackEvent.CATEGORY_OTHER_SHOW;
         break;
      case "Video":
         event = TrackEvent.CATEGORY_VIDEO_SHOW;
         break;
      case "Document":
         event = TrackEvent.CATEGORY_DOC_SHOW;
         break;
      // Unknown category keys map to no event, so nothing is reported for them.
      default:
         event = null;
      }

      if (event != null) {
         FileManagerTracker.INSTANCE.reportQuickEvent(event);
      }

   }

   @Override
   public CategoryItem getDefaultAlbumType() {
      String title = AppContext.ctx().getString(R.string.category_other);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.category_other)");
      // When no album type is chosen, the default is the localized "other" category with the key
      // "Other".
      CategoryItem item = new CategoryItem(title, "Other");
      return item;
   }

   @Override
   public AppFootOperationBar.ActionGenerator<BaseAlbumFragment<CategoryFileViewModel>> getFootActionCallback() {
      return new AppFootOperationBar.FolderActionGenerator<>();
   }

   @Override
   public Map<String, Pair<Integer, String>> getTabMap() {
      // Each entry maps a tab key to its position and its display title. "All" and "Others" use
      // localized strings, while DOC, PPT, XLS and PDF are literal.
      Pair[] tabs = new Pair[6];
      String title = AppContext.ctx().getString(R.string.category_all);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.category_all)");
      int index = 0;
      tabs[index] = TuplesKt.to("All", new Pair<>(index, title));
      index = 1;
      tabs[index] = TuplesKt.to("DOC", new Pair<>(index, "DOC"));
      index = 2;
      tabs[index] = TuplesKt.to("PPT", new Pair<>(index, "PPT"));
      index = 3;
      tabs[index] = TuplesKt.to("XLS", new Pair<>(index, "XLS"));
      index = 4;
      tabs[index] = TuplesKt.to("PDF", new Pair<>(index, "PDF"));
      title = AppContext.ctx().getString(R.string.category_other);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "ctx().getString(R.string.category_other)");
      index = 5;
      tabs[index] = TuplesKt.to("Others", new Pair<>(index, title));
      // Kotlin's mapOf over pairs keeps insertion order, so tabs appear in the order of positions
      // 0 to 5.
      Map<String, Pair<Integer, String>> tabMap = MapsKt.mapOf(tabs);
      return tabMap;
   }

   @Override
   public boolean hasTabs() {
      CategoryItem albumType = this.getAlbumType();
      boolean result;
      // Tabs are shown only for the "Document" type, and a null album type yields false.
      if (kotlin.jvm.internal.Intrinsics.areEqual(albumType != null ? albumType.getType() : null, "Document")) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public boolean isRootPage() {
      return this.searchEnabled;
   }

   @Override
   public void reloadData() {
      CategoryItem albumType = this.getAlbumType();
      // Without an album type no load is started, so the list keeps whatever it had.
      if (albumType != null) {
         this.getViewModel().startLoad(albumType.getType(), this.bucketId);
      }

   }

   @Override
   public String getTitleText() {
      String title;
      // Precedence is a non-empty album name first, then the album type's title, then the
      // localized "other" string.
      if (this.albumName.length() > 0) {
         title = this.albumName;
      } else if (this.getAlbumType() != null) {
         CategoryItem albumType = this.getAlbumType();
         kotlin.jvm.internal.Intrinsics.checkNotNull(albumType);
         title = albumType.getTitle();
      } else {
         title = AppContext.ctx().getString(R.string.category_other);
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "{\n                Core.c…gory_other)\n            }");
      }

      return title;
   }

   @Override
   public CategoryFileViewModel createViewModel() {
      CategoryItem albumType = this.getAlbumType();
      String categoryName;
      // A missing album type or category name falls back to an empty string for the factory.
      if (albumType == null || (categoryName = albumType.getCategoryName()) == null) {
         categoryName = "";
      }

      CategoryViewModelFactory factory = new CategoryViewModelFactory(categoryName);
      // ViewModelProvider returns the view model already held in this fragment's store if one
      // exists, so the factory's category name only matters on first creation.
      this.setViewModel(new ViewModelProvider(this, factory).get(CategoryFileViewModel.class));
      return this.getViewModel();
   }

   @Override
   protected void readArguments(Bundle savedInstanceState) {
      String name = null;
      // The superclass reads its arguments first, presumably the album type that the other methods
      // rely on.
      super.readArguments(savedInstanceState);
      Bundle arguments = this.getArguments();
      long id;
      if (arguments != null) {
         // Bundle.getLong returns 0, not -1, when the key is absent, so bucketId is -1 only when
         // there is no arguments bundle at all.
         id = arguments.getLong("bucket_id");
      } else {
         id = -1L;
      }

      this.bucketId = id;
      arguments = this.getArguments();
      if (arguments != null) {
         name = arguments.getString("album_name");
      }

      // A missing name becomes "", which makes getTitleText fall through to the album type's
      // title.
      if (name == null) {
         name = "";
      }

      this.albumName = name;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
