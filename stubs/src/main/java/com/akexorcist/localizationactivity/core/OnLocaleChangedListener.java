// Stand-in for the localization-activity library's locale change listener: no registry serves that
// library. LocalizationActivityDelegate calls it around a language change.
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
