/*
 * Gson model of a menu entry. The visible text sits one level down, so readers need a non-null
 * getLabel() before calling getText().
 */
package net.alsatro.english.model.settings;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a settings menu: {"identifier", "label":{"text"}}.
 */
public class MenuItem {

    @SerializedName("identifier") public String identifier;
    /**
     * Null when the JSON has no label key.
     */
    @SerializedName("label") public Label label;

    public static class Label {
        @SerializedName("text") public String text;

        public String getText() {
            return text;
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public Label getLabel() {
        return label;
    }
}
