package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings put into the key-value store are read back, and they live in the app's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MmkvStoreTest {
    @Test
    public void storesAndReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        MmkvStore.Companion.init(context);
        MmkvStore store = MmkvStore.Companion.getDefault();
        assertFalse(store.getBoolean("is_show_hide_file"));
        store.putBoolean("is_show_hide_file", true);
        store.putLong("markpoint_recent_file_time", 1234L);
        assertTrue(store.getBoolean("is_show_hide_file"));
        assertEquals(Long.valueOf(1234L), store.getLong("markpoint_recent_file_time"));
        assertTrue(store.containsKey("markpoint_recent_file_time"));
        assertTrue(MMKV.defaultMMKV().decodeBool("is_show_hide_file", false));
        // Each store id is its own file.
        assertFalse(MmkvStore.Companion.getInstance("document_permission").getBoolean("is_show_hide_file"));
        assertEquals(1234L, context.getSharedPreferences("mmkv_mmkv.default", Context.MODE_PRIVATE)
                .getLong("markpoint_recent_file_time", 0L));
    }
}
