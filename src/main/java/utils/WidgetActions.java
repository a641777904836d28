/*
 * A singleton, reached through instance, for widget follow-up work. handleAction queues a one-time
 * WorkManager job for layout type 1 and does nothing for any other type. deleteWidget clears the
 * widget's stored file list.
 */
package utils;

import android.content.Context;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.transsion.filemanagerx.widgets.WidgetDeleteWork;
import com.transsion.filemanagerx.widgets.WidgetFileStore;

/**
 * What a home-screen widget does once its file was opened (WidgetActivity): the new-files widget
 * (layout type 1) whose files are all read is deleted, in the background (WidgetDeleteWork).
 */
public final class WidgetActions {
    public static final WidgetActions instance = new WidgetActions();

    private WidgetActions() {
    }

    public void handleAction(Context context, int layoutType) {
        Log.d("WidgetActions", "handleAction: layoutType = " + layoutType);
        if (layoutType == 1) {
            // enqueue returns at once, and WorkManager runs the job later on its own threads.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(WidgetDeleteWork.class));
        }
    }

    /** Drops the widget's files, so the widget shows none. */
    public void deleteWidget(Context context) {
        WidgetFileStore.store.get().clear();
        Log.d("WidgetActions", "deleteWidget: the widget's files are gone");
    }
}
