package app.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaScanner {

    /**
     * Null arguments are ignored silently.
     */
    public static void scanFile(Context context, File target) {
        if (context == null) {
            return;
        }
        if (target == null) {
            return;
        }
        try {
            // The absolute path becomes a file URI for the scanner broadcast.
            String scanFilePath = "file://" + target.getAbsolutePath();
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.parse(scanFilePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
