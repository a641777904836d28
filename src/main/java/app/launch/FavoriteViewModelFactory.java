/*
 * Factory that answers every create call with a new FavoriteViewModel, whatever class is
 * requested, via an unchecked cast.
 */
package app.launch;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.transsion.filemanagerx.ui.favorite.FavoriteViewModel;

public final class FavoriteViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new FavoriteViewModel();
    }
}
