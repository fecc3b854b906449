/*
 * run() loops while the HttpResponse is not cancelled, opening a fresh connection each attempt and
 * carrying only the computed Authorization header between attempts. A 401 Digest challenge goes
 * through params(), the authenticator and digest() before looping again; any other status is read,
 * passed through answer() and handed to complete(). convert() and tableToJson() map JSON to b_2
 * tables and back, recursing through nested values, and an I/O or JSON failure completes with
 * status 0 and no answer.
 */
package com.jallador.m2active.client.android.hal;

import com.jallador.m2active.client.net.http.HttpResponse;
import com.jallador.m2active.client.net.http.PushRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import a.a.a.a.b_2;
import a.a.a.a.d;

/**
 * Converts between JSON and script tables, and runs one HTTP operation on its own thread: it sends
 * the request, answers a Digest challenge with the credentials the operation's authenticator gives
 * (each answer is one more attempt; no credentials ends the operation), and completes the
 * operation with the status and the answer, a table when the answer is JSON.
 */
public class JsonTableConverter implements Runnable {
    /**
     * Matches name=value pairs of a challenge, where the value is either quoted (group 2, without
     * the quotes) or a bare token ending at a comma or whitespace (group 3).
     */
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]+))");

    private final HttpResponse response;

    public JsonTableConverter(HttpResponse response) {
        this.response = response;
    }

    @Override
    public void run() {
        String authorization = null;
        HttpURLConnection conn = null;
        try {
            // Cancellation is only checked before each attempt; if it is set there, the loop ends
            // and complete() is not called.
            while (!response.isCancelled()) {
                response.nextAttempt();
                URL url = new URL(response.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(response.getMethod());
                if (authorization != null) {
                    conn.setRequestProperty("Authorization", authorization);
                }
                if (response.getBody() != null) {
                    byte[] body = response.getBody().getBytes(StandardCharsets.UTF_8);
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = conn.getResponseCode();
                String challenge = conn.getHeaderField("WWW-Authenticate");
                PushRegistrar authenticator = response.getAuthenticator();
                // Only a 401 with a Digest challenge and an authenticator triggers another
                // attempt; a Basic or missing challenge falls through and completes with the 401
                // and its error body.
                if (status == 401 && authenticator != null && challenge != null && challenge.startsWith("Digest")) {
                    Map<String, String> params = params(challenge);
                    String[] credentials = authenticator.getCredentials(response, url.getHost(), params.get("realm"));
                    conn.disconnect();
                    if (credentials == null) {
                        return;
                    }
                    // url.getFile() is the path plus any query, which is the uri hashed into the
                    // response.
                    authorization = digest(params, credentials, response.getMethod(), url.getFile());
                    continue;
                }
                // Error statuses are read from the error stream, which may be null and then gives
                // an empty answer.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String text = in == null ? "" : read(in);
                conn.disconnect();
                response.complete(status, answer(text));
                return;
            }
        } catch (IOException | JSONException e) {
            if (conn != null) {
                conn.disconnect();
            }
            // Status 0 with a null answer marks a failed connection or JSON that could not be
            // parsed.
            response.complete(0, null);
        }
    }

    /** The operation's answer is not delivered; a request under way still runs to its end. */
    public void cancel() {
        response.cancel();
    }

    private static Object answer(String text) throws JSONException {
        // Only text starting with { or [ after trimming is parsed as JSON; anything else,
        // including an empty body, is returned untrimmed as a string, and malformed JSON throws
        // into run()'s failure path.
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return convert(new JSONObject(trimmed));
        } else if (trimmed.startsWith("[")) {
            return convert(new JSONArray(trimmed));
        }
        return text;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String challenge) {
        Map<String, String> params = new HashMap<String, String>();
        // Parsing starts after the scheme word, e.g. Digest realm="r", nonce="n",
        // qop="auth,auth-int" yields realm=r, nonce=n and qop=auth,auth-int; a repeated name keeps
        // its last value.
        Matcher m = PARAM.matcher(challenge.substring("Digest".length()));
        while (m.find()) {
            params.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return params;
    }

    /** The Authorization header answering a Digest (MD5) challenge, with qop=auth when offered. */
    static String digest(Map<String, String> challenge, String[] credentials, String method, String uri) {
        String realm = challenge.get("realm");
        String nonce = challenge.get("nonce");
        // HA1 is MD5 of username:realm:password and HA2 of method:uri, both as lowercase hex;
        // credentials[0] is the user name and credentials[1] the password.
        String ha1 = md5(credentials[0] + ":" + realm + ":" + credentials[1]);
        String ha2 = md5(method + ":" + uri);
        StringBuilder header = new StringBuilder("Digest username=\"" + credentials[0] + "\", realm=\"" + realm
                + "\", nonce=\"" + nonce + "\", uri=\"" + uri + "\"");
        String qop = challenge.get("qop");
        // contains() also matches a list such as auth,auth-int, in which case auth is chosen.
        if (qop != null && qop.contains("auth")) {
            byte[] random = new byte[8];
            new SecureRandom().nextBytes(random);
            String cnonce = hex(random);
            // The nonce count is always 00000001 and the cnonce is 8 random bytes as 16 hex
            // digits; the response hashes HA1:nonce:nc:cnonce:auth:HA2.
            header.append(", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append("\", response=\"")
                    .append(md5(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2)).append('"');
        } else {
            header.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
        }
        if (challenge.get("opaque") != null) {
            header.append(", opaque=\"").append(challenge.get("opaque")).append('"');
        }
        return header.toString();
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
            // Masking gives the unsigned value, so byte -1 prints as ff rather than a
            // sign-extended number.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A JSON object or array as a table (arrays keyed 1..n), numbers as Doubles, null as null. */
    public static Object convert(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            b_2 table = new d();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                table.rawset(key, convert(object.get(key)));
            }
            return table;
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            b_2 table = new d();
            for (int i = 0; i < array.length(); i++) {
                // JSON index 0 becomes key 1.0, so ["a","b"] becomes {1.0="a", 2.0="b"}.
                table.rawset(Double.valueOf(i + 1), convert(array.get(i)));
            }
            return table;
        } else if (json instanceof Number) {
            // Integers and longs also become Doubles, so 3 becomes 3.0 and longs beyond 2^53 lose
            // precision.
            return ((Number) json).doubleValue();
        } else if (json == JSONObject.NULL) {
            return null;
        }
        return json;
    }

    /** A table as JSON: an array when its keys are exactly 1..n, else an object. */
    public static Object tableToJson(b_2 table) throws JSONException {
        int count = 0;
        boolean sequence = true;
        for (Enumeration<Object> keys = table.keys(); keys.hasMoreElements(); ) {
            Object key = keys.nextElement();
            count++;
            // The check follows enumeration order: the i-th key enumerated must equal i, so a
            // table whose keys 1..n come out in another order becomes an object.
            sequence &= key instanceof Double && (Double) key == count;
        }
        if (sequence && count > 0) {
            JSONArray array = new JSONArray();
            for (int i = 1; i <= count; i++) {
                array.put(toJsonValue(table.rawget(Double.valueOf(i))));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Enumeration<Object> keys = table.keys(); keys.hasMoreElements(); ) {
            Object key = keys.nextElement();
            // Whole-number Double keys print without a fraction, e.g. 2.0 becomes "2" while 2.5
            // stays "2.5"; other keys use String.valueOf.
            object.put(key instanceof Double && (Double) key == Math.rint((Double) key)
                    ? String.valueOf(((Double) key).longValue()) : String.valueOf(key), toJsonValue(table.rawget(key)));
        }
        return object;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        return value instanceof b_2 ? tableToJson((b_2) value) : value;
    }
}
