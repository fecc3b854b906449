package net.alsatro.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the geo-IP server: GET /json/?key=... (and GET /json, the news app's form)
 * answers {"countryCode": "..", "status": "success"} for the caller's address, and GET
 * /json/{IPv4 address} for the given one. The
 * country comes from the range table in /stubserver/geoip.txt; addresses outside every range
 * (loopback, private networks) get the table's default country.
 */
class GeoIpRoutes extends Routes {

    GeoIpRoutes(String baseUrl) {
        this("/json/", baseUrl);
    }

    /** Mounted under another prefix, such as "/json" for the caller's own address. */
    GeoIpRoutes(String prefix, String baseUrl) {
        super(prefix, baseUrl);
    }

    @Override
    void serve(HttpExchange exchange, String path) throws IOException {
        byte[] address = path.isEmpty()
                ? exchange.getRemoteAddress().getAddress().getAddress() : parseIpv4(path);
        JsonObject reply = new JsonObject();
        if (address == null) {
            reply.addProperty("status", "fail");
            reply.addProperty("message", "invalid query");
        } else {
            reply.addProperty("countryCode", countryOf(address));
            reply.addProperty("status", "success");
        }
        sendJson(exchange, reply);
    }

    /** Looks the address up in geoip.txt: "default CC" and "network/bits CC" lines. */
    static String countryOf(byte[] address) throws IOException {
        String country = null;
        for (String line : new String(resource("geoip.txt"), StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length != 2 || fields[0].startsWith("#")) {
                continue;
            }
            if (fields[0].equals("default")) {
                country = fields[1];
                continue;
            }
            String[] range = fields[0].split("/");
            if (inRange(address, InetAddress.getByName(range[0]).getAddress(), Integer.parseInt(range[1]))) {
                return fields[1];
            }
        }
        return country;
    }

    static boolean inRange(byte[] address, byte[] network, int bits) {
        if (address.length != network.length) {
            return false;
        }
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((address[i / 8] & mask) != (network[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    /** Four dot-separated numbers 0-255 as address bytes, else null. */
    static byte[] parseIpv4(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        byte[] address = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) {
                return null;
            }
            address[i] = (byte) Integer.parseInt(parts[i]);
        }
        return address;
    }
}
