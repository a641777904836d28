/*
 * Checks the privacy consent flow in MarkPointUtil on a bare activity. setUp starts tracking as
 * the app does, turns reporting off and installs a listener that records each answer. check starts
 * the consent check, which decides on a worker thread, and polls the main looper until the dialog
 * fragment appears or the tracker reports the dialog as showing. Tests answer by button or back
 * key, then check the recorded answers, that the fragment is gone and whether a later check shows
 * it again.
 */
package com.transsion.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import privacy.consent.DefaultGdprCallback;
import tracker.TrackerManager;

/** The privacy consent dialog shows on a first start and not again once it has been answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyConsentTest {
    /**
     * The tag the consent dialog fragment is added under; check and the tests look it up by this
     * tag.
     */
    private static final String TAG = "privacy_fragment_tag";

    /**
     * Filled by the listener in call order, so a test can check which answer came and that it came
     * only once.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // as MainStartup does at app start
        MarkPointUtil.forwardEvent(app, "FileManager", 1053, 0, false);
        MarkPointUtil.setReportEnabled(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fm = activity.getFragmentManager();
        MarkPointUtil.setDialogListener(new DefaultGdprCallback() {
            @Override
            public void onAccepted(Activity a) {
                // Each callback must receive the activity the check was started on.
                assertSame(activity, a);
                answers.add("accepted");
            }

            @Override
            public void onDeclined(Activity a) {
                assertSame(activity, a);
                answers.add("declined");
            }
        });
    }

    /** Runs the check on its worker thread and the main looper until it has decided. */
    private DialogFragment check() throws InterruptedException {
        // Clears the flag first, so the loop waits for this check's decision rather than an
        // earlier one's.
        TrackerManager.getInstance().setDialogShowing(false);
        MarkPointUtil.showPrivacyDialog(activity, fm, true);
        // Polls up to 300 times, 10 ms apart, for about three seconds. The flag alone ends the
        // wait when the check decides without adding a fragment, as with the user-experience
        // setting.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (fm.findFragmentByTag(TAG) != null || TrackerManager.getInstance().isDialogShowing()) {
                break;
            }
            Thread.sleep(10);
        }
        // One more idle lets the dialog finish showing before the fragment is returned; null means
        // no dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) fm.findFragmentByTag(TAG);
    }

    private void click(DialogFragment fragment, int id) {
        View button = fragment.getDialog().findViewById(id);
        assertNotNull(button);
        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheDialogWithItsTexts() throws Exception {
        assertFalse(MarkPointUtil.isPrivacyAgreed(activity));
        DialogFragment fragment = check();
        assertNotNull("consent dialog shown", fragment);
        assertTrue(fragment.getDialog().isShowing());
        TextView title = fragment.getDialog().findViewById(R.id.privacy_title);
        assertEquals(activity.getString(R.string.privacy_dialog_title), title.getText().toString());
        TextView links = fragment.getDialog().findViewById(R.id.privacy_links);
        assertTrue(links.getText().toString().contains(activity.getString(R.string.privacy_dialog_privacy_policy)));
    }

    @Test
    public void declineIsStoredSoTheNextStartSkipsTheDialog() throws Exception {
        DialogFragment fragment = check();
        assertNotNull(fragment);
        click(fragment, R.id.privacy_decline);
        assertEquals(List.of("declined"), answers);
        assertNull("dialog gone", fm.findFragmentByTag(TAG));
        // isPrivacyAgreed is true after a decline as well, and the check below then shows nothing.
        assertTrue(MarkPointUtil.isPrivacyAgreed(activity));

        assertNull("not shown again", check());
        assertEquals(1, answers.size());
    }

    @Test
    public void acceptGoesOnThroughTheCallback() throws Exception {
        DialogFragment fragment = check();
        assertNotNull(fragment);
        click(fragment, R.id.privacy_accept);
        assertEquals(List.of("accepted"), answers);
        assertNull("dialog gone", fm.findFragmentByTag(TAG));
    }

    @Test
    public void backCountsAsAccepting() throws Exception {
        DialogFragment fragment = check();
        assertNotNull(fragment);
        android.app.Dialog dialog = fragment.getDialog();
        // Sends both the down and the up event, as a real key press does.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("accepted"), answers);
        assertNull("dialog gone", fm.findFragmentByTag(TAG));
    }

    @Test
    public void userExperienceProgrammeOnSkipsTheDialog() throws Exception {
        // With this system setting at 1, the check shows no dialog and calls no callback, yet it
        // still sets the showing flag.
        Settings.System.putInt(activity.getContentResolver(), "user_experience", 1);
        assertNull(check());
        assertTrue(TrackerManager.getInstance().isDialogShowing());
        assertTrue(answers.isEmpty());
    }
}
