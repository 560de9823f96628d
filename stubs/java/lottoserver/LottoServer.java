/*
 * Stand-in for the app's three servers, which can't be had here: a small HTTP server on this
 * machine that computes each answer from the request and a data file (stubs/server/data.json):
 *   GET /main/api.php                          the result periods with their image addresses
 *   GET /dream/client/api.php?keyword=...      the two numbers of a dream ("" for an unknown one)
 *   GET /ads/api.php?package_name=...          the apps promoted to that package
 *   GET /img/NAME                              the images that those answers name (stubs/server/img)
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=lottoserver.LottoServer [-Dexec.arguments=PORT,DIR]
 */
package lottoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class LottoServer {
    private final HttpServer server;
    private final JsonObject data;
    private final Path dir;

    private LottoServer(int port, Path dir) throws IOException {
        this.dir = dir;
        this.data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the data folder DIR (data.json and img/) on 127.0.0.1:PORT. */
    public static LottoServer start(int port, Path dir) throws IOException {
        return new LottoServer(port, dir);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        start(port, dir);
        System.out.println("LottoServer on http://127.0.0.1:" + port + "/ from " + dir.toAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        JsonObject answer = new JsonObject();
        if (path.equals("/main/api.php")) {
            JsonArray periods = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("periods")) {
                JsonObject period = new JsonObject();
                period.add("period_name", element.getAsJsonObject().get("period_name"));
                JsonArray urls = new JsonArray();
                for (JsonElement name : element.getAsJsonObject().getAsJsonArray("img")) {
                    JsonObject url = new JsonObject();
                    url.addProperty("url", images + name.getAsString());
                    urls.add(url);
                }
                period.add("img", urls);
                periods.add(period);
            }
            answer.add("response", periods);
        } else if (path.equals("/dream/client/api.php")) {
            // The app sends the spaces of a dream as %20 inside the query value, so it is decoded again.
            String keyword = URLDecoder.decode(query.getOrDefault("keyword", ""), StandardCharsets.UTF_8);
            JsonObject numbers = data.getAsJsonObject("dreams").getAsJsonObject(keyword);
            answer.addProperty("good_number", numbers == null ? "" : numbers.get("good_number").getAsString());
            answer.addProperty("goodluck_number", numbers == null ? "" : numbers.get("goodluck_number").getAsString());
        } else if (path.equals("/ads/api.php")) {
            JsonArray ads = new JsonArray();
            JsonArray apps = data.getAsJsonObject("apps").getAsJsonArray(query.getOrDefault("package_name", ""));
            for (int i = 0; apps != null && i < apps.size(); i++) {
                JsonObject ad = new JsonObject();
                ad.addProperty("ads_img", images + apps.get(i).getAsJsonObject().get("ads_img").getAsString());
                ad.add("ads_url", apps.get(i).getAsJsonObject().get("ads_url"));
                ads.add(ad);
            }
            answer.add("response", ads);
        } else {
            Path image = dir.resolve("img").resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/img/") && Files.isRegularFile(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
