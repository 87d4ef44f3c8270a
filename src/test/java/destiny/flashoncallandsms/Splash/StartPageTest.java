/*
 * Drives the StartPage home screen through its buttons, the runtime permission request with code
 * 1001, the settings dialog after a refusal, and the rate dialog on back. start builds the
 * activity and idles the main looper past the click debounce. next reads the next started activity
 * as a class name, or as action plus data. Permission counts and the rated flag are read back
 * through AppHelper. AdConfig.rateDialogShown is static, so it is cleared before each test.
 */
package destiny.flashoncallandsms.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import destiny.flashoncallandsms.Activity.CallOnFlashAlert;
import destiny.flashoncallandsms.Activity.FlashOnOffActivity;
import destiny.flashoncallandsms.Activity.LanguageActivity;
import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.AppHelper;
import destiny.flashoncallandsms.R;
import destiny.flashoncallandsms.newUI.AppsListActivity;
import destiny.flashoncallandsms.newUI.service.MyNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    /**
     * The two permissions StartPage is expected to request, in the order it asks for them.
     */
    private static final String[] PERMS = {"android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"};
    /**
     * Action of the intent that Activity.requestPermissions starts, used to tell a permission
     * request apart from a screen launch.
     */
    private static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();
    private StartPage page;

    @Before
    public void setUp() {
        AdConfig.rateDialogShown = false;
    }

    private StartPage start() {
        page = Robolectric.buildActivity(StartPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the 800 ms debounce
        return page;
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Explicit intents give the target class; implicit ones give the action, a space and the
        // data string, which is "null" when there is no data, as the listener-settings check
        // expects.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Granting both permissions up front keeps start from requesting them, so the first
        // started activity is a button's target.
        shadowOf(app).grantPermissions(PERMS);
        start();
        page.binding.btnLanguage.performClick();
        assertEquals(LanguageActivity.class.getName(), next());
        page.binding.btnShare.performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        page.binding.btnFlashOnOff.performClick();
        assertEquals(FlashOnOffActivity.class.getName(), next());
        page.binding.btnRate.performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), next());
        page.binding.btnMoreApps.performClick();
        // The more-apps button is expected to open AdConfig.privacyPolicyUrl.
        assertEquals(Intent.ACTION_VIEW + " " + AdConfig.privacyPolicyUrl, next());
        page.binding.btnCallFlash.performClick();
        assertEquals(CallOnFlashAlert.class.getName(), next());
        // the app list needs notification-listener access first
        page.binding.btnApps.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS null", next());
        // Writes this package's listener service into the secure setting that lists enabled
        // notification listeners; with it present, the apps button opens AppsListActivity instead
        // of settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + MyNotificationListenerService.class.getName());
        page.binding.btnApps.performClick();
        assertEquals(AppsListActivity.class.getName(), next());
    }

    @Test
    public void missingPermissionsAreAskedAndOfflineRateShowsToast() {
        start();
        // Without granted permissions, start requests both with request code 1001.
        assertEquals(1001, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        Intent request = shadowOf(app).getNextStartedActivity();
        // Answers the permission activity with both results -1, which is PERMISSION_DENIED, so the
        // screen shows its refusal dialog.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // refused once: the next launch shows no system prompt
        assertNull(shadowOf(Robolectric.buildActivity(StartPage.class).setup().get()).getLastRequestedPermission());
        page.binding.btnCallFlash.performClick();
        // The call-flash button now starts a fresh permission request instead of CallOnFlashAlert,
        // and nothing else is started after it.
        assertEquals(REQUEST, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // A null active network makes the rate button show the offline toast and start nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page.binding.btnRate.performClick();
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusalOpensSettingsDialogThatComesBackAfterCancel() {
        shadowOf(app).grantPermissions(PERMS);
        start();
        // All results 0, which is PERMISSION_GRANTED, show no dialog; a single -1 shows the
        // settings dialog and raises the stored request count to 1.
        page.onRequestPermissionsResult(1001, PERMS, new int[]{0, 0});
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        page.onRequestPermissionsResult(1001, PERMS, new int[]{0, -1});
        assertEquals(1, new AppHelper(app).getPermissionRequestCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancelling is expected to bring back a new dialog within 400 ms of looper time.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        // The positive button opens this app's details page in system settings.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Even empty result arrays raise the request count, here to 2.
        page.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(2, new AppHelper(app).getPermissionRequestCount());
    }

    @Test
    public void rateDialogRatesOnlyWithFiveStarsThenBackExits() {
        shadowOf(app).grantPermissions(PERMS);
        start();
        // The first back press shows the rate dialog rather than closing the screen.
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView rate = dialog.findViewById(R.id.btn_rate);
        // Rate stays disabled until a star is chosen.
        assertFalse(rate.isEnabled());
        // Four stars give "Submit", which leaves the dialog open and the app unrated; five stars
        // give "Rate now", which closes it and marks the app rated.
        dialog.findViewById(R.id.iv_star_4).performClick();
        assertEquals("Submit", rate.getText().toString());
        rate.performClick();
        assertTrue(dialog.isShowing());
        assertFalse(new AppHelper(app).isRated());
        dialog.findViewById(R.id.iv_star_5).performClick();
        assertEquals("Rate now", rate.getText().toString());
        rate.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new AppHelper(app).isRated());
        // Two presses of the rate button, one at four stars and one at five, leave rate_actions at
        // 2.
        assertEquals(2, app.getSharedPreferences("rating", 0).getInt("rate_actions", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the review was requested; with no Play Store here the request fails and the screen says so
        assertEquals("The review could not be opened.", ShadowToast.getTextOfLatestToast());
        // Once rated, back finishes the activity instead of showing the dialog.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
