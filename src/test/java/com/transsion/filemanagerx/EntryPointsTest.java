/*
 * Drives the app from its outside entry points, one test each: view links to folders, the search
 * content provider, the PC connection page, a file dropped in from a PC, push broadcasts and the
 * home-screen widget. Each test starts the app as a phone would and then goes in through an
 * intent, a broadcast or a provider query. The results are read from the activity in front, the
 * intents it started, the provider's cursor, or messages logged under fixed tags. The widget test
 * needs the start-up provider set up first, because the widget is removed by background work after
 * its file has been read.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.transsion.filemanagerx.ui.main.MainActivity;
import com.transsion.filemanagerx.ui.outreach.LinkedActivity;
import com.transsion.filemanagerx.ui.outreach.PcConnectLinkActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The ways in from outside the app: links, the PC connection, the widget, the search provider, push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EntryPointsTest {
    @Test
    public void linksOpenTheirFolderOrTheMainScreen() throws Exception {
        // the documents app's root of the shared storage, mapped from /root/ to /storage/
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_VIEW, "",
                "content://com.android.externalstorage.documents/root/emulated/0/Documents", "vnd.android.document/root");
        // A document-root link goes to the link activity rather than the main screen.
        assertTrue(activity instanceof LinkedActivity);
        AppDriver.assertShows(activity, "\"report.pdf\"");
        // its breadcrumbs start at the phone and its storage volume, as from Browse
        AppDriver.assertShows(activity, "#tv_content \"Internal storage\"");
        // a link to a folder of the shared storage by the file provider's external_path
        Intent link = new Intent(activity, LinkedActivity.class)
                .setData(android.net.Uri.parse("content://com.transsion.filemanagerx.fileprovider" + AppDriver.phoneRoot() + "/external_path/Download"));
        // start launches the intent, and follow gives the activity in front once that one has
        // acted, which is how a hand-off to the main screen is seen below.
        activity = AppDriver.follow(AppDriver.start(link));
        AppDriver.assertShows(activity, "\"tool.apk\"");
        // a missing folder, and the main screen's link, open the main screen
        activity = AppDriver.follow(AppDriver.start(new Intent(link).setData(android.net.Uri.parse(
                "content://com.transsion.filemanagerx.fileprovider" + AppDriver.phoneRoot() + "/external_path/Gone"))));
        assertTrue(activity.toString(), activity instanceof MainActivity);
        // Clearing the data leaves only the LAUNCH extra to pick where the link goes.
        activity = AppDriver.follow(AppDriver.start(new Intent(link).setData(null).putExtra("LAUNCH", "MAIN.HOME")));
        assertTrue(activity.toString(), activity instanceof MainActivity);
    }

    @Test
    public void theSearchProviderAnswersAKeywordWithTheFilesFound() throws Exception {
        AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        // The keyword and the current time go in as selection arguments with no projection or
        // selection, and try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.transsion.filemanagerx.provider.FileManagerContentProvider"), null, null,
                new String[] {"report", String.valueOf(System.currentTimeMillis())}, null)) {
            assertTrue(cursor.moveToFirst());
            // The result's "file" column holds one JSON array of the files found, each with a
            // name, a full path and a type.
            JSONArray files = new JSONArray(cursor.getString(cursor.getColumnIndex("file")));
            // Exactly one match is expected for the keyword "report" among the files on the phone.
            assertEquals(files.toString(), 1, files.length());
            assertEquals("report.pdf", files.getJSONObject(0).getString("fileName"));
            assertEquals(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents/report.pdf").getPath(),
                    files.getJSONObject(0).getString("filePath"));
            assertEquals("Document", files.getJSONObject(0).getString("type"));
        }
    }

    @Test
    public void thePcConnectionPageSendsTheSelectionToThePc() throws Exception {
        Activity activity = AppDriver.clickAll(AppDriver.startLikeAPhone(Intent.ACTION_MAIN, ""), "Browse", "PC connection");
        assertTrue(activity.toString(), activity instanceof PcConnectLinkActivity);
        AppDriver.assertShows(activity, "\"PC connection\"");
        activity = AppDriver.click(activity, "Documents");
        activity = AppDriver.longClick(activity, "report.pdf");
        AppDriver.assertShows(activity, "\"1 item selected\"");
        // a long press on the selection hands it to the PC
        activity = AppDriver.longClick(activity, "report.pdf");
        String sent = ShadowLog.getLogsForTag("FileService").toString();
        assertTrue(sent, sent.contains("thumb: ") && sent.contains("report.pdf"));
        // the back key leaves the selection, goes up, and leaves the page (and its PC action)
        activity = AppDriver.backTo(activity, "Browse");
        assertTrue(activity.toString(), activity instanceof com.transsion.filemanagerx.ui.main.MainActivity);
        // After the page has gone, the application's mark-point flag must be off.
        assertTrue(!com.transsion.filemanagerx.app.AppApplication.getMarkPointReady());
    }

    @Test
    public void aFileDraggedInFromThePcShowsOnTheOpenPage() throws Exception {
        Activity activity = AppDriver.clickAll(AppDriver.startLikeAPhone(Intent.ACTION_MAIN, ""), "Browse", "Documents");
        AppDriver.assertShows(activity, "\"report.pdf\"");
        // the IoT service puts the file on the phone, then tells the app
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents/from_pc.pdf").toPath(), new byte[10]);
        activity.sendBroadcast(new Intent("com.transsion.iotservice.action.RECEIVE_DRAG_FILE"));
        AppDriver.assertShows(activity, "\"from_pc.pdf\"");
    }

    @Test
    public void aPushMessageAndThePushAlarmReachTheirReceivers() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        // The id goes in as a long extra; the receiver's log lines below repeat it as 7.
        activity.sendBroadcast(new Intent("tpush.intent.action.PUSH_MESSAGE").putExtra("id", 7L).putExtra("message", "hello"));
        activity.sendBroadcast(new Intent("tpush.intent.action.PUSH_ALARM"));
        AppDriver.settle();
        // The whole PushManager log must match in order: show and click for message 7, then init
        // with the package name.
        assertEquals("[show 7, click 7, init com.transsion.filemanagerx]", AppDriver.messages("PushManager").toString());
        assertTrue(AppDriver.messages("PUSH_").toString(), AppDriver.messages("PUSH_").get(0).endsWith("receive a transmit message, hello"));
        // The first PushSdk line is skipped, and the next two must be the two jobs started in this
        // order, so at least three lines must be logged.
        assertEquals("[start sync_config, start report_tracker]", AppDriver.messages("PushSdk").subList(1, 3).toString());
    }

    @Test
    public void theWidgetOpensItsFileOrTheZipViewerAndGoesOnceItsFilesAreRead() throws Exception {
        Activity main = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        // the start-up provider that a phone starts with the app sets up WorkManager
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.transsion.filemanagerx.androidx-startup");
        // A widget tap on an archive opens the zip viewer, which lists the archive's name and the
        // picture inside it.
        Activity zip = AppDriver.follow(AppDriver.start(AppDriver.widgetClick(main, "Download/photos.zip")));
        AppDriver.assertShows(zip, "\"photos.zip\"");
        AppDriver.assertShows(zip, "\"IMG_1.png\"");
        // the new-files widget (layout type 1): its document opens in a viewer and, with all its
        // files read, the widget is deleted in the background
        Activity widget = AppDriver.start(AppDriver.widgetClick(main, "Documents/report.pdf").putExtra("WIDGET_LAYOUT_TYPE", 1));
        // awaitMessage waits for the deletion line, and the tag's whole log must then hold exactly
        // these three lines in order.
        assertEquals("[handleAction: layoutType = 0, handleAction: layoutType = 1, deleteWidget: the widget's files are gone]",
                AppDriver.awaitMessage("WidgetActions", "deleteWidget: the widget's files are gone").toString());
        // The widget's activity only hands off: it is finishing and has started a view intent for
        // the document.
        assertTrue(widget.isFinishing());
        Intent view = Shadows.shadowOf(widget).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.toString(), view.getData().getPath().endsWith("Documents/report.pdf"));
    }
}
