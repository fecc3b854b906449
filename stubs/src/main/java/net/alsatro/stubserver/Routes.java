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
import java.util.Arrays;

/**
 * Part of the local stand-in for the TV app's content API and geo-IP servers.
 * One group of routes mounted under a path prefix of {@link ContentServer}. A subclass answers
 * GET requests (and the other methods {@link #answers} accepts) in {@link #serve}; the path it gets
 * is the part after the prefix. Helpers read the data files under /stubserver/, read request bodies
 * and send replies, replacing "{base}" in JSON by the server's URL.
 */
abstract class Routes implements HttpHandler {

    static final String BASE_PLACEHOLDER = "{base}";

    final String prefix;
    final String baseUrl;

    Routes(String prefix, String baseUrl) {
        this.prefix = prefix;
        this.baseUrl = baseUrl;
    }

    /** Answers one request; path is the request path after the prefix. */
    abstract void serve(HttpExchange exchange, String path) throws IOException;

    /** The HTTP methods this group answers; others get 405. */
    boolean answers(String method) {
        return "GET".equals(method);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!answers(exchange.getRequestMethod())) {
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

    /** The whole request body. */
    static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    /**
     * The content of the multipart/form-data part named field (the name as written in the part's
     * Content-Disposition, e.g. files['photo']), or null when the body has no such part.
     */
    static byte[] multipartFile(HttpExchange exchange, byte[] body, String field) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int headersEnd = indexOf(body, separator, start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + field + "\"")) {
                // the part's content ends with the CRLF before the next boundary
                return Arrays.copyOfRange(body, headersEnd + separator.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** The bytes of a data file under /stubserver/, or null when there is none. */
    static byte[] resource(String name) throws IOException {
        InputStream in = Routes.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            return null;
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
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
