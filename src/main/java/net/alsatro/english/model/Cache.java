/*
 * Gson model of a cache lifetime. The unit absent from the JSON stays 0, and expiration is null
 * when that key is missing.
 */
package net.alsatro.english.model;

import com.google.gson.annotations.SerializedName;

/**
 * A cache setting: {"expiration":{"days":n}} or {"expiration":{"minutes":n}}.
 */
public class Cache {

    @SerializedName("expiration") public Expiration expiration;

    public static class Expiration {
        @SerializedName("days") public int days;
        @SerializedName("minutes") public int minutes;
    }
}
