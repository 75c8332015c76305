/*
 * Stand-in for the online music API behind UrlBuilder's URLs (host musicapi.example), which can't
 * be had here. Host side only (JDK HTTP server), never part of the app. Every answer is computed
 * from the request and the catalogue /musicapi/catalogue.json; /img/NAME.png answers a generated
 * one-colour PNG. Runs point http.proxyHost/http.proxyPort at it, so requests arrive in absolute
 * form (http://musicapi.example/api/...); plain paths work too.
 *   /api/musicappgo                          home page: first four charts, hot artists, genre/scene/mood/topic items
 *   /api/musicapplist?type=6|13|14|15|16     charts | genres | scenes | moods | topics, each with its musiclist
 *   /api/musicapplist?type=7&chart_id=N      that entry's songs (any list's id; unknown id: empty)
 *   /api/musicapplist?type=17[&area=N]       artists: the hot ones (as /api/musicappgo lists), or one region's
 *   /api/musicapplist?type=4&artist_id=X     that artist's videos under data.videolist
 * pn (page, from 0) and rn (page size) page each list.
 */
package musicapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MusicApiServer implements HttpHandler {

    private static final String[] LISTS = {"genre", "scene", "mood", "topic"};

    private final JsonObject catalogue;
    private final HttpServer server;
    private final ExecutorService executor;

    private MusicApiServer(int port) throws IOException {
        catalogue = JsonParser.parseReader(new InputStreamReader(
                MusicApiServer.class.getResourceAsStream("/musicapi/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "musicapi");
                thread.setDaemon(true);
                return thread;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the given port, 0 for any free one. */
    public static MusicApiServer start(int port) throws IOException {
        return new MusicApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        MusicApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("music API stand-in on 127.0.0.1:" + api.getPort()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + api.getPort() + ")");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path.substring(5)));
                return;
            }
            JsonElement data = null;
            if (path.equals("/api/musicappgo")) {
                data = homePage();
            } else if (path.equals("/api/musicapplist")) {
                data = list(query);
            }
            if (data == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject homePage() {
        JsonObject data = new JsonObject();
        JsonArray charts = new JsonArray();
        JsonArray all = catalogue.getAsJsonArray("charts");
        for (int i = 0; i < Math.min(4, all.size()); i++) {
            charts.add(entry(all.get(i).getAsJsonObject(), false));
        }
        data.add("chart", charts);
        JsonArray hot = new JsonArray();
        for (JsonElement artist : catalogue.getAsJsonArray("artists")) {
            if (artist.getAsJsonObject().get("hot").getAsBoolean()) {
                hot.add(artist(artist.getAsJsonObject()));
            }
        }
        data.add("hotArtists", hot);
        for (String name : LISTS) {
            JsonArray items = new JsonArray();
            for (JsonElement item : catalogue.getAsJsonArray(name)) {
                items.add(entry(item.getAsJsonObject(), false));
            }
            JsonObject section = new JsonObject();
            section.add("items", items);
            data.add(name, section);
        }
        return data;
    }

    private JsonElement list(Map<String, String> query) {
        String type = query.get("type");
        if (type == null) {
            return null;
        }
        switch (type) {
            case "6": return entries("charts", query);
            case "13": return entries("genre", query);
            case "14": return entries("scene", query);
            case "15": return entries("mood", query);
            case "16": return entries("topic", query);
            case "7": {
                JsonArray songs = new JsonArray();
                JsonObject entry = findEntry(query.get("chart_id"));
                if (entry != null) {
                    songs = songs(entry.getAsJsonArray("songs"));
                }
                return page(songs, query);
            }
            case "17": {
                JsonArray artists = new JsonArray();
                for (JsonElement artist : catalogue.getAsJsonArray("artists")) {
                    JsonObject a = artist.getAsJsonObject();
                    if (query.get("area") == null ? a.get("hot").getAsBoolean() : a.get("area").getAsString().equals(query.get("area"))) {
                        artists.add(artist(a));
                    }
                }
                return page(artists, query);
            }
            case "4": {
                JsonArray ids = new JsonArray();
                for (Map.Entry<String, JsonElement> song : catalogue.getAsJsonObject("songs").entrySet()) {
                    if (song.getValue().getAsJsonObject().get("artist_id").getAsString().equals(query.get("artist_id"))) {
                        ids.add(song.getKey());
                    }
                }
                JsonObject data = new JsonObject();
                data.add("videolist", page(songs(ids), query));
                return data;
            }
            default:
                return null;
        }
    }

    private JsonArray entries(String name, Map<String, String> query) {
        JsonArray out = new JsonArray();
        for (JsonElement item : page(catalogue.getAsJsonArray(name), query)) {
            out.add(entry(item.getAsJsonObject(), true));
        }
        return out;
    }

    /** A chart-like entry: id, name, image, and its songs as musiclist when asked. */
    private JsonObject entry(JsonObject item, boolean withSongs) {
        JsonObject out = new JsonObject();
        out.add("chart_id", item.get("chart_id"));
        out.add("chart_name", item.get("chart_name"));
        out.add("chart_img", item.get("chart_img"));
        if (withSongs) {
            out.add("musiclist", songs(item.getAsJsonArray("songs")));
        }
        return out;
    }

    private JsonObject findEntry(String id) {
        for (String name : new String[]{"charts", "genre", "scene", "mood", "topic"}) {
            for (JsonElement item : catalogue.getAsJsonArray(name)) {
                if (item.getAsJsonObject().get("chart_id").getAsString().equals(id)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject artist(JsonObject a) {
        JsonObject out = new JsonObject();
        out.add("artist_id", a.get("artist_id"));
        out.add("artist_name", a.get("artist_name"));
        out.add("artist_img", a.get("artist_img"));
        return out;
    }

    /** Song ids to {title, singer, img_url, url}; the singer is the song's artist's name. */
    private JsonArray songs(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject song = catalogue.getAsJsonObject("songs").getAsJsonObject(id.getAsString());
            JsonObject s = new JsonObject();
            s.add("title", song.get("title"));
            for (JsonElement artist : catalogue.getAsJsonArray("artists")) {
                if (artist.getAsJsonObject().get("artist_id").equals(song.get("artist_id"))) {
                    s.add("singer", artist.getAsJsonObject().get("artist_name"));
                }
            }
            s.add("img_url", song.get("img_url"));
            s.add("url", song.get("url"));
            out.add(s);
        }
        return out;
    }

    private static JsonArray page(JsonArray all, Map<String, String> query) {
        int rn = query.containsKey("rn") ? Integer.parseInt(query.get("rn")) : all.size();
        int pn = query.containsKey("pn") ? Integer.parseInt(query.get("pn")) : 0;
        JsonArray out = new JsonArray();
        for (int i = pn * rn; i < Math.min(all.size(), (pn + 1) * rn); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) {
            return query;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** A 64x64 PNG in one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
