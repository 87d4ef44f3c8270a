/*
 * Typed getters and setters over one preference file. Each setter writes with apply, which updates
 * the in-memory values at once and saves to disk later, so a read right after a set already sees
 * the new value.
 */
package destiny.flashoncallandsms;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.AppInfo;

/**
 * The main version's settings, kept in the "app_settings" preferences: chosen language, onboarding
 * done, app rated, ads enabled, how often the permissions were refused, and the apps whose
 * notifications flash (a Gson list of AppInfo).
 */
public class AppHelper {
    private final SharedPreferences prefs;

    public AppHelper(Context context) {
        // Each call site builds its own instance, but they all read and write the same preference
        // file.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        // An empty value means no language was chosen; LocaleHelper then falls back to the system
        // locale.
        return prefs.getString("language", "");
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }

    public boolean isOnboardingDone() {
        return prefs.getBoolean("onboarding_done", false);
    }

    public void setOnboardingDone(boolean done) {
        prefs.edit().putBoolean("onboarding_done", done).apply();
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    public boolean isAdsEnabled() {
        return prefs.getBoolean("ads_enabled", true);
    }

    public void setAdsEnabled(boolean enabled) {
        prefs.edit().putBoolean("ads_enabled", enabled).apply();
    }

    public int getPermissionRequestCount() {
        return prefs.getInt("permission_request_count", 0);
    }

    public void setPermissionRequestCount(int count) {
        prefs.edit().putInt("permission_request_count", count).apply();
    }

    public List<AppInfo> getSelectedApps() {
        // With nothing saved, the default "[]" parses to an empty list.
        List<AppInfo> apps = new Gson().fromJson(prefs.getString("selected_apps", "[]"),
                new TypeToken<ArrayList<AppInfo>>() { }.getType());
        return apps;
    }

    public void setSelectedApps(List<AppInfo> apps) {
        // The whole list is stored as one JSON string, which replaces the previous selection.
        prefs.edit().putString("selected_apps", new Gson().toJson(apps)).apply();
    }
}
