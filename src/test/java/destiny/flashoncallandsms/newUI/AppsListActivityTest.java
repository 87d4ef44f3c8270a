/*
 * Tests AppsListActivity against three launcher activities registered on the shadow package
 * manager. open registers them, launches the activity and lays out its RecyclerView large enough
 * that every row exists as a child, so rows can be read by index. The first test expects rows in
 * registration order, boxes checked for apps already saved through AppHelper, and Save to store
 * the checked apps and finish. The second expects a box checked and then left with Back to show
 * unchecked on reopening.
 */
package destiny.flashoncallandsms.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import destiny.flashoncallandsms.AdConfig;
import destiny.flashoncallandsms.AppHelper;
import destiny.flashoncallandsms.R;
import model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView open() {
        for (String pkg : new String[]{"com.alpha", "com.beta", "com.gamma"}) {
            // addActivityIfNotPresent keeps a second call to open from registering duplicates.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            // A MAIN filter with the LAUNCHER category makes each activity appear in a launcher
            // query.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        RecyclerView list = Robolectric.buildActivity(AppsListActivity.class).setup().get().binding.appsRecyclerView;
        // Measuring and laying out in a 1000 by 5000 box makes the RecyclerView bind its rows;
        // without it getChildAt has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    @Test
    public void listsLauncherAppsMarksSavedOnesAndSaveStoresCheckedOnes() {
        // installedApps is static and shared between tests, so it is replaced with an empty list
        // before opening.
        AdConfig.installedApps = new ArrayList<>();
        new AppHelper(app).setSelectedApps(Arrays.asList(new AppInfo("com.beta", "beta"), new AppInfo("com.gamma", "gamma")));
        RecyclerView list = open();
        AppsListActivity activity = (AppsListActivity) list.getContext();
        List<String> names = new ArrayList<>();
        CheckBox[] boxes = new CheckBox[3];
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
            boxes[i] = list.getChildAt(i).findViewById(R.id.cb_app);
        }
        // Rows follow registration order and show each activity's name.
        assertEquals(Arrays.asList("com.alpha.Main", "com.beta.Main", "com.gamma.Main"), names);
        assertFalse(boxes[0].isChecked());
        assertTrue(boxes[1].isChecked() && boxes[2].isChecked());
        // Checks alpha and unchecks beta, leaving gamma and alpha checked.
        boxes[0].performClick();
        boxes[1].performClick();
        activity.binding.saveButton.performClick();
        List<String> saved = new ArrayList<>();
        for (AppInfo info : new AppHelper(app).getSelectedApps()) {
            saved.add(info.getPackageName());
            assertTrue(info.isSelected());
        }
        // The saved list keeps the surviving saved app first and appends the newly checked one, so
        // gamma comes before alpha.
        assertEquals(Arrays.asList("com.gamma", "com.alpha"), saved);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppCheckedThenLeftWithBackShowsUncheckedOnReopening() {
        AdConfig.installedApps = new ArrayList<>();
        RecyclerView list = open();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_app)).performClick();
        ((AppsListActivity) list.getContext()).binding.backButton.performClick();
        // Calling open again reopens the screen; a check that was never saved must not persist.
        assertFalse(((CheckBox) open().getChildAt(0).findViewById(R.id.cb_app)).isChecked());
    }
}
