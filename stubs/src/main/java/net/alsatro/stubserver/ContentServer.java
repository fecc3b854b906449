package net.alsatro.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Local stand-in for the TV app's content API server, the news app's content API server, the
 * geo-IP server, the video catalogue and the core library's mobile API server, on 127.0.0.1 only.
 * Everything it answers comes from the data files under /stubserver/ in this module's resources.
 * Each group of routes is a {@link Routes} subclass mounted under its own path prefix:
 * {@link GeoIpRoutes} (/json/ and /json), {@link TvApiRoutes} (/apikey=.../connectedtvs/),
 * {@link MediaRoutes} (/media/), {@link NewsApiRoutes} (/apikey=.../apps/),
 * {@link VideoCatalogRoutes} (/playback/v1/accounts/), {@link SimpleDbRoutes} (POST /) and {@link MobileApiRoutes} (/v2/,
 * /services/session/token, /tracker: every other path); another API is added as one more group in
 * {@link #routes}.
 * To make the app's requests fail, stop the server.
 */
public class ContentServer {

    private final int requestedPort;
    private HttpServer server;
    private String baseUrl;
    private MobileApiRoutes mobileApi;

    /** @param port the port to listen on, 0 for any free port */
    public ContentServer(int port) {
        this.requestedPort = port;
    }

    private List<Routes> routes(String baseUrl) {
        mobileApi = new MobileApiRoutes(baseUrl);
        return Arrays.asList(new GeoIpRoutes(baseUrl), new GeoIpRoutes("/json", baseUrl), new TvApiRoutes(baseUrl),
                new MediaRoutes(baseUrl), new NewsApiRoutes(baseUrl), new VideoCatalogRoutes(baseUrl), new SimpleDbRoutes(baseUrl, mobileApi),
                new M2Routes(baseUrl));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        String host = server.getAddress().getAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
        for (Routes group : routes(baseUrl)) {
            server.createContext(group.prefix, group);
        }
        server.start();
    }

    /** "http://127.0.0.1:port" (the loopback address), valid after {@link #start()}. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The query parameters of each tracker event received so far (GET /tracker), oldest first. */
    public List<Map<String, String>> trackerEvents() {
        return new ArrayList<>(mobileApi.trackerEvents);
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server on the port given as the only argument (default 8089) until killed. */
    public static void main(String[] args) throws IOException {
        ContentServer contentServer = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        contentServer.start();
        System.out.println(contentServer.getBaseUrl());
    }
}
