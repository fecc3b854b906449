package net.alsatro.english.util;

import com.google.gson.Gson;

import net.alsatro.english.model.responses.SettingsResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Places the article's ads between its items.
 */
public class ArticleNewsUtil {

    private ArticleNewsUtil() {
    }

    /**
     * adUnit is the article's AdUnit as JSON (null for none). An ad item {"type":"ad","adUnit":...}
     * goes before the item at the unit's startingPosition, then again after every elementsToSkip
     * items (once when elementsToSkip is 0), as long as items follow it. Gives the items unchanged
     * without a unit.
     */
    public static JSONArray addAdvertisement(JSONArray items, String adUnit) {
        if (adUnit == null || items == null) {
            return items;
        }
        SettingsResponseModel.Advertisement.AdUnit unit = new Gson().fromJson(adUnit, SettingsResponseModel.Advertisement.AdUnit.class);
        if (unit == null) {
            return items;
        }
        JSONArray result = new JSONArray();
        int next = Math.max(unit.startingPosition, 0);
        try {
            for (int i = 0; i < items.length(); i++) {
                if (i == next) {
                    result.put(new JSONObject().put(Constants.ARTICLE_TYPES, Constants.AD_TYPE).put("adUnit", adUnit));
                    next = unit.elementsToSkip > 0 ? i + unit.elementsToSkip : -1;
                }
                result.put(items.get(i));
            }
        } catch (JSONException e) {
            Timber.tag(ArticleNewsUtil.class.getSimpleName()).e(e);
            return items;
        }
        return result;
    }
}
