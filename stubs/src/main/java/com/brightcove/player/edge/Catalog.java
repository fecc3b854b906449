// Stand-in for the Brightcove player SDK's Catalog, the client of Brightcove's video catalogue (a
// commercial video service). It looks the video up on the server that the system property
// "alsatro.server" names (the stand-in server in stubs/): GET
// <server>/playback/v1/accounts/<account>/videos/<id>, with the policy key in the BCOV-Policy
// header, answered by {"id", "name", "sources": [{"src": <playable URL>}]}. The answer comes on
// the main thread: onVideo with the video; for an id the catalogue does not hold (404) an "error"
// event with error_code VIDEO_NOT_FOUND on the emitter; for any other failure, and when no server
// is set, onError with the reason.
package com.brightcove.player.edge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Catalog {
    private static final String TAG = "Catalog";
    public static final String SERVER_PROPERTY = "alsatro.server";

    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            main.post(() -> listener.onError("No video catalogue: the system property " + SERVER_PROPERTY + " is not set"));
            return;
        }
        final String url = server + "/playback/v1/accounts/" + Uri.encode(accountId) + "/videos/" + Uri.encode(videoId);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("BCOV-Policy", policyKey);
                connection.setRequestProperty("Accept", "application/json");
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    connection.disconnect();
                    main.post(() -> {
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("error_code", "VIDEO_NOT_FOUND");
                        properties.put("error_message", "Video " + videoId + " is not in the catalogue");
                        eventEmitter.emit("error", properties);
                    });
                    return;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    throw new IOException("HTTP " + status + " from " + url);
                }
                final Video video;
                try (InputStream in = connection.getInputStream()) {
                    video = parse(read(in));
                } finally {
                    connection.disconnect();
                }
                main.post(() -> listener.onVideo(video));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "Lookup of video " + videoId + " failed", e);
                final String reason = e.toString();
                main.post(() -> listener.onError(reason));
            }
        }, "Catalog").start();
    }

    private static Video parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONArray sources = json.getJSONArray("sources");
        String src = sources.length() > 0 ? sources.getJSONObject(0).optString("src") : "";
        if (src.isEmpty()) {
            throw new JSONException("The video has no playable source");
        }
        return new Video(json.getString("id"), json.optString("name"), src);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
