/*
 * Screen that lists the files belonging to one app, with eight category tabs running from All to
 * Other. The album type's name is passed as the package name to the view model factory, and its
 * label becomes the title; when there is no label, the title falls back to the app_whatsapp
 * string. Loading starts only once an album type is set. Changing category records a mark point
 * when that package is com.whatsapp, and split screen is offered only on foldable devices.
 */
package app.files.category;

import androidx.lifecycle.ViewModelProvider;

import appcontext.AppContext;
import app.device.DeviceHelper;
import app.filemanager.MarkPointUtils;
import app.filelist.BaseAlbumFragment;
import app.launch.AppFileViewModelFactory;
import app.volume.CategoryItem;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.ui.appfiles.AppFileViewModel;
import com.transsion.filemanagerx.views.AppFootOperationBar;

import java.util.Map;

public class AppFileFragment extends BaseAlbumFragment<AppFileViewModel> {
    private boolean selectAllFlag;

    @Override
    public CategoryItem getDefaultAlbumType() {
        // This is the type used when none is chosen: the localized Other label with the name
        // Other, which matches the last key in getTabMap.
        String title = AppContext.ctx().getString(R.string.category_other);
        return new CategoryItem(title, "Other");
    }

    @Override
    public AppFootOperationBar.ActionGenerator<BaseAlbumFragment<AppFileViewModel>> getFootActionCallback() {
        return new AppFootOperationBar.FolderActionGenerator<>();
    }

    @Override
    public Map<String, kotlin.Pair<Integer, String>> getTabMap() {
        // Keys are category names, and each value pairs a tab index from 0 to 7 with its localized
        // label; for example, Zip maps to (5, the category_zip text).
        kotlin.Pair[] pairs = new kotlin.Pair[]{kotlin.TuplesKt.to("All", new kotlin.Pair<>(0, AppContext.ctx().getString(R.string.category_all))), kotlin.TuplesKt.to("Image", new kotlin.Pair<>(1, AppContext.ctx().getString(R.string.category_image))), kotlin.TuplesKt.to("Audio", new kotlin.Pair<>(2, AppContext.ctx().getString(R.string.category_audio))), kotlin.TuplesKt.to("Video", new kotlin.Pair<>(3, AppContext.ctx().getString(R.string.category_video))), kotlin.TuplesKt.to("Document", new kotlin.Pair<>(4, AppContext.ctx().getString(R.string.category_document))), kotlin.TuplesKt.to("Zip", new kotlin.Pair<>(5, AppContext.ctx().getString(R.string.category_zip))), kotlin.TuplesKt.to("Apk", new kotlin.Pair<>(6, AppContext.ctx().getString(R.string.category_apk))), kotlin.TuplesKt.to("Other", new kotlin.Pair<>(7, AppContext.ctx().getString(R.string.category_other)))};
        // Kotlin's mapOf keeps the pair order, so iterating the map follows indexes 0 through 7.
        return kotlin.collections.MapsKt.mapOf(pairs);
    }

    @Override
    public boolean hasTabs() {
        return true;
    }

    @Override
    public boolean isRootPage() {
        return this.selectAllFlag;
    }

    @Override
    public void reloadData() {
        // Without an album type there is no package to load for, so no load is started.
        if (this.getAlbumType() != null) {
            this.getViewModel().startLoad();
        }

    }

    @Override
    public String getTitleText() {
        String title;
        CategoryItem albumType = this.getAlbumType();
        if (albumType != null) {
            String albumTitle = albumType.getLabel();
            if (albumTitle != null) {
                title = albumTitle;
                return title;
            }
        }

        // Reached when the album type is null or has a null label.
        title = AppContext.ctx().getString(R.string.app_whatsapp);
        return title;
    }

    @Override
    public AppFileViewModel createViewModel() {
        CategoryItem albumType = this.getAlbumType();
        String packageName = null;
        if (albumType != null) {
            packageName = albumType.getName();
        }

        // Falls back to an empty package name when either the album type or its name is null, so
        // the factory never receives null.
        if (packageName == null) {
            packageName = "";
        }

        AppFileViewModelFactory factory = new AppFileViewModelFactory(packageName);
        // A ViewModelProvider scoped to this fragment returns the stored AppFileViewModel if one
        // already exists, so the factory's package name only takes effect on first creation.
        this.setViewModel(new ViewModelProvider(this, factory).get(AppFileViewModel.class));
        return this.getViewModel();
    }

    @Override
    public boolean canUseSplitScreen() {
        return DeviceHelper.INSTANCE.isFoldableScreen();
    }

    @Override
    public void onCategoryChanged(String category) {
        super.onCategoryChanged(category);
        CategoryItem albumType = this.getAlbumType();
        // areEqual accepts a null name. Only the exact package com.whatsapp records the mark
        // point, with the argument 1.
        if (albumType != null && kotlin.jvm.internal.Intrinsics.areEqual(albumType.getName(), "com.whatsapp")) {
            MarkPointUtils.INSTANCE.addWhatsAppStatusShowMarkPoint(1);
        }

    }
}
