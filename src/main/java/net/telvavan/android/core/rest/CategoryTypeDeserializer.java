/*
 * Gson deserializer for CategoryInfo whose item type depends on the "type" field. For "video" the
 * items are parsed as VideoInfo and for "bundle" as BundleInfo, both through the context so any
 * deserializer registered for those types runs. Any other type is parsed as nested CategoryInfo.
 * The base object comes from a fresh default Gson, so this deserializer is not re-entered.
 */
package net.telvavan.android.core.rest;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;

import net.telvavan.android.core.model.BundleInfo;
import net.telvavan.android.core.model.CategoryInfo;
import net.telvavan.android.core.model.VideoInfo;

public class CategoryTypeDeserializer implements JsonDeserializer<CategoryInfo> {

    private static final String TYPE_FIELD = "type";
    private static final String ITEMS_FIELD = "items";

    @Override
    public CategoryInfo deserialize(JsonElement categoryJsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CategoryInfo category = new Gson().fromJson(categoryJsonElement, CategoryInfo.class);
        CategoryInfo[] items = null;
        // Without a "type" field items stays null, setItems is skipped and the list from the plain
        // mapping above is kept.
        if (categoryJsonElement.isJsonObject() && categoryJsonElement.getAsJsonObject().has(TYPE_FIELD)) {
            JsonObject categoryObject = categoryJsonElement.getAsJsonObject();
            String type = categoryObject.get(TYPE_FIELD).getAsString();
            if ("video".equals(type)) {
                items = (CategoryInfo[]) context.deserialize(categoryObject.get(ITEMS_FIELD), VideoInfo[].class);
            } else if ("bundle".equals(type)) {
                items = (CategoryInfo[]) context.deserialize(categoryObject.get(ITEMS_FIELD), BundleInfo[].class);
            } else {
                // A plain Gson parses these nested categories, so their own "type" fields are not
                // dispatched again by this deserializer.
                items = new Gson().fromJson(categoryObject.get(ITEMS_FIELD), CategoryInfo[].class);
            }
        }

        // When the chosen items field is absent, deserialize returns null and setItems is skipped
        // here as well.
        if (items != null) {
            category.setItems(Arrays.asList(items));
        }

        return category;
    }
}
