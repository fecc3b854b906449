/*
 * Gson model of the page addresses under settings. Each is null when its key is missing, and the
 * public fields can be read without the getters.
 */
package net.alsatro.english.model.settings;

import com.google.gson.annotations.SerializedName;

/**
 * settings data.urls: the pages the More list opens.
 */
public class URLS {

    @SerializedName("termsAndConditions") public String termsAndConditions;
    @SerializedName("aboutUs") public String aboutUs;
    @SerializedName("privacyPolicy") public String privacyPolicy;

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
