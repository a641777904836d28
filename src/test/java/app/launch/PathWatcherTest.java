/*
 * Checks PathWatcher against a real temporary folder. After watchPath, deleting a file reaches the
 * callback as one event with code 512; stopWatching stops later reports; a further watchPath on
 * the same folder reports changes again. The callback may run off the test thread, so events go
 * into a CopyOnWriteArrayList and the test polls with short sleeps.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The storage browser refreshes a folder when PathWatcher reports a change in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathWatcherTest {
    @Test
    public void reportsADeletedFileStopsWhenAskedAndWatchesAgain() throws Exception {
        File dir = Files.createTempDirectory("watched").toFile();
        File doomed = new File(dir, "a.txt");
        File kept = new File(dir, "b.txt");
        assertTrue(doomed.createNewFile() && kept.createNewFile());
        List<Integer> events = new CopyOnWriteArrayList<>();
        PathWatcher watcher = new PathWatcher();
        watcher.setCallback(event -> {
            events.add(event);
            return Unit.INSTANCE;
        });
        watcher.watchPath(dir.getPath());
        assertTrue(doomed.delete());
        // Polls up to 100 × 50 ms, 5 s, and stops as soon as the first event lands.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(512), events);

        watcher.stopWatching();
        assertTrue(kept.delete());
        // With no event to wait for, a fixed half second gives a late one time to arrive before
        // the count is checked.
        Thread.sleep(500);
        assertEquals(1, events.size());

        // the browser watches the same folder again when it comes back to it
        watcher.watchPath(dir.getPath());
        assertTrue(doomed.createNewFile() && doomed.delete());
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(50);
        }
        // Creating and deleting the file may report more than one event, so only a count above one
        // is required; the list's text is the failure message.
        assertTrue(events.toString(), events.size() > 1);
    }
}
