/*
 * Runs the app inside Robolectric the way a person on a phone would, for end-to-end tests.
 * startLikeAPhone resets the driver's static state, builds the emulated phone (clock, shared
 * storage with sample files, storage volume, installed packages, permissions) and launches the
 * intent. Every later action (click, longClick, type, enter, back) acts on a found view, then
 * settles and follows the activities that it started or finished. All waiting goes through step,
 * which moves the main looper's clock, lets background threads run, records toasts and rethrows
 * any uncaught crash. Views are found by id name or text across the showing windows, topmost
 * first.
 */
package com.transsion.filemanagerx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.device.DeviceHelper;
import com.transsion.iotservice.multiscreen.pc.helper.FileService;

/** Drives the app under Robolectric as a user would: start, follow started activities, click, print, screenshot. */
final class AppDriver {
    /**
     * Set by the uncaught-exception handler that the start installs, and turned into an
     * AssertionError by the next step.
     */
    private static volatile Throwable crash;
    /** The phone's time since boot at the last step: Robolectric winds the clock back for each test, a phone's never goes back. */
    private static long uptime;
    /** The activities under the one shown, the nearest first. */
    private static final java.util.Deque<Activity> below = new java.util.ArrayDeque<>();
    /**
     * The controller of each live activity, used for configuration changes and for pausing,
     * stopping and destroying an activity once it finishes.
     */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers =
            new java.util.HashMap<>();
    /** The activities started for a result: a phone hands their result to the one below when they finish. */
    private static final java.util.Set<Activity> forResult = new java.util.HashSet<>();
    /** The texts of the toasts shown since the start, in order (the app reuses one toast, so each is read as it shows). */
    static final List<CharSequence> toasts = new java.util.ArrayList<>();

    private AppDriver() {
    }

    /**
     * A phone's shared storage with files made today (two pictures, a video, a document, an APK, a
     * zip and an empty folder) and the media provider stand-in that indexes it; the stand-in tells
     * the running app, as the phone's scanner does.
     */
    static File sampleStorage() throws IOException {
        // Registration comes first and scanned() last, after every file and date is in place.
        MediaProviderStandIn.register();
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "DCIM/Camera");
        camera.mkdirs();
        // One 8 × 8 blue bitmap is the content of every picture: compressed to PNG here and to
        // JPEG below.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (String name : new String[] {"IMG_1.png", "IMG_2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(camera, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        for (String dir : new String[] {"Movies", "Documents", "Download", "Projects"}) {
            new File(root, dir).mkdirs();
        }
        Files.write(new File(root, "Movies/clip.mp4").toPath(), new byte[2048]);
        Files.write(new File(root, "Documents/report.pdf").toPath(), "%PDF-1.4\n".getBytes());
        for (String name : new String[] {"Download/tool.apk", "Download/photos.zip"}) {
            // The APK and the zip are both real zip archives holding a copy of IMG_1.png.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, name)))) {
                zip.putNextEntry(new ZipEntry("IMG_1.png"));
                zip.write(Files.readAllBytes(new File(camera, "IMG_1.png").toPath()));
            }
        }
        // WhatsApp's statuses of today, in the folder that its status page reads, and Facebook's and
        // Messenger's files from two months ago (before the Recent page's 30 days; their new folders
        // too, so that the folders of today stay first)
        String statuses = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
        // Sixty days in milliseconds: 60 × 24 × 3600 × 1000 = 5,184,000,000, past the int range,
        // hence the long literal.
        long old = System.currentTimeMillis() - 60L * 24 * 3600 * 1000;
        for (String name : new String[] {statuses + "status_1.jpg", statuses + "status_2.jpg", statuses + "status_3.mp4",
                "DCIM/Facebook/FB_PIC_1.jpg", "DCIM/Facebook/FB_VID_1.mp4", "Pictures/Messenger/received_1.jpg"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG names get a real image; the video gets 2 KiB of zeros.
                if (name.endsWith(".jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    out.write(new byte[2048]);
                }
            }
            // Files under the statuses folder keep the time of their write; the others are dated
            // sixty days back.
            file.setLastModified(name.startsWith(statuses) ? file.lastModified() : old);
        }
        new File(root, "Android").setLastModified(old);
        new File(root, "Pictures").setLastModified(old);
        MediaProviderStandIn.scanned();
        return root;
    }

    /**
     * Starts the app as a phone would, on a storage with sample files and with all-files access
     * (API 30+: app op 92, OP_MANAGE_EXTERNAL_STORAGE) given before the application starts; agrees
     * to the privacy consent when it shows. Returns the activity the start ends on.
     */
    static Activity startLikeAPhone(String action, String path) throws IOException {
        // Empty strings mean no path extra, no data and no type.
        return startLikeAPhone(action, path, "", "");
    }

    /**
     * The same with the intent's data and type; the data's path is the one the phone would give,
     * under the folder that stands for the phone's root (its storage/emulated/0 is the storage).
     */
    static Activity startLikeAPhone(String action, String path, String data, String type) throws IOException {
        // a crash in a posted task or coroutine fails the run, as it would stop the app
        crash = null;
        // The driver's state is static and outlives a test, so each start empties it first.
        below.clear();
        controllers.clear();
        forResult.clear();
        toasts.clear();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash = e);
        ShadowEnvironment.addExternalDir("emulated/0");
        // the shared storage where a phone has it, /storage/emulated/0 under its root (a test names
        // its files after the start)
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(phoneRoot().toPath().resolve("storage/emulated/0")));
        // a fresh install: Robolectric keeps the app's static caches between tests, so the stores
        // of an earlier test's app go
        app.launch.MmkvStore.getInstanceMap().clear();
        // the emulated phone's clock shows the real time, as the sample files' dates do, and its
        // time since boot goes on from the last start (the app's click guards outlive a start)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Sleeping the difference brings elapsedRealtime back up to the last recorded uptime; when
        // the clock is already ahead, max makes it 0. For example, an uptime of 90,000 ms against
        // 100 ms now sleeps 89,900 ms.
        SystemClock.sleep(Math.max(0, uptime - SystemClock.elapsedRealtime()));
        new ShadowAppOpsManager().setMode(92, Process.myUid(), "com.transsion.filemanagerx", AppOpsManager.MODE_ALLOWED);
        Application app = RuntimeEnvironment.getApplication();
        // the app's process is named after its package, as on a phone (Robolectric leaves the name
        // out when the manifest's application holds meta-data; WorkManager then takes the app's
        // process for a secondary one and runs no work)
        app.getApplicationInfo().processName = app.getPackageName();
        // the phone's shared storage volume, as its StorageManager reports it
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "Internal shared storage", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        // The files are written after the volume is added and before the launch, so they are
        // already on disk when the app starts.
        sampleStorage();
        // the apps whose files the Browse page offers, and the IoT service whose file service takes
        // the files for the PC (the app looks for it at its start)
        for (String name : new String[] {"com.facebook.katana", "com.whatsapp", "com.facebook.orca", "com.transsion.iotservice"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = name;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        alvoto.WelriVikUtils.INSTANCE.loadWeLinkConfig(app);
        // A bind to that component gets the binder of a new FileService, so the app talks to it in
        // the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName("com.transsion.iotservice",
                FileService.class.getName()), new FileService().onBind(null));
        if (DeviceHelper.INSTANCE.isFoldableScreen()) {
            // a foldable starts opened flat (a large screen); it carries the app preinstalled (a
            // system app) and SystemUI's split-screen service
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |=
                    android.content.pm.ApplicationInfo.FLAG_SYSTEM;
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("tran.intent.action.SPLITSCREEN_SERVICE").setPackage("com.android.systemui"),
                    new android.content.ComponentName("com.android.systemui", "SplitScreenService"), new android.os.Binder());
            // Qualifiers set before the launch, so the first activity is created on the flat
            // screen.
            RuntimeEnvironment.setQualifiers(FLAT);
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(action);
        if (Intent.ACTION_MAIN.equals(action)) {
            // A launcher start carries CATEGORY_LAUNCHER, as a home screen's does.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (!path.isEmpty()) {
            intent.putExtra("path", path);
        }
        if (!data.isEmpty()) {
            android.net.Uri uri = android.net.Uri.parse(data);
            intent.setData(uri.buildUpon().path(phoneRoot() + uri.getPath()).build());
        }
        if (!type.isEmpty()) {
            // setDataAndType keeps the data, since Intent.setType alone would clear it.
            intent.setDataAndType(intent.getData(), type);
        }
        Activity activity = launch(app, intent);
        // the consent shows once the privacy check on its own thread is back (later on a loaded machine)
        for (long end = System.currentTimeMillis() + 60_000; findInDialogs("privacy_accept") == null
                && activity.getClass().getSimpleName().equals("SplashActivity") && System.currentTimeMillis() < end; ) {
            step();
            activity = follow(activity);
        }
        // When the consent never shows, the activity reached is returned unchanged.
        if (findInDialogs("privacy_accept") != null) {
            activity = click(activity, "privacy_accept");
        }
        return activity;
    }

    /** A home-screen widget's click on the file at that path of the shared storage. */
    static Intent widgetClick(android.content.Context context, String path) {
        // The extra holds the model that fromFile builds with SealedFlag.FlagOne; the path is
        // relative to the shared storage.
        return new Intent(context, com.transsion.filemanagerx.widgets.WidgetActivity.class).putExtra("WIDGET_FILE_MODEL",
                app.fileutils.FileInfoKt.fromFile(new File(Environment.getExternalStorageDirectory(), path), app.filelist.SealedFlag.FlagOne.INSTANCE));
    }

    /** A foldable phone's screen opened flat, and folded. */
    static final String FLAT = "w840dp-h900dp-xhdpi";
    /**
     * Both are resource qualifiers for RuntimeEnvironment.setQualifiers: width and height in dp,
     * then density.
     */
    static final String FOLDED = "w360dp-h640dp-xhdpi";

    /** Makes the phone a foldable one (before the start, which opens it flat): the system property that tells a foldable. */
    static void foldable() {
        ShadowSystemProperties.override("ro.os_foldable_screen_support", "1");
    }

    /** Folds or opens the phone: the screen takes the qualifiers, the shown activity the new configuration. */
    static void resize(Activity activity, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The activity must have been started through the driver, since only those activities have
        // a controller.
        controllers.get(activity).configurationChange();
        settle();
    }

    /** The folder that stands for the phone's root directory. */
    static File phoneRoot() {
        // createIfNotExists reuses the folder on later calls, so every call names the same root.
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("phone").toFile();
    }

    /** Starts the activity that the intent resolves to, then follows every activity it starts. */
    static Activity launch(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity handles " + intent);
        }
        // The intent is pinned to the first match's class so that start can load it by name.
        intent.setClassName(app, found.get(0).activityInfo.name);
        return follow(start(intent));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one; launch and
            // follow always set it.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // as on a phone, the shown window gains focus
            org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
            controllers.put(controller.get(), controller);
            // Idling the main looper runs what the new activity posted during its start.
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * While the activity has started another one of this app, moves on to that one; when it has
     * finished, goes back to the one below it (with its result, when that one asked for it).
     */
    static Activity follow(Activity activity) {
        // Unwinds finished activities until one is still running or nothing is left below; a
        // finished activity with nothing below is returned as it is.
        while (activity.isFinishing() && !below.isEmpty()) {
            // the finished activity goes (its window with it)
            Activity finished = activity;
            // Finished activities are paused, stopped, destroyed and dropped from controllers, so
            // later configuration changes never reach them.
            controllers.remove(finished).pause().stop().destroy();
            activity = below.pop();
            // remove both tests and forgets the request; the result then reaches the activity
            // below through receiveResult, and settle lets it act.
            if (forResult.remove(finished)) {
                shadowOf(activity).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
                settle();
            }
        }
        // At most ten started activities are followed in one call, which bounds a chain of pages
        // that keep starting pages.
        for (int i = 0; i < 10; i++) {
            // an intent for another app (share, open with) stays for the caller to read; an
            // action that one of this app's activities takes starts that one, as on a phone
            Intent next = shadowOf(activity).peekNextStartedActivity();
            android.content.ComponentName target = next == null ? null : ownTarget(activity, next);
            if (target == null) {
                return activity;
            }
            // A request code of 0 or more marks a start for a result; a plain start is recorded
            // with a negative code.
            boolean wantsResult = shadowOf(activity).peekNextStartedActivityForResult().requestCode >= 0;
            // The intent leaves the queue only once it is known to go to this app; an intent for
            // another app stays queued for the test to read.
            shadowOf(activity).getNextStartedActivity();
            below.push(activity);
            // The started copy carries the resolved component, which start needs.
            activity = start(new Intent(next).setComponent(target));
            if (wantsResult) {
                forResult.add(activity);
            }
        }
        return activity;
    }

    /** The activity of this app that the intent starts, or null when it goes to another app. */
    static android.content.ComponentName ownTarget(Activity activity, Intent intent) {
        android.content.ComponentName target = intent.resolveActivity(activity.getPackageManager());
        return target == null || !target.getPackageName().equals(activity.getPackageName()) ? null : target;
    }

    /**
     * The view whose id name or text is the target, in the windows above the activity's or in its
     * own; waits for it while the page's loads go on (a minute at most), and after a second
     * scrolls the lists down to it, as a person would.
     */
    static View findOrFail(Activity activity, String target) {
        View view = findInDialogs(target, activity.getWindow().getDecorView());
        // The first look costs no time. Each miss then steps about 110 ms, and from the eleventh
        // miss on, the topmost window (or the activity's own when none shows) is scrolled down by
        // half a screen before the next look.
        for (long end = System.currentTimeMillis() + 60_000, i = 0; view == null && System.currentTimeMillis() < end; i++) {
            step();
            if (i >= 10) {
                List<View> shown = windows();
                scrollDown(shown.isEmpty() ? activity.getWindow().getDecorView() : shown.get(0));
            }
            view = findInDialogs(target, activity.getWindow().getDecorView());
        }
        if (view == null) {
            // The message carries the activity's visible view tree, so the failure shows what was
            // on screen.
            throw new IllegalStateException("nothing named " + target + " in\n" + screen(activity));
        }
        return view;
    }

    /**
     * The view that a finger on the target reaches: the target or the parent that takes the tap
     * (the long press with longPress); waits while it, or the target, is disabled (a minute at
     * most), for a finger on a disabled control does nothing.
     */
    private static View enabledTaker(Activity activity, String target, boolean longPress) {
        for (long end = System.currentTimeMillis() + 60_000; ; step()) {
            View named = findOrFail(activity, target);
            View view = named;
            // Climbs from the named view to the first ancestor that takes the gesture; a plain
            // click stops below an AdapterView, because list rows are clicked through the list.
            while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View
                    && (longPress || !(view.getParent() instanceof android.widget.AdapterView))) {
                view = (View) view.getParent();
            }
            // Both the named view and its taker must be enabled; otherwise the loop steps and
            // looks again, so a view re-created while loading is found afresh.
            if (named.isEnabled() && view.isEnabled()) {
                return view;
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException(target + " is disabled in\n" + screen(activity));
            }
        }
    }

    /** Long-presses the view whose id name or text is the target (its row takes the press). */
    static Activity longClick(Activity activity, String target) {
        View view = enabledTaker(activity, target, true);
        view.performLongClick();
        settle();
        return follow(activity);
    }

    /** Clicks the view whose id name or text is the target, then follows what it started. */
    static Activity click(Activity activity, String target) {
        View view = enabledTaker(activity, target, false);
        // Reached only when the climb stopped below a list, so the row is passed to the list with
        // its adapter position and id.
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            // a row of a list (a menu's items): the list takes the click
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // a finger on the view presses it while the click is delivered
            view.setPressed(true);
            view.performClick();
            view.setPressed(false);
        }
        settle();
        return follow(activity);
    }

    /** Types the text into the edit field that the target names (or holds), as a keyboard would. */
    static void type(Activity activity, String target, String text) {
        // The target may name the field or a container around it; setText goes straight to the
        // field, with no key events.
        TextView field = editText(findOrFail(activity, target));
        if (field == null) {
            throw new IllegalStateException("no edit field in " + target);
        }
        field.setText(text);
        settle();
    }

    /** Presses the keyboard's action key (search, done, ...) in the edit field that the target names (or holds). */
    static void enter(Activity activity, String target) {
        TextView field = editText(findOrFail(activity, target));
        // Masking imeOptions with IME_MASK_ACTION keeps only the action id, so options such as
        // IME_ACTION_SEARCH (3) combined with flags give 3; the field's editor-action handling
        // gets that id.
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        settle();
    }

    /** The view if it is an edit field, else the first edit field inside it. */
    private static TextView editText(View view) {
        if (view instanceof android.widget.EditText) {
            return (TextView) view;
        }
        // Depth-first with children in order; the first edit field in that order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the back key: the topmost window (a dialog over the activity, or the activity) takes it. */
    static Activity back(Activity activity) {
        List<View> shown = windows();
        // windows() lists the topmost first, so index 0 is the dialog or menu on top; with no
        // window listed, the activity's decor takes the key.
        View top = shown.isEmpty() ? activity.getWindow().getDecorView() : shown.get(0);
        // Down and then up, since a key press is the pair.
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
        return follow(activity);
    }

    /**
     * Lets the page's background loads (up to a second) deliver to the main thread; the phone's
     * clock moves on with them, as between a person's taps.
     */
    static void settle() {
        // 20 steps move the main clock 1.2 s (20 × 60 ms) and sleep the test thread about 1 s.
        for (int i = 0; i < 20; i++) {
            step();
        }
    }

    /** 60 ms of the phone's clock and 50 ms of the background threads' time. */
    private static void step() {
        // idleFor runs what falls due in the next 60 ms of the main looper's clock; the sleep lets
        // other threads finish and post back; the last idle runs what they posted without moving
        // the clock.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Recorded so that the next start can bring the clock back to this point.
        uptime = SystemClock.elapsedRealtime();
        // Adds one entry per toast counted since the last step, each with the text of the latest
        // toast.
        while (toasts.size() < org.robolectric.shadows.ShadowToast.shownToastCount()) {
            toasts.add(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // A crash in any earlier step or start fails this step, with the crash as the cause.
        if (crash != null) {
            throw new AssertionError("the app crashed", crash);
        }
    }

    /** The windows that are showing (dialogs, popups, menus), the topmost first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            // WindowManagerGlobal is hidden platform API, so it is reached by reflection; its
            // mViews holds each added window's root view in the order added.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            // A copy, so that reversing it leaves the platform's list untouched.
            List<View> shown = new java.util.ArrayList<>((List<View>) views.get(global));
            java.util.Collections.reverse(shown);
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Looks for the target in the windows that are showing (dialogs, popups, menus). */
    static View findInDialogs(String target) {
        return findInDialogs(target, null);
    }

    /** Looks in the windows above the activity's, then in the activity's own. */
    static View findInDialogs(String target, View decor) {
        for (View window : windows()) {
            View found = find(window, target);
            // Windows are searched topmost first, and the search stops at the activity's own
            // decor, so windows below it are never searched. With no decor given, every window is
            // searched, and a miss returns null.
            if (found != null || window == decor) {
                return found;
            }
        }
        return decor == null ? null : find(decor, target);
    }

    static View find(View view, String target) {
        // An invisible or gone view hides its whole subtree, so nothing inside it is ever matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The target must equal the view's whole resource entry name or its whole text; part of a
        // text never matches.
        if (target.equals(idName(view)) || (view instanceof TextView && target.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String idName(View view) {
        // A view with no id, or with an id that is not a resource, gets an empty name.
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The activity's visible views (see tree). */
    static String screen(Activity activity) {
        return tree(activity.getWindow().getDecorView());
    }

    /** Scrolls each list in the view that can go further down by half its height. */
    private static void scrollDown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Lists scroll through scrollListBy, which moves their rows; other views scroll their
        // content with scrollBy. The children are visited either way.
        if (view.canScrollVertically(1) && view instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) view).scrollListBy(view.getHeight() / 2);
        } else if (view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollDown(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Fails unless the text shows on the activity's screen; waits for it while the page's loads go on (a minute at most). */
    static void assertShows(Activity activity, String text) {
        // The screen is the view tree's text, so the text can match anywhere in it, including
        // inside a longer text or an id name.
        for (long end = System.currentTimeMillis() + 60_000; !screen(activity).contains(text) && System.currentTimeMillis() < end; ) {
            step();
        }
        if (!screen(activity).contains(text)) {
            throw new AssertionError(text + " is not on\n" + screen(activity));
        }
    }

    /** As assertShows, while the pages that the shown one starts one after another come up; returns the one that shows it. */
    static Activity awaitShows(Activity activity, String text) {
        for (long end = System.currentTimeMillis() + 60_000; !screen(activity).contains(text) && System.currentTimeMillis() < end; ) {
            step();
            // After each step the page on top may have changed, so follow swaps in the activity
            // shown now before the next look.
            activity = follow(activity);
        }
        // Checks the last activity, waiting again if the text has still not come.
        assertShows(activity, text);
        return activity;
    }

    /** The messages that the app logged under the tag, in order. */
    static List<String> messages(String tag) {
        List<String> out = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** Waits until the app logs the message under the tag (a minute at most); returns the tag's messages. */
    static List<String> awaitMessage(String tag, String message) {
        for (long end = System.currentTimeMillis() + 60_000; !messages(tag).contains(message) && System.currentTimeMillis() < end; ) {
            step();
        }
        // Returned even when the wait ran out, so the caller's own assertion reports what was
        // logged.
        return messages(tag);
    }

    /** Clicks the targets in order. */
    static Activity clickAll(Activity activity, String... targets) {
        for (String target : targets) {
            activity = click(activity, target);
        }
        return activity;
    }

    /** Presses the back key until the target shows (at most five times). */
    static Activity backTo(Activity activity, String target) {
        // Only the activity's own views are searched, so a dialog showing the target does not stop
        // the presses; the five-press limit ends the search when the target never comes.
        for (int i = 0; i < 5 && find(activity.getWindow().getDecorView(), target) == null; i++) {
            activity = back(activity);
        }
        return activity;
    }

    /** The visible views, one a line: class, id name, text. */
    static String tree(View root) {
        StringBuilder out = new StringBuilder();
        tree(root, 0, out);
        return out.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Two spaces of indent per level; a child of the root reads, for example, '  CheckBox
        // #select "All" [checked]'.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (!id.isEmpty()) {
            out.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).isChecked()) {
            out.append(" [checked]");
        }
        if (!view.isEnabled()) {
            out.append(" [disabled]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Writes the window as target/screens/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A window that was never laid out has width 0; it is measured and laid out at 720 × 1280
        // px so that the bitmap gets a size.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // target/screens is relative to the run's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(dir, name + ".png").getPath());
    }
}
