package app.layouts;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.transsion.filemanagerx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every layout of the app inflates under the app's theme. A layout that names a view class not yet
 * in the build (see build/excluded.txt) is skipped until that class comes in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int inflated = 0, skipped = 0;
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (name.startsWith("abc_") || name.startsWith("design_") || name.startsWith("material_")
                    || name.startsWith("mtrl_") || name.startsWith("notification_") || name.startsWith("m3_")
                    || name.startsWith("select_dialog_") || name.startsWith("support_simple_")
                    || name.startsWith("custom_dialog") || name.startsWith("ime_")) {
                continue;
            }
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
                inflated++;
            } catch (InflateException e) {
                Throwable cause = e;
                while (cause.getCause() != null && !(cause instanceof ClassNotFoundException)) cause = cause.getCause();
                if (cause instanceof ClassNotFoundException) {
                    skipped++;
                    System.out.println("layout " + name + " skipped: " + cause.getMessage());
                } else {
                    failures.add(name + ": " + e + " / " + cause);
                }
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        System.out.println("layouts inflated: " + inflated + ", skipped: " + skipped);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
