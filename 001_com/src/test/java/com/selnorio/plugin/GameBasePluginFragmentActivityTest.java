/*
 * Checks the dialog GameBasePluginFragmentActivity shows when permissions are denied: its negative
 * button requests both permissions, and its positive button finishes the activity.
 */
package com.selnorio.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.selnorio.example.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Without storage/phone permission, onResume asks to exit or to open the permissions. */
@RunWith(RobolectricTestRunner.class)
public class GameBasePluginFragmentActivityTest {

    @Test
    public void withoutPermissionDialogFinishesOrRequests() throws Exception {
        // Denying both permissions is what makes the dialog appear.
        GameDevice.prepare(false);
        GameBasePluginFragmentActivity activity = Robolectric.buildActivity(GameBasePluginFragmentActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No permission,exit", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posts to the main looper before the request is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A second activity is built because the first dialog has already been used; its positive
        // button is checked here.
        GameBasePluginFragmentActivity other = Robolectric.buildActivity(GameBasePluginFragmentActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
