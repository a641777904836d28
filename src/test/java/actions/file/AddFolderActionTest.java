package actions.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.datastore.model.FileInfoModel;
import com.transsion.widgetslib.dialog.PromptDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** New folder: the name dialog refuses a name it can't take, and a good name makes the folder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AddFolderActionTest {
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDialogRefusesAnInvalidNameAndMakesTheFolder() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        new ShadowAppOpsManager().setMode(92, Process.myUid(), "com.transsion.filemanagerx", AppOpsManager.MODE_ALLOWED);
        RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        FileInfoModel folder = new FileInfoModel();
        folder.setPath(dir.getPath());
        folder.setDir(true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new AddFolderAction().showNewFolderDialog("Test", new WeakReference<>(activity), folder);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = editText(dialog.getWindow().getDecorView());
        Button done = ((PromptDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);

        input.setText("notes.");
        assertFalse(done.isEnabled());
        input.setText("Notes");
        assertTrue(done.isEnabled());
        done.performClick();
        for (int i = 0; i < 100 && !new File(dir, "Notes").isDirectory(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(dir, "Notes").isDirectory());
    }
}
