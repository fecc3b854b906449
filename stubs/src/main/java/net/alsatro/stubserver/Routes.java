package net.alsatro.stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the local stand-in for the TV app's content API and geo-IP servers.
 * One group of routes mounted under a path prefix of {@link ContentServer}. A subclass answers
 * GET requests in {@link #serve}; the path it gets is the part after the prefix. Helpers read the
 * data files under /stubserver/ and send replies, replacing "{base}" in JSON by the server's URL.
 */
abstract class Routes implements HttpHandler {

    static final String BASE_PLACEHOLDER = "{base}";

    final String prefix;
    final String baseUrl;

    Routes(String prefix, String baseUrl) {
        this.prefix = prefix;
        this.baseUrl = baseUrl;
    }

    /** Answers one GET request; path is the request path after the prefix. */
    abstract void serve(HttpExchange exchange, String path) throws IOException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405);
            } else {
                serve(exchange, exchange.getRequestURI().getPath().substring(prefix.length()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(exchange, 500);
        } finally {
            exchange.close();
        }
    }

    /** The value of one query parameter, or null when absent. */
    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The bytes of a data file under /stubserver/, or null when there is none. */
    static byte[] resource(String name) throws IOException {
        InputStream in = Routes.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A JSON data file (comments allowed) as a fresh tree. */
    static JsonElement json(String name) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(
                Routes.class.getResourceAsStream("/stubserver/" + name), StandardCharsets.UTF_8));
    }

    void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        String text = new GsonBuilder().disableHtmlEscaping().create().toJson(body).replace(BASE_PLACEHOLDER, baseUrl);
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void sendError(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
