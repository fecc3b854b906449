/*
 * Gson deserializer for BundleInfo. It first maps the object with a fresh default Gson, which has
 * no custom adapters, so this deserializer is not re-entered. It then sets the id and, when
 * "items" is present, parses that array again through the context as VideoInfo, so any adapter
 * registered for VideoInfo applies.
 */
package net.telvavan.android.core.rest;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;

import net.telvavan.android.core.model.BundleInfo;
import net.telvavan.android.core.model.VideoInfo;

public class BundleItemsDeserializer implements JsonDeserializer<BundleInfo> {

    private static final String ITEMS_FIELD = "items";

    @Override
    public BundleInfo deserialize(JsonElement bundleJsonElement, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
        BundleInfo bundle = new Gson().fromJson(bundleJsonElement, BundleInfo.class);
        // Requires a JSON object with an "id" field: a missing field gives null from get, and
        // getAsString on it throws.
        bundle.setId(bundleJsonElement.getAsJsonObject().get("id").getAsString());

        if (bundleJsonElement.isJsonObject() && bundleJsonElement.getAsJsonObject().has(ITEMS_FIELD)) {
            // The result is wrapped with Arrays.asList, giving a fixed-size list backed by the
            // array.
            VideoInfo[] videoItems = (VideoInfo[]) context.deserialize(bundleJsonElement.getAsJsonObject().get(ITEMS_FIELD), VideoInfo[].class);

            bundle.setItems(Arrays.asList(videoItems));
        }

        return bundle;
    }
}
