/*
 * Checks the permission manager singleton. Each check requests one permission with the caller's
 * request code, and each explanation dialog either opens this app's settings page or just closes.
 */
package melratro.vison.com.gps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import melratro.vison.com.gps.manager.PermissionManager;

public class PermissionManagerTest extends AppTestCase {

    /**
     * The location check asks only for coarse location and the storage check only for external
     * write. Each carries the code passed in, 7 and 8 here.
     */
    @Test
    public void checksRequestTheirPermissionWithTheCode() throws Exception {
        start();
        PermissionManager.getInstance().CheckLocalPermission(7, activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        PermissionManager.getInstance().CheckStoragePermission(8, activity);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    /**
     * A storage check with this activity runs first, because both dialogs below are opened with no
     * activity argument.
     */
    @Test
    public void dialogsOpenThisAppsSettingsOrClose() throws Exception {
        start();
        PermissionManager manager = PermissionManager.getInstance();
        manager.CheckStoragePermission(1, activity);
        // Both dialogs behave the same way. The positive button starts the application details
        // settings screen for this package's URI. After the dialog is reopened, the negative
        // button dismisses it.
        for (Runnable open : new Runnable[]{manager::openAppDetails, manager::openStorageDetails}) {
            open.run();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:melratro.vison.com.gps", settings.getDataString());
            open.run();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }
}
