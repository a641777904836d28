/*
 * Robolectric tests that run on the plain Application with the app theme wrapped around it. One
 * test inflates the album screen binding and checks its views. The other binds an ItemModel to an
 * ImageItemHolder with a SelectionHost that records the item it is handed, then clicks the tile.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.transsion.filemanagerx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.databinding.CategoryAlbumBinding;
import app.databinding.ImageItemBinding;
import app.trash.ui.ImageItemHolder;
import app.ui.selection.SelectionHost;
import app.volume.ItemModel;

/**
 * The album screen's layout binds every view the page uses, and an album tile shows its bucket's
 * name and file count and hands a tap to its host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumTileTest {

    private static LayoutInflater inflater() {
        // Inflating through this ContextThemeWrapper applies R.style.AppTheme to every view these
        // tests build.
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void albumScreenBindsItsViews() {
        CategoryAlbumBinding binding = CategoryAlbumBinding.inflate(inflater());
        assertNotNull(binding.layoutImageAlbumEmpty.tvEmptyMsg);
        assertNotNull(binding.toolbar.getMenu().findItem(R.id.menu_setting));
        // The layout itself must set the grid layout manager, since nothing but inflation runs
        // before this check.
        assertTrue(binding.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void tileShowsNameAndCountAndOpensOnTap() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageItemBinding views = ImageItemBinding.inflate(inflater(), parent, false);
        ImageItemHolder holder = new ImageItemHolder(views);
        ItemModel album = new ItemModel();
        // The id set here is what getBucketId is expected to return after the click, checked as 7.
        album.setId(7L);
        album.setName("Camera");
        album.setCount(12);
        // A one-element array lets the anonymous host write back the item it receives.
        final ItemModel[] opened = new ItemModel[1];
        holder.bind(album, new SelectionHost<ItemModel>() {
            @Override
            public boolean selectItem(ItemModel item) {
                opened[0] = item;
                return true;
            }
        });
        assertEquals("Camera", views.imageItemText.getText().toString());
        // The count of 12 must appear as its plain decimal text.
        assertEquals("12", views.imageItemTextNum.getText().toString());
        views.getRoot().performClick();
        assertEquals(7L, opened[0].getBucketId());
    }
}
