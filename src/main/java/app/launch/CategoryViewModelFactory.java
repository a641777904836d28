/*
 * ViewModel factory that ignores the requested class and always constructs a CategoryFileViewModel
 * for the name given at construction. The Intrinsics checks reject null arguments.
 */
package app.launch;

import com.transsion.filemanagerx.ui.categorys.base.CategoryFileViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Factory that builds every requested view model as a CategoryFileViewModel bound to one category
 * name, whatever class is asked for.
 */
public final class CategoryViewModelFactory extends androidx.lifecycle.ViewModelProvider.NewInstanceFactory {
    private final String categoryName;

    public CategoryViewModelFactory(String categoryName) {
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        this.categoryName = categoryName;
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // A new instance on every call; ViewModelProvider caches it per owner and key, so one
        // owner reuses it.
        return (T) new CategoryFileViewModel(this.categoryName);
    }
}
