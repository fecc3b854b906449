// Stand-in for the Brightcove player SDK's Video: a playable source and its properties ("id",
// "name", "url" and whatever the app adds). A video made from a URL has neither id nor name.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";

    private final Map<String, Object> properties = new HashMap<>();

    public Video(String id, String name, String url) {
        properties.put(ID, id == null ? "" : id);
        properties.put(NAME, name == null ? "" : name);
        properties.put(URL, url);
    }

    public static Video createVideo(String url) {
        return new Video(null, null, url);
    }

    /** "" when the video has no id. */
    public String getId() {
        return (String) properties.get(ID);
    }

    /** "" when the video has no name. */
    public String getName() {
        return (String) properties.get(NAME);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
