/*
 * Tests ManageAppActivity, which lists launcher apps, saves the apps the user picks and toggles
 * notification flashing. open() installs three launcher apps and saves the chosen picks as Gson
 * JSON under apps_list in the data1 preferences. It then opens the screen and waits until the list
 * has loaded, and saved() decodes that JSON back into package names. The
 * NotificationService.serviceRunning flag decides whether the switch row toggles noticheck
 * directly or first opens a dialog that leads to the notification listener settings.
 */
package destiny.flashoncallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import destiny.flashoncallandsms.apps.AppItem;
import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class ManageAppActivityTest {
    /**
     * Set by open() and read by saved(), so saved() must only be called after open().
     */
    private SharedPreferences data;

    /** Installs launcher apps a, b, c, saves the given picks and opens the screen once its list is loaded. */
    private ListView open(String... saved) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each fake app gets a MAIN/LAUNCHER filter, so it is returned by a launcher query like a
        // real app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String p : new String[] {"a.app", "b.app", "c.app"}) {
            ComponentName component = new ComponentName(p, p + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, launcher);
        }
        List<AppInfo> picks = new ArrayList<>();
        // The package is used as both AppInfo fields, so the saved JSON holds only package names
        // the test can compare.
        for (String p : saved) picks.add(new AppInfo(p, p));
        data = context.getSharedPreferences("data1", 0);
        data.edit().putString("apps_list", new Gson().toJson(picks)).commit();
        ListView list = Robolectric.setupActivity(ManageAppActivity.class).findViewById(R.id.manage_app_listview);
        // The list fills asynchronously, so the test waits until it has at least the three
        // installed apps before using it.
        assertTrue(Torch.await(() -> list.getCount() >= 3));
        return list;
    }

    private List<String> saved() {
        List<String> names = new ArrayList<>();
        // "[]" makes an absent list decode to no names.
        for (AppInfo app : new Gson().fromJson(data.getString("apps_list", "[]"), AppInfo[].class)) names.add(app.getPackageName());
        return names;
    }

    @Test
    public void tappedAppsAreSavedAndTheSwitchRowSavesNoticheck() throws Exception {
        // With the listener service marked as running, tapping the switch row must toggle
        // noticheck and not show a dialog.
        NotificationService.serviceRunning = true;
        ListView list = open();
        // The list order is not fixed, so the position of b.app is searched for before it is
        // tapped.
        int b = 0;
        while (!((AppItem) list.getItemAtPosition(b)).getPackageName().equals("b.app")) b++;
        list.performItemClick(null, b, 0);
        assertEquals(Arrays.asList("b.app"), saved());

        ManageAppActivity activity = (ManageAppActivity) list.getContext();
        activity.findViewById(R.id.manage_app_active_container).performClick();
        assertEquals("1", activity.getSharedPreferences("QuestionAnswer", 0).getString("noticheck", ""));
        assertEquals("ON", ((TextView) activity.findViewById(R.id.manage_app_active_text_status)).getText().toString());
        // switched off, left and come back to: it stays off
        activity.findViewById(R.id.manage_app_active_container).performClick();
        // onPause and onResume are called by reflection to simulate leaving and coming back; the
        // off state must be read back from the preferences.
        ReflectionHelpers.callInstanceMethod(activity, "onPause");
        ReflectionHelpers.callInstanceMethod(activity, "onResume");
        assertEquals("0", activity.getSharedPreferences("QuestionAnswer", 0).getString("noticheck", ""));
        assertEquals("OFF", ((TextView) activity.findViewById(R.id.manage_app_active_text_status)).getText().toString());
    }

    @Test
    public void selectedFirstUninstalledDroppedSettingsOfferedWithoutListener() throws Exception {
        NotificationService.serviceRunning = false;
        // gone.app is saved but not installed, so it is dropped while c.app and a.app keep their
        // saved order.
        ListView list = open("c.app", "gone.app", "a.app");
        assertEquals(Arrays.asList("c.app", "a.app"), saved());
        boolean unselectedSeen = false;
        // Once an unselected row has been seen, no selected row may follow, so every selected app
        // is listed before the unselected ones.
        for (int i = 0; i < list.getCount(); i++) {
            AppItem item = (AppItem) list.getItemAtPosition(i);
            assertFalse(unselectedSeen && item.isSelected());
            unselectedSeen |= !item.isSelected();
        }
        // With two apps selected they fill positions 0 and 1, so position 1 must be selected.
        assertTrue(((AppItem) list.getItemAtPosition(1)).isSelected());

        ManageAppActivity activity = (ManageAppActivity) list.getContext();
        activity.findViewById(R.id.manage_app_active_container).performClick();
        // With the service not running, the switch row opens a dialog, and its OK button opens the
        // notification listener settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
