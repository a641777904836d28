/*
 * A ViewModelProvider factory that builds its app-files view model with the package name given at
 * construction. The requested class is never checked: every request gets that view model, so the
 * cast fits only callers asking for that type.
 */
package app.launch;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.transsion.filemanagerx.ui.appfiles.whatsapp.viewmodel.WhatsAppViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class WhatsAppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final String packageName;

    public WhatsAppViewModelFactory(String appPackage) {
        Intrinsics.checkNotNullParameter(appPackage, "appPackage");
        this.packageName = appPackage;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory, androidx.lifecycle.ViewModelProvider.NewInstanceFactory
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        return (T) new WhatsAppViewModel(this.packageName);
    }
}
