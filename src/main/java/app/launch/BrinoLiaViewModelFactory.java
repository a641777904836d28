package app.launch;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.transsion.filemanagerx.ui.brinolia.BrinoLiaViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a BrinoLiaViewModel whatever class is asked for; the cast holds only when the caller
 * asks for that type.
 */
public final class BrinoLiaViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @Override // androidx.lifecycle.ViewModelProvider.Factory, androidx.lifecycle.ViewModelProvider.NewInstanceFactory
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        return (T) new BrinoLiaViewModel();
    }
}
