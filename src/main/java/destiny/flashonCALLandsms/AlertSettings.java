/*
 * Reads the conditions that decide whether a notification flash may fire, from two preference
 * files. Nothing is cached, so a value saved elsewhere is seen on the next getter call.
 */
package destiny.flashoncallandsms;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.AppInfo;

/**
 * The settings NotificationService checks before it flashes. The apps are the list ManageAppActivity
 * saves ("apps_list" in "data1"); the rest are read from the "alert_settings" preferences, whose
 * defaults let the flash work: on, any battery level, every ringer mode, no quiet time range.
 * Times are HHMM.
 */
public class AlertSettings {

    private final Context context;

    private AlertSettings(Context context) {
        // The application context is kept so that holding this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /** The settings are read afresh on each call, so a plain wrapper over the context is enough. */
    public static AlertSettings getInstance(Context context) {
        return new AlertSettings(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("alert_settings", Context.MODE_PRIVATE);
    }

    public ArrayList<AppInfo> getApps() {
        String json = context.getSharedPreferences("data1", Context.MODE_PRIVATE).getString("apps_list", null);
        // Missing data, or stored JSON that parses to null, both end up as an empty list, never
        // null.
        ArrayList<AppInfo> apps = json == null ? null
                : new Gson().<ArrayList<AppInfo>>fromJson(json, new TypeToken<ArrayList<AppInfo>>() { }.getType());
        return apps == null ? new ArrayList<AppInfo>() : apps;
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    public int getMinBattery() {
        return prefs().getInt("min_battery", 0);
    }

    public boolean isSilentModeEnabled() {
        return prefs().getBoolean("silent_mode", true);
    }

    public boolean isVibrateModeEnabled() {
        return prefs().getBoolean("vibrate_mode", true);
    }

    public boolean isNormalModeEnabled() {
        return prefs().getBoolean("normal_mode", true);
    }

    public boolean isTimeRangeEnabled() {
        return prefs().getBoolean("time_range", false);
    }

    public int getStartTime() {
        // With the defaults 2200 and 700 the range runs past midnight, from 22:00 to 07:00; it
        // only counts when time_range is on.
        return prefs().getInt("start_time", 2200);
    }

    public int getEndTime() {
        return prefs().getInt("end_time", 700);
    }
}
