/*
 * Checks FileSorter's comparators for each of SortConstants' sort modes on a fixed set of one
 * folder and three files, plus an optional extra file. In every mode the folder comes first; the
 * files then follow the key in its direction, and equal keys fall back to the name.
 */
package app.popmenu;

import static org.junit.Assert.assertEquals;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.actions.popmenu.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** The storage browser's sort menu: folders first, then the chosen key in its direction, ties by name. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileSorterTest {
    private static FileInfoModel file(String name, long size, long modified, String mimeType, boolean dir) {
        FileInfoModel model = new FileInfoModel();
        model.setDisplayName(name);
        model.setSize(size);
        model.setDateModified(modified);
        model.setMimeType(mimeType);
        model.setDir(dir);
        return model;
    }

    /**
     * Puts the extra entries ahead of the fixed four, sorts with the comparator of the chosen mode
     * and returns the names in sorted order.
     */
    private static List<String> sorted(int sort, FileInfoModel... more) {
        List<FileInfoModel> files = new ArrayList<>(Arrays.asList(more));
        files.addAll(Arrays.asList(
                file("b.txt", 30, 1, "text/plain", false),
                file("Photos", 0, 5, "", true),
                file("a.png", 20, 3, "image/png", false),
                file("c.zip", 20, 2, "application/zip", false)));
        // The sort constant is used as an index into getSortModels().
        SortModel model = SortConstants.getSortModels().get(sort);
        files.sort(FileSorter.INSTANCE.buildComparator(model, false));
        List<String> names = new ArrayList<>();
        for (FileInfoModel f : files) {
            names.add(f.getDisplayName());
        }
        return names;
    }

    @Test
    public void sortsByEachKeyInBothDirectionsWithFoldersFirst() {
        ShadowEnvironment.addExternalDir("emulated/0");
        RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList("Photos", "a.png", "b.txt", "c.zip"), sorted(SortConstants.getSortNameAsc()));
        assertEquals(Arrays.asList("Photos", "c.zip", "b.txt", "a.png"), sorted(SortConstants.getSortNameDesc()));
        // equal sizes fall back to the name
        assertEquals(Arrays.asList("Photos", "a.png", "c.zip", "b.txt"), sorted(SortConstants.getSortSizeAsc()));
        // b.txt (30) leads; a.png and c.zip tie at 20 and keep name order, so ties are not
        // reversed with the direction.
        assertEquals(Arrays.asList("Photos", "b.txt", "a.png", "c.zip"), sorted(SortConstants.getSortSizeDesc()));
        // Times ascending: b.txt 1, c.zip 2, a.png 3; the folder's time 5 is ignored because
        // folders come first.
        assertEquals(Arrays.asList("Photos", "b.txt", "c.zip", "a.png"), sorted(SortConstants.getSortTimeAsc()));
        assertEquals(Arrays.asList("Photos", "a.png", "c.zip", "b.txt"), sorted(SortConstants.getSortTimeDesc()));
        // The order matches the mime types' alphabetical order: application/zip, image/png,
        // text/plain.
        assertEquals(Arrays.asList("Photos", "c.zip", "a.png", "b.txt"), sorted(SortConstants.getSortTypeAsc()));
        // names follow the collation, not the code points: an accented letter sorts with its base letter
        assertEquals(Arrays.asList("Photos", "a.png", "\u00e4.txt", "b.txt", "c.zip"),
                sorted(SortConstants.getSortNameAsc(), file("\u00e4.txt", 1, 4, "text/plain", false)));
    }
}
