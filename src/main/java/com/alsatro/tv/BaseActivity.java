/*
 * Base activity that sends locale handling through LocalizationActivityDelegate and wraps the base
 * context with ViewPump. attachBaseContext chooses the default language from MainApplication's
 * product language. getResources and getApplicationContext are answered by the delegate, so
 * lookups use the chosen locale. Subclasses get language setters and a getter, and the two
 * locale-change callbacks do nothing.
 */
package com.alsatro.tv;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public class BaseActivity extends FragmentActivity implements OnLocaleChangedListener {

    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The delegate sees the base context first, the default language is set next, and super
        // then receives the ViewPump-wrapped original context.
        localizationDelegate.attachBaseContext(newBase);

        // If the language is neither English nor Arabic, no default is set and the delegate keeps
        // its own.
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
            setDefaultLanguage("en");
        } else if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
            setDefaultLanguage("ar");
        }
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is registered and the delegate's onCreate runs before super.onCreate.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so the delegate can react to a locale change made while the
        // activity was away.
        localizationDelegate.onResume(this);
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    /**
     * Switches this activity's language through the delegate; setDefaultLanguage only changes the
     * fallback.
     */
    public final void setLanguage(String language) {
        localizationDelegate.setLanguage(this, language);
    }

    public final void setLanguage(Locale locale) {
        localizationDelegate.setLanguage(this, locale);
    }

    public final void setDefaultLanguage(String language) {
        localizationDelegate.setDefaultLanguage(language);
    }

    public final void setDefaultLanguage(Locale locale) {
        localizationDelegate.setDefaultLanguage(locale);
    }

    public final Locale getCurrentLanguage() {
        return localizationDelegate.getLanguage(this);
    }

    /**
     * Both locale-change hooks are intentionally empty; subclasses can override them to react.
     */
    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }

}
