/*
 * Stand-in for the weather web service's current-weather endpoint (/data/2.5/weather), which
 * cannot be reached here: a small local HTTP server. It answers the reading of the station in
 * stations.csv nearest to the query's lat and lon, with the JSON fields the app reads; 401 without
 * an APPID, 400 for a missing or unreadable lat or lon. The app keeps its fixed address and
 * reaches this server through the JVM's HTTP proxy setting.
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer implements HttpHandler {
    private final List<String> stations;
    private final HttpServer server;

    private WeatherServer() throws IOException {
        stations = Files.readAllLines(Paths.get("stubs/weather/stations.csv"), StandardCharsets.UTF_8);
        stations.remove(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/weather", this);
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it.
     */
    public static WeatherServer startAsProxy() throws IOException {
        WeatherServer weatherServer = new WeatherServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(weatherServer.server.getAddress().getPort()));
        return weatherServer;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        if (query.get("APPID") == null || query.get("APPID").isEmpty()) {
            answer(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key\"}");
            return;
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            answer(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (String line : stations) {
            String[] station = line.split(",");
            double distance = distance(lat, lon, Double.parseDouble(station[2]), Double.parseDouble(station[3]));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = station;
            }
        }
        // The body holds only coord, main, sys.country, name and cod; the real service's answer
        // also carries fields such as weather and wind, which this one never sends.
        answer(exchange, 200, String.format(Locale.ROOT, "{\"coord\":{\"lat\":%s,\"lon\":%s},"
                        + "\"main\":{\"temp\":%s,\"humidity\":%s,\"pressure\":%s},\"sys\":{\"country\":\"%s\"},"
                        + "\"name\":\"%s\",\"cod\":200}", nearest[2], nearest[3], nearest[4], nearest[5], nearest[6],
                nearest[1], nearest[0]));
    }

    /**
     * The central angle between two points on the sphere, in radians.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double cos = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(lon2 - lon1));
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
