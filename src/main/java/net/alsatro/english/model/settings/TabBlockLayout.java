/*
 * Loads the bundled asset configs/TabBlockLayout.json into grid rules: row and column counts per
 * block, plus a separate rule set for collection regions. readTabBlockLayout reads the file again
 * on every call, with no caching, and hands the text to Gson.
 */
package net.alsatro.english.model.settings;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import timber.log.Timber;

public class TabBlockLayout {

    private static final String TAG = TabBlockLayout.class.getSimpleName();

    public static TabBlockLayout readTabBlockLayout(Context context) {
        TabBlockLayout layout = null;
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("configs/TabBlockLayout.json")))
        ) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            // Lines are joined without newlines, which JSON tolerates because line breaks are only
            // whitespace between tokens.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            Gson gson = new Gson();
            layout = gson.fromJson(stringBuilder.toString(), TabBlockLayout.class);
        } catch (IOException e) {
            Timber.tag(TAG).e(e);
        }
        return layout;
    }

    /**
     * Keyed by each property name inside the ordinary_blocks object.
     */
    @SerializedName("ordinary_blocks")
    public Map<String, LayoutRules> layoutRules;

    @SerializedName("collections")
    public Collections collections;


    public static class LayoutRules {
        @SerializedName("layout")
        public Layout layout;

        @SerializedName("items")
        public java.util.List<Layout> items;

        @SerializedName("blocks")
        public java.util.List<String> blocks;
    }

    public static class Collections {
        @SerializedName("regions")
        public LayoutRules regions;
    }

    public static class Layout {
        /**
         * A missing rows or columns key leaves the value at 0.
         */
        @SerializedName("rows")
        public int rows;

        @SerializedName("columns")
        public int columns;
    }
}
