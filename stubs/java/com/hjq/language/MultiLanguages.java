/* Stand-in for MultiLanguages (com.hjq.language), not served by Maven Central (JitPack only): the app's
 * own language choice, kept in SharedPreferences and applied to the application's resources and to
 * every context passed through attach(). With no choice made the system language applies. */
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class MultiLanguages {

    private static final String PREFS_NAME = "language_setting";
    private static final String KEY_LANGUAGE = "key_language";

    private MultiLanguages() {
    }

    /**
     * Applies the saved language, if any, to the application's resources.
     */
    public static void init(Application application) {
        Locale saved = getSavedLanguage(application);
        if (saved != null) {
            updateResources(application.getResources(), saved);
        }
    }

    /**
     * For attachBaseContext: the context with the saved language, or the same context when none is saved.
     */
    public static Context attach(Context context) {
        Locale saved = getSavedLanguage(context);
        if (saved == null) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(saved);
        return context.createConfigurationContext(config);
    }

    /**
     * The language the app shows: the saved choice, else the system's.
     */
    public static Locale getAppLanguage(Context context) {
        Locale saved = getSavedLanguage(context);
        return saved != null ? saved : Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * Saves the choice and applies it to the application's resources.
     *
     * @return true when the language changed, so open screens must be restarted to show it
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        boolean changed = !locale.equals(getAppLanguage(context));
        prefs(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        updateResources(context.getApplicationContext().getResources(), locale);
        return changed;
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale getSavedLanguage(Context context) {
        String tag = prefs(context).getString(KEY_LANGUAGE, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static SharedPreferences prefs(Context context) {
        // any context of the app opens the same file, also the bare one Application.attachBaseContext gets
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
