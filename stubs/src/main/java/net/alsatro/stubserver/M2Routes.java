/*
 * Answers the engine client's routes from fixed data; push POSTs read the body, then authorized
 * parses the Digest header with PARAM and recomputes the MD5 response from USER, REALM, PASSWORD
 * and the nonce drawn once in the constructor. That nonce stays the same for the object's life, so
 * one challenge keeps working, and each failure gets 401 with the same challenge header.
 */
package net.alsatro.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the local stand-in servers: the engine client's. Under /m2/: GET data.json (the JSON
 * answer, from /stubserver/m2.json), GET playlist.m3u (the stand-in's clip, twice), and its push
 * server, POST push/{service}/{device}/registrationid and
 * push/{service}/{device}/preference/{name}?type=..., which ask for HTTP Digest credentials (MD5,
 * qop=auth; realm "m2push", the one account USER/PASSWORD) and answer "OK" once they are right.
 */
class M2Routes extends Routes {
    static final String USER = "m2client";
    static final String PASSWORD = "stand-in";
    private static final String REALM = "m2push";
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]+))");

    private final String nonce;

    M2Routes(String baseUrl) {
        super("/m2/", baseUrl);
        byte[] random = new byte[12];
        new SecureRandom().nextBytes(random);
        nonce = hex(random);
    }

    @Override
    boolean answers(String method) {
        return "GET".equals(method) || "POST".equals(method);
    }

    @Override
    void serve(HttpExchange exchange, String path) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (!post && path.equals("data.json")) {
            sendJson(exchange, json("m2.json"));
        } else if (!post && path.equals("playlist.m3u")) {
            String list = "#EXTM3U\n{base}/media/clip.mp4\n{base}/media/clip.mp4?part=2\n".replace(BASE_PLACEHOLDER, baseUrl);
            send(exchange, 200, "audio/x-mpegurl", list.getBytes(StandardCharsets.UTF_8));
        } else if (post && path.startsWith("push/")
                && (path.endsWith("/registrationid") || path.contains("/preference/"))) {
            body(exchange);
            if (authorized(exchange)) {
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.getResponseHeaders().set("WWW-Authenticate",
                        "Digest realm=\"" + REALM + "\", qop=\"auth\", algorithm=MD5, nonce=\"" + nonce + "\"");
                sendError(exchange, 401);
            }
        } else {
            sendError(exchange, 404);
        }
    }

    /** Whether the request carries a Digest answer to this server's challenge for USER/PASSWORD. */
    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> p = new HashMap<>();
        Matcher m = PARAM.matcher(header.substring(7));
        while (m.find()) {
            p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String uri = exchange.getRequestURI().toString();
        if (!USER.equals(p.get("username")) || !nonce.equals(p.get("nonce")) || !uri.equals(p.get("uri"))) {
            return false;
        }
        String ha1 = md5(USER + ":" + REALM + ":" + PASSWORD);
        String ha2 = md5(exchange.getRequestMethod() + ":" + uri);
        String expected = md5(ha1 + ":" + nonce + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2);
        return expected.equals(p.get("response"));
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
