/*
 * Builds every answer from the JSON files under /stubserver/ rather than from live content. The
 * schedule repeats the programmes of epg.json back to back from 00:00 GMT of the current day and
 * cuts the last one of each day at midnight. A show guid that the edition's "shows" lacks gets 404
 * with an empty body.
 */
package net.alsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content API's connected-TV routes:
 * <ul>
 * <li>androidtv/aje/epg/schedule: a two-day GMT schedule laid out from /stubserver/epg.json,
 * from 00:00 of the request's day, so one programme is on now and more follow;</li>
 * <li>AndroidTV/{aje|aja}/main/list?loc=xx: the edition's categories from /stubserver/{edition}.json;</li>
 * <li>AndroidTV/{aje|aja}/getshow/{guid}?loc=xx: one category with the show's items, 404 if unknown.</li>
 * </ul>
 * A category or item with "notIn": [country codes] is left out for those loc values.
 */
class TvApiRoutes extends Routes {

    private static final Pattern LIST = Pattern.compile("AndroidTV/(aje|aja)/main/list");
    private static final Pattern SHOW = Pattern.compile("AndroidTV/(aje|aja)/getshow/([^/]+)");
    private static final DateTimeFormatter START_TIME = DateTimeFormatter.ofPattern("HH:mm:ss:00");

    TvApiRoutes(String baseUrl) {
        super("/apikey=API_KEY_PLACEHOLDER/format=json/connectedtvs/", baseUrl);
    }

    @Override
    void serve(HttpExchange exchange, String path) throws IOException {
        String loc = query(exchange, "loc");
        Matcher list = LIST.matcher(path);
        Matcher show = SHOW.matcher(path);
        if (path.equals("androidtv/aje/epg/schedule")) {
            sendJson(exchange, schedule(ZonedDateTime.now(ZoneOffset.UTC)));
        } else if (list.matches()) {
            JsonObject edition = json(list.group(1) + ".json").getAsJsonObject();
            sendJson(exchange, groups(forCountry(edition.getAsJsonArray("group"), loc)));
        } else if (show.matches()) {
            JsonObject shows = json(show.group(1) + ".json").getAsJsonObject().getAsJsonObject("shows");
            JsonElement category = shows.get(show.group(2));
            if (category == null) {
                sendError(exchange, 404);
            } else {
                JsonArray one = new JsonArray();
                one.add(category);
                sendJson(exchange, groups(forCountry(one, loc)));
            }
        } else {
            sendError(exchange, 404);
        }
    }

    private static JsonObject groups(JsonArray categories) {
        JsonObject container = new JsonObject();
        container.add("group", categories);
        return container;
    }

    /** Drops the entries (and, in categories, the items) whose "notIn" lists loc. */
    static JsonArray forCountry(JsonArray entries, String loc) {
        JsonArray kept = new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            JsonElement notIn = object.remove("notIn");
            if (notIn != null && loc != null
                    && notIn.getAsJsonArray().contains(new JsonPrimitive(loc.toLowerCase(Locale.ROOT)))) {
                continue;
            }
            if (object.has("item")) {
                object.add("item", forCountry(object.getAsJsonArray("item"), loc));
            }
            kept.add(object);
        }
        return kept;
    }

    /** Today and tomorrow (GMT), each filled from 00:00 to 24:00 by cycling the programmes. */
    static JsonObject schedule(ZonedDateTime now) throws IOException {
        JsonObject epg = json("epg.json").getAsJsonObject();
        JsonArray shows = epg.getAsJsonArray("programmes");
        JsonArray days = new JsonArray();
        int next = 0;
        for (ZonedDateTime day = now.truncatedTo(ChronoUnit.DAYS); days.size() < 2; day = day.plusDays(1)) {
            ZonedDateTime dayEnd = day.plusDays(1);
            JsonArray programmes = new JsonArray();
            for (ZonedDateTime start = day; start.isBefore(dayEnd); ) {
                JsonObject show = shows.get(next++ % shows.size()).getAsJsonObject();
                ZonedDateTime end = start.plusMinutes(show.get("minutes").getAsInt());
                if (end.isAfter(dayEnd)) {
                    end = dayEnd;
                }
                programmes.add(programme(show, start, ChronoUnit.MINUTES.between(start, end)));
                start = end;
            }
            JsonObject dayInfo = new JsonObject();
            dayInfo.addProperty("date", String.valueOf(day.toEpochSecond()));
            dayInfo.addProperty("eventid", day.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            dayInfo.add("programmes", programmes);
            days.add(dayInfo);
        }
        JsonObject station = new JsonObject();
        station.addProperty("channel", epg.get("channel").getAsString());
        station.addProperty("publishdate", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
        station.add("days", days);
        JsonObject data = new JsonObject();
        data.add("station", station);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject programme(JsonObject show, ZonedDateTime start, long minutes) {
        JsonObject programme = new JsonObject();
        programme.addProperty("startDate", String.valueOf(start.toEpochSecond()));
        programme.addProperty("startTime", start.format(START_TIME));
        programme.addProperty("Duration", String.format(Locale.ROOT, "%02d:%02d:00:00", minutes / 60, minutes % 60));
        programme.add("title", cdata(show, "title"));
        programme.add("seriesTitle", cdata(show, "seriesTitle"));
        programme.add("synopsis", cdata(show, "synopsis"));
        programme.addProperty("eventID", start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
        programme.addProperty("tvGuideDate", start.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        programme.addProperty("tvGuideTime", start.format(DateTimeFormatter.ofPattern("HH:mm")));
        return programme;
    }

    private static JsonObject cdata(JsonObject show, String key) {
        JsonObject text = new JsonObject();
        text.add("#cdata-section", show.get(key));
        return text;
    }
}
