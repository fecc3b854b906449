package net.alsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video catalogue the Brightcove stand-in looks videos up in:
 * GET /playback/v1/accounts/{account}/videos/{id} with the policy key in the BCOV-Policy header
 * answers {"id", "name", "poster", "sources": [{"src", "type"}]} for a video of the news data (an
 * article's header video, or the live channel of /stubserver/news/lists.json), every source being
 * the clip of {@link MediaRoutes}. The account and policy key are those of the news settings'
 * services.brightcove: another account holds no videos (404), another key gets 403; an unknown id
 * gets 404.
 */
class VideoCatalogRoutes extends Routes {

    private static final Pattern VIDEO = Pattern.compile("([^/]+)/videos/([^/]+)");

    VideoCatalogRoutes(String baseUrl) {
        super("/playback/v1/accounts/", baseUrl);
    }

    @Override
    void serve(HttpExchange exchange, String path) throws IOException {
        JsonObject brightcove = json("news/settings.json").getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("services").getAsJsonObject("brightcove");
        Matcher video = VIDEO.matcher(path);
        if (!video.matches() || !video.group(1).equals(NewsApiRoutes.str(brightcove, "accountId"))) {
            sendError(exchange, 404);
            return;
        }
        if (!NewsApiRoutes.str(brightcove, "policyKey").equals(exchange.getRequestHeaders().getFirst("BCOV-Policy"))) {
            sendError(exchange, 403);
            return;
        }
        String id = video.group(2);
        JsonObject live = json("news/lists.json").getAsJsonObject().getAsJsonObject("liveStream");
        String name = null;
        String poster = BASE_PLACEHOLDER + "/media/blue.png";
        if (NewsApiRoutes.str(live, "videoId").equals(id)) {
            name = NewsApiRoutes.str(live, "title");
        }
        for (JsonObject article : NewsApiRoutes.articles()) {
            JsonObject header = article.getAsJsonObject("header");
            if (name == null && header.has("videoId") && NewsApiRoutes.str(header, "videoId").equals(id)) {
                name = article.getAsJsonObject("title").get(NewsApiRoutes.CDATA).getAsString();
                poster = NewsApiRoutes.str(header, "thumbnail");
            }
        }
        if (name == null) {
            sendError(exchange, 404);
            return;
        }
        JsonObject source = new JsonObject();
        source.addProperty("src", BASE_PLACEHOLDER + "/media/clip.mp4");
        source.addProperty("type", "video/mp4");
        JsonArray sources = new JsonArray();
        sources.add(source);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("name", name);
        reply.addProperty("poster", poster);
        reply.add("sources", sources);
        sendJson(exchange, reply);
    }
}
