package net.alsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the news app's content API, the aje edition of its endpoint table, on the data of
 * /stubserver/news/:
 * <ul>
 * <li>appv2/aje/configAndroid/1: the settings, settings.json (the app ships the same document as
 * its fallback);</li>
 * <li>appv2/aje/keysAndroid/1: the settings' services block alone;</li>
 * <li>studio/aje/stories/top_stories: the home feed's blocks from home.json, each card filled in
 * from its article (or, for a topic card, from its topic); each request after the first adds one
 * of home.json's incoming stories, as if it had been published since;</li>
 * <li>studio/aje/articledetails/{guid}: one article of articles.json, its "suggested" guids served
 * as suggestedArticles; 404 if unknown;</li>
 * <li>studio/aje/collection/{topic}: the articles that name the topic as a place, person or other
 * topic; 404 if none does;</li>
 * <li>studio/aje/browse/list and studio/aje/watch/list: one category per topic of lists.json; the
 * watch list adds the live channel;</li>
 * <li>studio/{path}: an alternative watch path of lists.json (the settings give it per blocked
 * country), its topic's articles;</li>
 * <li>studio/aje/epg/schedule: the two-day schedule of the TV route, around the request's time;</li>
 * <li>studio/aje/search/{term}: the articles whose title, summary, section or paragraphs hold every
 * word of the term, case-insensitive.</li>
 * </ul>
 * Article lists come newest first; an article in a list is a "News" item (guid, title, imageURL,
 * pubDate in epoch ms, ...). Images and videos point at {@link MediaRoutes}.
 */
class NewsApiRoutes extends Routes {

    static final String CDATA = "#cdata-section";
    private static final Pattern DETAIL = Pattern.compile("studio/aje/articledetails/([^/]+)");
    private static final Pattern COLLECTION = Pattern.compile("studio/aje/collection/([^/]+)");
    private static final Pattern SEARCH = Pattern.compile("studio/aje/search/(.*)");

    /** Top stories requests answered so far: each one after the first publishes an incoming story. */
    private int feedRequests;

    NewsApiRoutes(String baseUrl) {
        super("/apikey=API_KEY_PLACEHOLDER/format=json/apps/", baseUrl);
    }

    @Override
    void serve(HttpExchange exchange, String path) throws IOException {
        JsonObject lists = json("news/lists.json").getAsJsonObject();
        Matcher detail = DETAIL.matcher(path);
        Matcher collection = COLLECTION.matcher(path);
        Matcher search = SEARCH.matcher(path);
        JsonObject data = new JsonObject();
        if (path.equals("appv2/aje/configAndroid/1")) {
            sendJson(exchange, json("news/settings.json"));
            return;
        } else if (path.equals("appv2/aje/keysAndroid/1")) {
            JsonObject settings = json("news/settings.json").getAsJsonObject();
            data.add("services", settings.getAsJsonObject("data").get("services"));
            settings.add("data", data);
            sendJson(exchange, settings);
            return;
        } else if (path.equals("studio/aje/epg/schedule")) {
            sendJson(exchange, TvApiRoutes.schedule(ZonedDateTime.now(ZoneOffset.UTC)));
            return;
        } else if (path.equals("studio/aje/stories/top_stories")) {
            int published;
            synchronized (this) {
                published = feedRequests++;
            }
            data.add("blocks", homeBlocks(lists, published));
        } else if (detail.matches()) {
            JsonObject article = article(detail.group(1));
            if (article == null) {
                sendError(exchange, 404);
                return;
            }
            data.add("article", detail(article));
        } else if (collection.matches()) {
            data = topic(collection.group(1));
        } else if (path.equals("studio/aje/browse/list") || path.equals("studio/aje/watch/list")) {
            String list = path.substring("studio/aje/".length(), path.indexOf("/list"));
            JsonArray categories = new JsonArray();
            for (JsonElement topic : lists.getAsJsonArray(list)) {
                JsonObject category = topic(topic.getAsString());
                if (category != null) {
                    category.add("content", category.remove("news"));
                    categories.add(category);
                }
            }
            data.add("categories", categories);
            if (list.equals("watch")) {
                JsonObject live = lists.getAsJsonObject("liveStream").deepCopy();
                live.addProperty("videoURL", BASE_PLACEHOLDER + "/media/clip.mp4");
                data.add("liveStream", live);
            }
        } else if (search.matches()) {
            JsonArray found = new JsonArray();
            for (JsonObject article : articles()) {
                if (matches(article, search.group(1))) {
                    found.add(news(article));
                }
            }
            // no match: the answer has no "news", as the app's "nothing found" branch reads it
            if (found.size() > 0) {
                data.add("news", found);
            }
        } else if (path.startsWith("studio/") && lists.getAsJsonObject("alternativeWatch").has(path.substring(7))) {
            data = topic(lists.getAsJsonObject("alternativeWatch").get(path.substring(7)).getAsString());
        } else {
            data = null;
        }
        if (data == null) {
            sendError(exchange, 404);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        if (detail.matches()) {
            reply.addProperty("guid", detail.group(1));
        }
        reply.add("data", data);
        sendJson(exchange, reply);
    }

    /** The articles of articles.json, newest first. */
    static List<JsonObject> articles() throws IOException {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement article : json("news/articles.json").getAsJsonObject().getAsJsonArray("articles")) {
            articles.add(article.getAsJsonObject());
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> Long.parseLong(str(a, "pubDate"))).reversed());
        return articles;
    }

    /** The article with this guid, or null. */
    static JsonObject article(String guid) throws IOException {
        for (JsonObject article : articles()) {
            if (str(article, "guid").equals(guid)) {
                return article;
            }
        }
        return null;
    }

    /**
     * The blocks of home.json, each card holding its article's fields, with the first published
     * incoming stories (newest first) at the top of their block.
     */
    private static JsonArray homeBlocks(JsonObject lists, int published) throws IOException {
        JsonObject home = json("news/home.json").getAsJsonObject();
        JsonObject incoming = home.getAsJsonObject("incoming");
        JsonArray blocks = home.getAsJsonArray("blocks");
        for (JsonElement block : blocks) {
            JsonArray entries = new JsonArray();
            if (str(block.getAsJsonObject(), "blockId").equals(str(incoming, "blockId"))) {
                JsonArray queue = incoming.getAsJsonArray("content");
                for (int i = Math.min(published, queue.size()) - 1; i >= 0; i--) {
                    entries.add(queue.get(i));
                }
            }
            entries.addAll(block.getAsJsonObject().getAsJsonArray("content"));
            JsonArray cards = new JsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.has("topic")) {
                    cards.add(topicCard(str(entry, "topic")));
                    continue;
                }
                JsonObject article = article(str(entry, "guid"));
                JsonObject card = news(article);
                card.addProperty("summary", summary(article));
                card.addProperty("storyType", str(article, "type"));
                card.addProperty("storyMode", entry.has("storyMode") ? str(entry, "storyMode") : "Default");
                boolean live = entry.has("live") && entry.get("live").getAsBoolean();
                card.addProperty("live", live);
                if (live) {
                    card.addProperty("videoId", str(lists.getAsJsonObject("liveStream"), "videoId"));
                }
                cards.add(card);
            }
            block.getAsJsonObject().add("content", cards);
        }
        return blocks;
    }

    /** A card that opens a topic: its name, and the picture of its newest article. */
    private static JsonObject topicCard(String guid) throws IOException {
        JsonObject topic = topic(guid);
        JsonObject card = new JsonObject();
        card.addProperty("guid", guid);
        card.addProperty("title", str(topic, "title"));
        card.addProperty("imageURL", str(topic.getAsJsonArray("news").get(0).getAsJsonObject(), "imageURL"));
        card.addProperty("contentType", "collection");
        card.addProperty("storyType", "Topic");
        card.addProperty("storyMode", "Default");
        card.addProperty("live", false);
        return card;
    }

    /** The article as articledetails serves it: its suggested guids become News items. */
    private static JsonObject detail(JsonObject article) throws IOException {
        JsonObject detail = article.deepCopy();
        JsonArray suggested = new JsonArray();
        for (JsonElement guid : detail.getAsJsonArray("suggested")) {
            suggested.add(news(article(guid.getAsString())));
        }
        detail.remove("suggested");
        detail.addProperty("shareURL", shareUrl(article));
        detail.addProperty("fullURL", shareUrl(article));
        detail.add("suggestedArticles", suggested);
        return detail;
    }

    /** An article as a list item ("News"), also the base of a home card. */
    static JsonObject news(JsonObject article) {
        JsonObject header = article.getAsJsonObject("header");
        JsonObject news = new JsonObject();
        news.addProperty("guid", str(article, "guid"));
        news.addProperty("title", article.getAsJsonObject("title").get(CDATA).getAsString());
        news.addProperty("imageURL", imageUrl(header));
        news.addProperty("pubDate", Long.parseLong(str(article, "pubDate")));
        news.addProperty("contentType", "item");
        news.addProperty("type", str(article, "type"));
        news.addProperty("name", str(article, "section"));
        news.addProperty("category", str(article, "section"));
        news.addProperty("sectionTitle", str(article, "section"));
        news.addProperty("topicTitle", str(article, "section"));
        news.addProperty("shareURL", shareUrl(article));
        news.addProperty("fullURL", shareUrl(article));
        if (article.has("authors")) {
            news.addProperty("authorName", str(article.getAsJsonArray("authors").get(0).getAsJsonObject(), "name"));
        }
        if (header.has("videoId")) {
            news.addProperty("videoId", str(header, "videoId"));
            news.addProperty("videoURL", str(header, "url"));
        }
        return news;
    }

    /**
     * The topic's articles as {guid, title, news}: those that name it among their places, people
     * or other topics; null when none does.
     */
    private static JsonObject topic(String guid) throws IOException {
        JsonArray news = new JsonArray();
        String title = null;
        for (JsonObject article : articles()) {
            JsonObject keywords = article.getAsJsonObject("keywords");
            for (JsonElement tags : new JsonElement[]{keywords.get("places"), keywords.get("people"), article.get("otherTopics")}) {
                String name = tags == null ? null : nameOf(tags.getAsJsonArray(), guid);
                if (name != null) {
                    title = name;
                    news.add(news(article));
                    break;
                }
            }
        }
        if (title == null) {
            return null;
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("guid", guid);
        topic.addProperty("title", title);
        topic.add("news", news);
        return topic;
    }

    private static String nameOf(JsonArray tags, String guid) {
        for (JsonElement tag : tags) {
            if (str(tag.getAsJsonObject(), "guid").equals(guid)) {
                return str(tag.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    /** True when the article's text holds every word of the term; an empty term matches nothing. */
    static boolean matches(JsonObject article, String term) {
        StringBuilder text = new StringBuilder(article.getAsJsonObject("title").get(CDATA).getAsString())
                .append(' ').append(str(article, "section"));
        for (JsonElement item : article.getAsJsonArray("body")) {
            JsonElement content = item.getAsJsonObject().get("content");
            text.append(' ').append(content.isJsonObject() ? content.getAsJsonObject().get(CDATA).getAsString() : content.getAsString());
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
        if (words[0].isEmpty()) {
            return false;
        }
        for (String word : words) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The text of the article's first summary, or null. */
    private static String summary(JsonObject article) {
        for (JsonElement item : article.getAsJsonArray("body")) {
            if ("summary".equals(str(item.getAsJsonObject(), "type"))) {
                return item.getAsJsonObject().getAsJsonObject("content").get(CDATA).getAsString();
            }
        }
        return null;
    }

    /** The header's picture: an image's url, a video's thumbnail or a gallery's first image. */
    private static String imageUrl(JsonObject header) {
        switch (str(header, "type")) {
            case "video":
                return str(header, "thumbnail");
            case "gallery":
                return str(header.getAsJsonArray("images").get(0).getAsJsonObject(), "url");
            default:
                return str(header, "url");
        }
    }

    private static String shareUrl(JsonObject article) {
        return "https://www.newsapp.example/news/" + str(article, "guid");
    }

    static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }
}
