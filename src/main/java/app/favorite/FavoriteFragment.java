/*
 * Configures a favorites album screen on top of BaseAlbumFragment. It supplies a localized title,
 * no tabs, an empty tab map, a trash-style footer action generator and no default album type. Its
 * view model comes from a factory-backed ViewModelProvider, and a reload just tells that view
 * model to start loading.
 */
package app.favorite;

import androidx.lifecycle.ViewModelProvider;

import app.filelist.BaseAlbumFragment;
import app.launch.FavoriteViewModelFactory;
import app.volume.CategoryItem;

import com.transsion.filemanagerx.ui.favorite.FavoriteViewModel;
import com.transsion.filemanagerx.views.AppFootOperationBar;

import kotlin.collections.MapsKt;

import java.util.Map;

public class FavoriteFragment extends BaseAlbumFragment<FavoriteViewModel> {


    private boolean selectMode;

    @Override
    public String getTitleText() {
        String title = getString(com.transsion.filemanagerx.R.string.favorite);
        // Throws with this label as its message if getString handed back null, so a non-null title
        // is always returned.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.favorite)");
        return title;
    }

    @Override
    public Map<String, kotlin.Pair<Integer, String>> getTabMap() {
        return MapsKt.emptyMap();
    }

    @Override
    public FavoriteViewModel createViewModel() {
        // The provider scopes the view model to this fragment, so repeated calls on the same owner
        // get the stored instance. The result is kept through setViewModel and then read back
        // through getViewModel.
        setViewModel(new ViewModelProvider(this, new FavoriteViewModelFactory()).get(FavoriteViewModel.class));
        return getViewModel();
    }


    @Override
    public AppFootOperationBar.ActionGenerator<BaseAlbumFragment<FavoriteViewModel>> getFootActionCallback() {
        return new AppFootOperationBar.TrashActionGenerator<>();
    }

    @Override
    public boolean hasTabs() {
        return false;
    }

    @Override
    public boolean isRootPage() {
        return selectMode;
    }

    @Override
    public void reloadData() {
        getViewModel().startLoad();
    }

    @Override
    public CategoryItem getDefaultAlbumType() {
        return null;
    }
}
