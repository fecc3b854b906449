package com.alsatro.tv.Utililities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.telvavan.android.core.model.AJDataItem;

/**
 * Keeps lists of items as JSON in the default shared preferences: the episodes put on the TV home
 * channel and the Continue Watching list.
 */
public class StorageUtils {

    public static final String LATEST_EPISODES_KEY = "LATEST_EPISODES";
    public static final String CONTINUE_WATCHING_KEY = "CONTINUE_WATCHING";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public StorageUtils(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean hasKey(String key) {
        return mPreferences.contains(key);
    }

    public void putListObject(String key, ArrayList<?> list) {
        mPreferences.edit().putString(key, mGson.toJson(list)).apply();
    }

    /**
     * The list stored under key with every element read as cls, or null when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getListObject(String key, Class<?> cls) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add((T) mGson.fromJson(element, cls));
        }
        return list;
    }

    /** Index of the item whose guid is guid, or -1. */
    public static int getIndexById(String guid, List<?> list) {
        for (int i = 0; i < list.size(); i++) {
            if (guid.equals(((AJDataItem) list.get(i)).getGuidId())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the list holds an item with this guid; a missing list holds none. */
    public static boolean checkExist(String guid, List<?> list) {
        return list != null && getIndexById(guid, list) != -1;
    }

    /**
     * Last played position (ms) of the item whose SD or HD URL is url, or 0 when none matches.
     */
    public static long getLastPlayedByUrl(String url, List<?> list) {
        for (Object object : list) {
            AJDataItem item = (AJDataItem) object;
            AJDataItem.AJDataItemUrls urls = item.getMediaContent().getVideoUrl();
            if (url.equals(urls.getSdVideoUrl()) || url.equals(urls.getHdVideoUrl())) {
                return item.getLastPlayed();
            }
        }
        return 0;
    }
}
