/*
 * Lets ViewModelProvider create a CategoryAlbumViewModel holding a category name, which the
 * default no-argument factory cannot supply.
 */
package app.launch;

import com.transsion.filemanagerx.ui.categorys.base.album.CategoryAlbumViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryAlbumViewModelFactory extends androidx.lifecycle.ViewModelProvider.NewInstanceFactory {
    private final String categoryName;

    public CategoryAlbumViewModelFactory(String categoryName) {
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        this.categoryName = categoryName;
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // The requested class is ignored; asking for anything but CategoryAlbumViewModel or a
        // supertype fails only where the caller uses the cast result.
        return (T) new CategoryAlbumViewModel(this.categoryName);
    }
}
