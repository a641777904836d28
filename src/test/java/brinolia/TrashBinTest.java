package brinolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;

import com.android.datastore.model.FileInfoModel;
import com.transsion.brinolia.database.TranDataBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

/** The recycle bin: files go to the trash and its database, come back to their path, go for good, and expire after 30 days. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TrashBinTest {
    private static final long DAY = 24L * 3600;

    private static FileInfoModel file(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        FileInfoModel model = new FileInfoModel();
        model.setPath(file.getPath());
        model.setDisplayName(name);
        model.setTitle(name);
        model.setRelativePath("Download/");
        model.setMimeType("text/plain");
        model.setSize(file.length());
        return model;
    }

    private static List<FileInfoModel> bin() throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> TranBinOperator.Companion.getInstance().query(cont));
    }

    private static TreeSet<String> names(List<FileInfoModel> models) {
        TreeSet<String> names = new TreeSet<>();
        for (FileInfoModel model : models) {
            names.add(model.getDisplayName());
        }
        return names;
    }

    private static FileInfoModel entry(String name) throws Exception {
        for (FileInfoModel model : bin()) {
            if (model.getDisplayName().equals(name)) {
                return model;
            }
        }
        throw new AssertionError(name + " is not in the bin");
    }

    @Test
    public void trashRestoreDeleteAndThirtyDayPurge() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        new ShadowAppOpsManager().setMode(92, Process.myUid(), "com.transsion.filemanagerx", AppOpsManager.MODE_ALLOWED);
        Application app = RuntimeEnvironment.getApplication();
        TranBinOperator operator = TranBinOperator.Companion.getInstance();
        FileInfoModel a = file("a.txt");
        FileInfoModel b = file("b.txt");

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> operator.trash(app, List.of(a, b), null, cont));
        assertFalse(new File(a.getPath()).exists());
        assertFalse(new File(b.getPath()).exists());
        assertEquals(new TreeSet<>(List.of("a.txt", "b.txt")), names(bin()));

        FileInfoModel trashedA = entry("a.txt");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> operator.recover(app, List.of(trashedA), null, cont));
        assertTrue(new File(a.getPath()).exists());
        assertEquals(new TreeSet<>(List.of("b.txt")), names(bin()));

        FileInfoModel trashedB = entry("b.txt");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> operator.delete(app, List.of(trashedB), null, cont));
        assertTrue(bin().isEmpty());
        assertFalse(new File(trashedB.getPath()).exists());

        FileInfoModel old = file("old.txt");
        FileInfoModel recent = file("recent.txt");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> operator.trash(app, new ArrayList<>(List.of(old, recent)), null, cont));
        String oldInBin = entry("old.txt").getPath();
        long now = System.currentTimeMillis() / 1000;
        TranDataBase db = TranDataBase.companion.getDatabase(app, null);
        db.getOpenHelper().getWritableDatabase().execSQL("UPDATE tran_bin_fm SET tran_time = ? WHERE display_name = ?", new Object[] {now - 31 * DAY, "old.txt"});
        db.getOpenHelper().getWritableDatabase().execSQL("UPDATE tran_bin_fm SET tran_time = ? WHERE display_name = ?", new Object[] {now - 29 * DAY, "recent.txt"});
        db.close();

        assertEquals(new TreeSet<>(List.of("recent.txt")), names(bin()));
        assertFalse(new File(oldInBin).exists());
    }
}
