/*
 * Walks SplashActivity through a first run and a later run. On the first run the consent layout is
 * visible and Start refuses until the policy box is checked. With the box checked and camera and
 * phone-state permissions granted, Start opens StartPage and stores firsttime false in "facepro".
 * Later launches hide the layout and go straight to StartPage. The second test refuses both
 * permissions inside Dexter's activity and expects a dialog whose positive button opens app
 * settings, with firsttime still true.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import destiny.flashoncallandsms.Splash.StartPage;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Granted in the first test so Start leads to StartPage, and refused in the second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    private static void assertStarted(Class<?> target, Intent intent) {
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunConsentPolicyAndGrantedPermissionsGoOnThenLaterRunsGoStraightOn() throws Exception {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_lay).getVisibility());
        activity.findViewById(R.id.start).performClick();
        assertEquals("Please select privacy policy first", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.text_pr).performClick();
        // The privacy text's view intent is taken off the queue here so it is not mistaken for the
        // next screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        ((CheckBox) activity.findViewById(R.id.Ckeckbox)).setChecked(true);
        activity.findViewById(R.id.start).performClick();
        // peek, not get, so the intent stays queued for assertStarted below.
        assertTrue(Torch.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertStarted(StartPage.class, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.getSharedPreferences("facepro", 0).getBoolean("firsttime", true));

        // A new instance reads firsttime false and moves on during setup, with no click.
        SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.GONE, later.findViewById(R.id.first_lay).getVisibility());
        assertStarted(StartPage.class, shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void permanentRefusalOffersTheAppSettings() throws Exception {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        ((CheckBox) activity.findViewById(R.id.Ckeckbox)).setChecked(true);
        activity.findViewById(R.id.start).performClick();
        // Without granted permissions, Dexter starts its own activity to ask for them.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertStarted(DexterActivity.class, dexter);
        // Builds that activity from the same intent and answers its request with both permissions
        // denied.
        DexterActivity dexterActivity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        dexterActivity.onRequestPermissionsResult(42, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Dexter reports back asynchronously, so the test polls until an androidx AlertDialog is
        // the latest dialog.
        assertTrue(Torch.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Torch.await(() -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(
                shadowOf(activity).peekNextStartedActivity().getAction())));
        // The refusal must leave the first-run flag true.
        assertTrue(activity.getSharedPreferences("facepro", 0).getBoolean("firsttime", true));
    }
}
