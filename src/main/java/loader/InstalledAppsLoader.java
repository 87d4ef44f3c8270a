/*
 * Queries the package manager for launcher activities, turns each one into an AppInfo and returns
 * them in alphabetical order.
 */
package loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import model.AppInfo;

/**
 * Loads the installed apps that have a launcher activity, once each, sorted by label.
 */
public class InstalledAppsLoader {
    private final Context context;

    public InstalledAppsLoader(Context context) {
        this.context = context;
    }

    public List<AppInfo> loadApps() {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            // An app with several launcher activities yields several entries here, one per
            // activity.
            AppInfo app = new AppInfo(info.activityInfo.packageName, info.loadLabel(packageManager).toString());
            // Duplicates are dropped through AppInfo.equals, so what counts as the same app
            // depends on that method.
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        // The comparison ignores case, so "camera" sorts before "Contacts".
        java.util.Collections.sort(apps, (a, b) -> a.getAppName().compareToIgnoreCase(b.getAppName()));
        return apps;
    }
}
