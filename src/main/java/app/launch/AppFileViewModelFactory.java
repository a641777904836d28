/*
 * Supplies ViewModelProvider with an AppFileViewModel built for one app package, an argument the
 * default no-argument factory cannot pass in.
 */
package app.launch;

import com.transsion.filemanagerx.ui.appfiles.AppFileViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class AppFileViewModelFactory extends androidx.lifecycle.ViewModelProvider.NewInstanceFactory {
    private final String appPackage;

    public AppFileViewModelFactory(String appPackage) {
        Intrinsics.checkNotNullParameter(appPackage, "appPackage");
        this.appPackage = appPackage;
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // modelClass is not consulted, so callers must request AppFileViewModel or a supertype for
        // the unchecked cast to hold.
        return (T) new AppFileViewModel(this.appPackage);
    }
}
