/*
 * Checks the Recent page's day groups end to end. The test writes PDFs with chosen modification
 * times into the emulated shared storage, has the app's view model load them again, and waits
 * until all four of its groups hold files. Each time is placed relative to local midnight, so that
 * each file belongs to exactly one group or to none.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.android.datastore.model.FileGroupModel;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.MediaProviderStandIn;
import com.transsion.filemanagerx.app.AppApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

/** The Recent page's groups: the app's start loads the storage's files into Today, Yesterday, 7 days and 30 days. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RecentGroupsTest {
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Writes a tiny file that starts with a PDF header at the path under the shared storage,
     * creating its folders. The time is set after the write, since writing would stamp the current
     * time.
     */
    private static void file(String path, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4\n".getBytes());
        file.setLastModified(modified);
    }

    private static List<String> names(FileGroupModel group) {
        List<String> names = new ArrayList<>();
        for (FileInfoModel model : group.getFileList()) {
            names.add(model.getDisplayName());
        }
        return names;
    }

    /**
     * A group counts as loaded once it exists and holds at least one file; before that, its value
     * may still be null.
     */
    private static boolean loaded(FileGroupModel group) {
        return group != null && !group.getFileList().isEmpty();
    }

    @Test
    public void filesGoToTheGroupOfTheirDayAndHiddenOnesAndOlderOnesStayOut() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        // the emulated phone's clock shows the real time, as the files' dates do
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Allows app op 92 for the app's package before the application exists, as AppDriver's
        // start does.
        new ShadowAppOpsManager().setMode(92, Process.myUid(), "com.transsion.filemanagerx", AppOpsManager.MODE_ALLOWED);
        // With LazyApplication on, this first fetch creates the application, after the op and the
        // clock are set.
        RuntimeEnvironment.getApplication();
        MediaProviderStandIn.register();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        file("Documents/today.pdf", today + 1000);
        file("Documents/.hidden.pdf", today + 1000);
        // Half a day before midnight is noon yesterday, whatever the hour the test runs; today +
        // 1000 is one second into today.
        file("Documents/yesterday.pdf", today - DAY / 2);
        // 3 days back falls in the 7-day group, 20 days back in the 30-day group, and 40 days back
        // in none.
        file("Documents/week.pdf", today - 3 * DAY);
        file("Documents/month.pdf", today - 20 * DAY);
        file("Documents/old.pdf", today - 40 * DAY);
        // files appeared after the start: a media change loads the groups again
        AppApplication.getAppVM().ensureRecentJob();
        AppViewModel vm = AppApplication.getAppVM();
        // the four groups are posted one after another
        for (int i = 0; i < 200 && !(loaded(vm.getTodayGroup().getValue()) && loaded(vm.getYesterdayGroup().getValue())
                && loaded(vm.getSevenDayGroup().getValue()) && loaded(vm.getThirtyDayGroup().getValue())); i++) {
            // Waits up to 200 × 25 ms, 5 s, draining the main looper each round so that posted
            // groups are delivered.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The hidden file has today's time too, so it must be kept out of Today even though its
        // date fits.
        assertEquals(List.of("today.pdf"), names(vm.getTodayGroup().getValue()));
        assertEquals(List.of("yesterday.pdf"), names(vm.getYesterdayGroup().getValue()));
        assertEquals(List.of("week.pdf"), names(vm.getSevenDayGroup().getValue()));
        assertEquals(List.of("month.pdf"), names(vm.getThirtyDayGroup().getValue()));
    }
}
