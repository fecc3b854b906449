/*
 * Keeps SimpleDB domains in memory for the life of this object, and unlike SimpleDB it creates a
 * domain the first time Select, PutAttributes or DeleteAttributes names it instead of answering
 * NoSuchDomain. It also checks no request signature, whereas SimpleDB rejects unsigned requests.
 */
package net.alsatro.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the local stand-in servers: a small SimpleDB (the query API the AWS SDK posts to "/":
 * Select, PutAttributes, DeleteAttributes), its domains kept in memory and empty at the start.
 * Select understands "select * from `domain` [where c and c ...] [order by attr [asc|desc]]"
 * with conditions "attr = 'v'", "attr in ('v', ...)" and "attr is [not] null". Requests that are
 * not SimpleDB's go on to the routes mounted under "/" before it.
 */
class SimpleDbRoutes extends Routes {

    private static final String NS = "http://sdb.amazonaws.com/doc/2009-04-15/";
    /**
     * The limit clause is accepted and then ignored, so every matching item comes back in one
     * reply with no NextToken. SimpleDB instead returns at most the limit per call, 100 by
     * default.
     */
    private static final Pattern SELECT = Pattern.compile(
            "(?is)select\\s+\\*\\s+from\\s+`?([\\w.-]+)`?(?:\\s+where\\s+(.*?))?(?:\\s+order\\s+by\\s+`?(\\w+)`?(?:\\s+(asc|desc))?)?\\s*(?:limit\\s+\\d+)?\\s*");
    private static final Pattern CONDITION = Pattern.compile(
            "(?is)\\s*`?(\\w+)`?\\s+(?:(=)\\s*'((?:[^']|'')*)'|in\\s*\\((.*?)\\)|is\\s+(not\\s+)?null)\\s*");

    /** domain -> item name -> attribute name -> values */
    private final Map<String, Map<String, Map<String, List<String>>>> domains = new HashMap<>();
    private final Routes next;

    SimpleDbRoutes(String baseUrl, Routes next) {
        super("/", baseUrl);
        this.next = next;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && "/".equals(exchange.getRequestURI().getPath())) {
            super.handle(exchange);
        } else {
            next.handle(exchange);
        }
    }

    @Override
    boolean answers(String method) {
        return "POST".equals(method);
    }

    @Override
    synchronized void serve(HttpExchange exchange, String path) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String action = String.valueOf(form.get("Action"));
        StringBuilder result = new StringBuilder();
        if ("Select".equals(action)) {
            Matcher m = SELECT.matcher(String.valueOf(form.get("SelectExpression")));
            if (!m.matches()) {
                sendXmlError(exchange, "InvalidQueryExpression");
                return;
            }
            for (Map.Entry<String, Map<String, List<String>>> item : select(m.group(1), m.group(2), m.group(3), "desc".equalsIgnoreCase(m.group(4)))) {
                result.append("<Item><Name>").append(xml(item.getKey())).append("</Name>");
                for (Map.Entry<String, List<String>> attribute : item.getValue().entrySet()) {
                    for (String value : attribute.getValue()) {
                        result.append("<Attribute><Name>").append(xml(attribute.getKey())).append("</Name><Value>")
                                .append(xml(value)).append("</Value></Attribute>");
                    }
                }
                result.append("</Item>");
            }
            result.insert(0, "<SelectResult>").append("</SelectResult>");
        } else if ("PutAttributes".equals(action) || "DeleteAttributes".equals(action)) {
            Map<String, Map<String, List<String>>> domain = domain(form.get("DomainName"));
            String itemName = form.get("ItemName");
            boolean put = "PutAttributes".equals(action);
            Map<String, List<String>> item = domain.computeIfAbsent(itemName, k -> new LinkedHashMap<>());
            if (!put && !form.containsKey("Attribute.1.Name")) {
                domain.remove(itemName);
            }
            for (int i = 1; form.containsKey("Attribute." + i + ".Name"); i++) {
                String name = form.get("Attribute." + i + ".Name");
                String value = form.get("Attribute." + i + ".Value");
                if (put) {
                    if ("true".equals(form.get("Attribute." + i + ".Replace")) || !item.containsKey(name)) {
                        item.put(name, new ArrayList<>());
                    }
                    // Values are kept in a list, so putting the same name and value twice stores
                    // it twice; SimpleDB keeps each name-value pair of an item only once.
                    item.get(name).add(value);
                } else if (value == null) {
                    item.remove(name);
                } else if (item.containsKey(name)) {
                    item.get(name).remove(value);
                }
            }
            if (!put && item.isEmpty()) {
                domain.remove(itemName);
            }
        } else {
            sendXmlError(exchange, "InvalidAction");
            return;
        }
        String reply = "<?xml version=\"1.0\"?><" + action + "Response xmlns=\"" + NS + "\">" + result
                + "<ResponseMetadata><RequestId>" + System.nanoTime() + "</RequestId><BoxUsage>0.0000219907</BoxUsage></ResponseMetadata></"
                + action + "Response>";
        send(exchange, 200, "text/xml", reply.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Map<String, List<String>>> domain(String name) {
        return domains.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private List<Map.Entry<String, Map<String, List<String>>>> select(String domainName, String where, final String order, boolean desc) {
        List<Map.Entry<String, Map<String, List<String>>>> items = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<String>>> item : domain(domainName).entrySet()) {
            if (where == null || matches(item.getValue(), where)) {
                items.add(item);
            }
        }
        if (order != null) {
            // Ordering works on any attribute here, and items without that attribute sort as an
            // empty string; SimpleDB instead rejects a sort attribute that no where condition
            // names.
            Comparator<Map.Entry<String, Map<String, List<String>>>> byAttribute = Comparator.comparing(
                    e -> e.getValue().containsKey(order) ? e.getValue().get(order).get(0) : "");
            items.sort(desc ? byAttribute.reversed() : byAttribute);
        }
        return items;
    }

    private static boolean matches(Map<String, List<String>> item, String where) {
        for (String condition : where.split("(?i)\\s+and\\s+")) {
            Matcher c = CONDITION.matcher(condition);
            if (!c.matches()) {
                return false;
            }
            List<String> values = item.containsKey(c.group(1)) ? item.get(c.group(1)) : new ArrayList<String>();
            boolean ok;
            if (c.group(2) != null) {
                ok = values.contains(c.group(3).replace("''", "'"));
            } else if (c.group(4) != null) {
                ok = false;
                for (String option : c.group(4).split(",")) {
                    ok |= values.contains(option.trim().replaceAll("^'|'$", "").replace("''", "'"));
                }
            } else {
                ok = values.isEmpty() == (c.group(5) == null);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendXmlError(HttpExchange exchange, String code) throws IOException {
        String reply = "<?xml version=\"1.0\"?><Response><Errors><Error><Code>" + code + "</Code><Message>" + code
                + "</Message></Error></Errors><RequestID>0</RequestID></Response>";
        send(exchange, 400, "text/xml", reply.getBytes(StandardCharsets.UTF_8));
    }
}
