package com.lanlenor.volley.base;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanlenor.volley.annotations.VolleyRestMethod;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The request queue and the endpoint table that VolleyQuery builds its URLs from. The table comes
 * from the @VolleyRestMethod constants of the edition's endpoint class: per name its method,
 * contentType, protocol, host and path.
 * <p>
 * The system property "alsatro.server" (e.g. http://127.0.0.1:8089), read here and nowhere else,
 * points the base URL and every endpoint host at that server; unset, the code's own hosts stand.
 */
public class VolleyClient {

    private static final String TAG = VolleyClient.class.getSimpleName();
    private static final String DEFAULT_PROTOCOL = "https";
    private static final String DEFAULT_REST_URL = "api.newsapp.example";
    private static final String SERVER = System.getProperty("alsatro.server");

    private static VolleyClient instance;

    private RequestQueue mRequestQueue;
    private final Map<String, Map<String, Object>> mMethods = new HashMap<>();
    private final Map<String, Object> mRestConfig = new HashMap<>();
    private final Map<String, String> mHeaders = new HashMap<>();
    private String mProtocol = DEFAULT_PROTOCOL;
    private String mSubdomain;

    private VolleyClient() {
        mRestConfig.put("REST_URL", DEFAULT_REST_URL);
    }

    public static synchronized VolleyClient getInstance() {
        if (instance == null) {
            instance = new VolleyClient();
        }
        return instance;
    }

    /**
     * The server that "alsatro.server" names, or null when it is not set.
     */
    public static String getServer() {
        return SERVER;
    }

    public void init(Context context, Class endPointClass) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        if (SERVER != null) {
            Uri server = Uri.parse(SERVER);
            mProtocol = server.getScheme();
            mRestConfig.put("REST_URL", server.getEncodedAuthority());
        }
        mMethods.clear();
        for (Field field : endPointClass.getDeclaredFields()) {
            VolleyRestMethod restMethod = field.getAnnotation(VolleyRestMethod.class);
            if (restMethod == null || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Map<String, Object> config = new HashMap<>();
                config.put("method", restMethod.method());
                config.put("contentType", restMethod.contentType());
                config.put("protocol", restMethod.protocol());
                config.put("host", toServer(restMethod.host()));
                config.put("path", restMethod.path());
                mMethods.put(String.valueOf(field.get(null)), config);
            } catch (IllegalAccessException e) {
                Timber.tag(TAG).e(e);
            }
        }
    }

    /**
     * Puts the server's scheme and authority in place of the host's own; an empty host stays empty.
     */
    private static String toServer(String host) {
        if (SERVER == null || host.isEmpty()) {
            return host;
        }
        Uri uri = Uri.parse(host);
        String rest = host.substring(host.indexOf(uri.getEncodedAuthority()) + uri.getEncodedAuthority().length());
        String server = SERVER.endsWith("/") ? SERVER.substring(0, SERVER.length() - 1) : SERVER;
        return server + (rest.isEmpty() ? "/" : rest);
    }

    public Map<String, Map<String, Object>> getMethods() {
        return mMethods;
    }

    public Map<String, Object> getRestConfig() {
        return mRestConfig;
    }

    public void addRestConfigValue(String key, Map<String, String> value) {
        mRestConfig.put(key, value);
    }

    public void setHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public String getSubdomain() {
        return mSubdomain;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
