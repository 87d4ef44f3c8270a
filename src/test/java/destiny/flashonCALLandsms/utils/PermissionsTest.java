/*
 * Tests the Permissions helper: hasAllPerms both checks and requests the permissions it was built
 * with, and the Xiaomi and Huawei protected-apps alerts show only when they apply and are not
 * shown again once skipped. shown() clears the last dialog, runs an alert, and ticks the dialog's
 * checkbox if one appeared. The assertNull calls that follow depend on that tick. The Huawei part
 * also reads and clears the ProtectedApps preferences that hold the skip flag.
 */
package destiny.flashonCALLandsms.utils;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * A fully set-up activity is needed because the permission request and the alert dialogs both
     * go through it.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void hasAllPermsChecksAndRequests() {
        Permissions p = new Permissions(a, new String[] {CAMERA, READ_PHONE_STATE});
        // Nothing is granted yet, so the call returns false and requests both permissions in the
        // order they were given.
        assertFalse(p.hasAllPerms());
        assertArrayEquals(new String[] {CAMERA, READ_PHONE_STATE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(CAMERA, READ_PHONE_STATE);
        assertTrue(p.hasAllPerms());
    }

    /** Shows the dialog (or not) through alert, then ticks "Do not show again" on what it showed. */
    private static AlertDialog shown(Runnable alert) {
        // Resetting first makes getLatestAlertDialog return null when the alert shows nothing,
        // instead of returning a dialog left from an earlier call.
        ShadowAlertDialog.reset();
        alert.run();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The cast expects the dialog's custom view to be the checkbox itself; it is ticked so the
        // next call for the same alert must show nothing.
        if (d != null) ((CheckBox) shadowOf(d).getView()).setChecked(true);
        return d;
    }

    @Test
    public void protectedAppsDialogsShowUntilSkipped() {
        Runnable xiaomi = () -> Permissions.ifXiaomiAlert(a);
        Runnable huawei = () -> Permissions.ifHuaweiAlert(a);
        // The default build is not a Xiaomi device, so no dialog appears.
        assertNull(shown(xiaomi));
        ShadowBuild.setManufacturer("Xiaomi");
        // The manufacturer and a MIUI version property are both set before the dialog appears.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "9");
        assertEquals("Xiaomi Protected Apps", shadowOf(shown(xiaomi)).getTitle().toString());
        assertNull(shown(xiaomi));

        // no Huawei manager: never asks again
        assertNull(shown(huawei));
        // Even though nothing was shown, the skip flag is stored as true, so this alert would stay
        // hidden.
        assertTrue(a.getSharedPreferences("ProtectedApps", 0).getBoolean("skipProtectedAppsMessage", false));
        // Clearing the flag lets the Huawei alert be tried again once its activity can be found.
        a.getSharedPreferences("ProtectedApps", 0).edit().clear().commit();
        // Adding the ProtectActivity component lets an intent for that activity resolve, and only
        // then does the Huawei dialog appear.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        assertEquals("Huawei Protected Apps", shadowOf(shown(huawei)).getTitle().toString());
        assertNull(shown(huawei));
    }
}
