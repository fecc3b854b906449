/*
 * Deserializes VideoInfo by letting a fresh Gson map the fields, then setting the id from the JSON
 * "id" member. The fresh Gson has no custom adapters, so it does not call back into this class.
 */
package net.telvavan.android.core.rest;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import net.telvavan.android.core.model.VideoInfo;

public class VideoDeserializer implements JsonDeserializer<VideoInfo> {

    @Override
    public VideoInfo deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        VideoInfo videoInfo = new Gson().fromJson(json, VideoInfo.class);
        // A numeric id comes back in its string form; a missing "id" member makes get return null,
        // and getAsString then throws.
        videoInfo.setId(json.getAsJsonObject().get("id").getAsString());

        return videoInfo;
    }

}
