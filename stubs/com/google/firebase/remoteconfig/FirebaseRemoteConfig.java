// Stand-in for Firebase Remote Config (no config server: a fetch brings nothing new, getters answer the defaults).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaultsAsync(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Boolean> fetchAndActivate() {
        // Completes at once with false and activates nothing; the library first fetches from the
        // server and may activate new values.
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
