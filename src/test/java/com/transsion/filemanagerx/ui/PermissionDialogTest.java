/*
 * Opens the permission rationale dialog activity, presses one of its buttons and checks the result
 * code the activity finishes with.
 */
package com.transsion.filemanagerx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.transsion.filemanagerx.permission.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The storage-permission gate: the rationale dialog answers 100 to go on to the request, anything
 * else makes BaseMainActivity close the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogTest {

    /**
     * setup takes the activity through create, start and resume, which shows the alert dialog.
     * After the click, idling the main looper runs anything the click posted before the result is
     * read.
     */
    private static PermissionDialog answer(int button) {
        PermissionDialog activity = Robolectric.buildActivity(PermissionDialog.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void allowingGoesOnToTheRequest() {
        PermissionDialog activity = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PermissionDialog.RESULT_CONTINUE, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitingRefuses() {
        PermissionDialog activity = answer(DialogInterface.BUTTON_NEGATIVE);
        // The negative button ends with RESULT_CANCELED; either answer finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
