package net.alsatro.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Part of the local stand-in for the TV app's content API: GET /media/{name} serves the
 * placeholder thumbnails (PNG) and the short clip (MP4) under /stubserver/media/, which the
 * data files point at as {base}/media/...
 */
class MediaRoutes extends Routes {

    MediaRoutes(String baseUrl) {
        super("/media/", baseUrl);
    }

    @Override
    void serve(HttpExchange exchange, String path) throws IOException {
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : null;
        byte[] body = type == null || path.contains("/") ? null : resource("media/" + path);
        if (body == null) {
            sendError(exchange, 404);
        } else {
            send(exchange, 200, type, body);
        }
    }
}
