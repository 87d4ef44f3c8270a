/*
 * Base for the app's activities: it wraps the context through LocaleHelper before creation, builds
 * the AppHelper settings in onCreate, and on every resume reapplies the stored language so a
 * change made elsewhere takes effect on return.
 */
package destiny.flashoncallandsms.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import destiny.flashoncallandsms.AppHelper;
import destiny.flashoncallandsms.LocaleHelper;

public class BaseActivity extends AppCompatActivity {
    public AppHelper settings;
    private String logTag = "baseactivity=====";
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // settings is available here because onCreate always runs before onResume.
        String lang = settings.getLanguage();
        Log.d(logTag, "onResume: "+lang);
        LocaleHelper.setLocale(this, lang);
    }
}
