/*
 * Builds a context whose resources use a given language, and falls back to the system locale when
 * none is given.
 */
package destiny.flashoncallandsms;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to a context's resources. An empty language means the system default.
 */
public class LocaleHelper {

    /** Sets the language on the context's resources and returns a context configured with it. */
    public static Context setLocale(Context context, String language) {
        Locale locale = language == null || language.isEmpty()
                ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        // This also changes the JVM default locale, which affects formatting across the whole
        // process.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // The passed context's resources are updated in place, as well as a new configured context
        // being returned.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /** The context with the language stored in the settings. */
    public static Context wrap(Context context) {
        // The language is read through AppHelper, so an unset value gives the system locale.
        return setLocale(context, new AppHelper(context).getLanguage());
    }
}
