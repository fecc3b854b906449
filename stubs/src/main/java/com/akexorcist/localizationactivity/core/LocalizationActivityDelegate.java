// Stand-in for the localization-activity library's activity delegate: no registry serves that
// library. It keeps the app language (one chosen with setLanguage is kept in shared preferences;
// otherwise the default language the activity sets applies) and applies it: as the JVM default
// locale, to the configuration of the contexts and resources it hands back, and by recreating the
// activity when the language changes.
package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationActivityDelegate {
    private static final String PREFERENCES = "localization";
    private static final String KEY_LANGUAGE = "language";

    private final Activity activity;
    private final List<OnLocaleChangedListener> localeChangedListeners = new ArrayList<>();
    private Locale defaultLanguage;
    // The language the activity was created with; onResume compares against it.
    private Locale createdLanguage;

    private Resources localizedResources;
    private Resources localizedFrom;
    private Locale localizedFor;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        localeChangedListeners.add(listener);
    }

    /** Returns newBase with the current language in its configuration. */
    public Context attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(getLanguage(newBase));
        return newBase.createConfigurationContext(configuration);
    }

    public void onCreate(Bundle savedInstanceState) {
        createdLanguage = getLanguage(activity);
        Locale.setDefault(createdLanguage);
    }

    /** Recreates the activity if the language changed while it was not in front. */
    public void onResume(Context context) {
        Locale language = getLanguage(context);
        if (createdLanguage != null && !createdLanguage.equals(language)) {
            changeLocale(language);
        }
    }

    /** The activity's resources, with the current language if it differs from theirs. */
    public Resources getResources(Resources resources) {
        Locale language = appliedLanguage(activity);
        if (language == null || language.equals(resources.getConfiguration().getLocales().get(0))) {
            return resources;
        }
        if (localizedResources == null || localizedFrom != resources || !language.equals(localizedFor)) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(language);
            localizedResources = activity.createConfigurationContext(configuration).getResources();
            localizedFrom = resources;
            localizedFor = language;
        }
        return localizedResources;
    }

    /**
     * The application context itself, so it stays the Application; its resources are updated in
     * place to the current language.
     */
    @SuppressWarnings("deprecation")
    public Context getApplicationContext(Context applicationContext) {
        Locale language = appliedLanguage(activity);
        if (language != null) {
            Resources resources = applicationContext.getResources();
            if (!language.equals(resources.getConfiguration().getLocales().get(0))) {
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.setLocale(language);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return applicationContext;
    }

    public void setLanguage(Context context, String language) {
        setLanguage(context, new Locale(language));
    }

    /** Keeps the language and, if it is a change, recreates the activity with it. */
    public void setLanguage(Context context, Locale locale) {
        if (locale.equals(getLanguage(context))) {
            return;
        }
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        changeLocale(locale);
    }

    /** The language used while none has been chosen with setLanguage. */
    public void setDefaultLanguage(String language) {
        setDefaultLanguage(new Locale(language));
    }

    public void setDefaultLanguage(Locale locale) {
        defaultLanguage = locale;
    }

    /** The chosen language, else the default one, else the JVM's default locale. */
    public Locale getLanguage(Context context) {
        Locale language = appliedLanguage(context);
        return language != null ? language : Locale.getDefault();
    }

    private Locale appliedLanguage(Context context) {
        String chosen = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, null);
        if (chosen != null) {
            return Locale.forLanguageTag(chosen);
        }
        return defaultLanguage;
    }

    private void changeLocale(Locale locale) {
        for (OnLocaleChangedListener listener : localeChangedListeners) {
            listener.onBeforeLocaleChanged();
        }
        Locale.setDefault(locale);
        activity.recreate();
        for (OnLocaleChangedListener listener : localeChangedListeners) {
            listener.onAfterLocaleChanged();
        }
    }
}
