/*
 * Small working replacement for the servers the app talks to, which can't be had: the sticker
 * store API (the paths of ApiService), and the stats and log endpoints (StatsRequest,
 * StatisticsLogTask, UploadRequest and ApiService's log posts). It serves the sticker packs of
 * replacement/data (packs.json and the files beside it), counts their downloads, and keeps every
 * post it receives so a run can read what arrived (received(), or GET /received). It listens on a
 * free loopback port; the system property replacement.server, set to url(), points the app at it.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** One request that arrived with a body (a post). */
    public static class Received {
        public final String path;
        public final String query;
        public final String body;

        Received(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private static final String DATA = "/replacement/data/";
    private final HttpServer server;
    private final JsonObject catalog;
    private final Map<Integer, JsonObject> packs = new LinkedHashMap<>();
    private final Map<Integer, Integer> downloads = new LinkedHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private ReplacementServer() throws IOException {
        catalog = new Gson().fromJson(new InputStreamReader(resource("packs.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement element : catalog.getAsJsonArray("packs")) {
            JsonObject pack = element.getAsJsonObject();
            packs.put(pack.get("id").getAsInt(), pack);
            downloads.put(pack.get("id").getAsInt(), pack.get("download").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts a server on a free loopback port. */
    public static ReplacementServer start() throws IOException {
        ReplacementServer replacement = new ReplacementServer();
        replacement.server.start();
        return replacement;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The posts received, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The posts received on paths that start with this. */
    public List<Received> received(String pathPrefix) {
        List<Received> matching = new ArrayList<>();
        for (Received r : received) {
            if (r.path.startsWith(pathPrefix)) {
                matching.add(r);
            }
        }
        return matching;
    }

    public int downloads(int packId) {
        return downloads.get(packId);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            received.add(new Received(path, exchange.getRequestURI().getRawQuery(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            json(exchange, 200, "{\"code\":0}");
            return;
        }
        switch (path) {
            case "/paster/home":
                json(exchange, 200, data(home("2".equals(query.get("type")), exchange)));
                return;
            case "/paster/lists":
                JsonObject pack = packs.get(intOf(query.get("id")));
                json(exchange, pack == null ? 404 : 200, data(pack == null ? null : resource(exchange, pack)));
                return;
            case "/paster/related":
                JsonObject related = new JsonObject();
                related.add("a", packsExcept(exchange, Collections.singletonList(intOf(query.get("id")))));
                json(exchange, 200, data(related));
                return;
            case "/paster/category":
                json(exchange, 200, data(packsExcept(exchange, storedIds(query.get("exId")))));
                return;
            case "/paster/recommend":
                json(exchange, 200, data(packsExcept(exchange, Collections.<Integer>emptyList())));
                return;
            case "/paster/lists/hot":
                JsonArray urls = new JsonArray();
                for (JsonElement hot : catalog.getAsJsonArray("hot")) {
                    urls.add(base(exchange) + "/files/" + hot.getAsString());
                }
                JsonObject lists = new JsonObject();
                lists.add("lists", urls);
                json(exchange, 200, data(lists));
                return;
            case "/counter/upload":
                int id = intOf(query.get("id"));
                if (downloads.containsKey(id)) {
                    downloads.put(id, downloads.get(id) + 1);
                }
                json(exchange, 200, "{\"code\":0}");
                return;
            case "/received":
                JsonArray all = new JsonArray();
                for (Received r : received) {
                    all.add(r.toString());
                }
                json(exchange, 200, all.toString());
                return;
        }
        if (path.startsWith("/files/") && !path.contains("..")) {
            InputStream in = getClass().getResourceAsStream(DATA + path.substring(1));
            if (in != null) {
                byte[] bytes = readAll(in);
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".zip") ? "application/zip" : "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                return;
            }
        }
        json(exchange, 404, "{\"code\":404}");
    }

    /** Hot: the most downloaded pack on top and every pack by downloads; all: the packs by category. */
    private JsonObject home(boolean hot, HttpExchange exchange) {
        List<JsonObject> sorted = new ArrayList<>(packs.values());
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        if (hot) {
            Collections.sort(sorted, (a, b) -> downloads.get(b.get("id").getAsInt()) - downloads.get(a.get("id").getAsInt()));
            groups.put("Popular", new JsonArray());
        }
        for (JsonObject pack : sorted) {
            String group = hot ? "Popular" : pack.get("category").getAsString();
            if (!groups.containsKey(group)) {
                groups.put(group, new JsonArray());
            }
            groups.get(group).add(resource(exchange, pack));
        }
        JsonObject home = new JsonObject();
        JsonArray lists = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("cateName", group.getKey());
            category.add("pkgList", group.getValue());
            lists.add(category);
        }
        home.add("lists", lists);
        if (hot && !sorted.isEmpty()) {
            JsonArray top = new JsonArray();
            top.add(resource(exchange, sorted.get(0)));
            home.add("topBar", top);
        }
        return home;
    }

    private JsonArray packsExcept(HttpExchange exchange, List<Integer> excluded) {
        JsonArray array = new JsonArray();
        for (JsonObject pack : packs.values()) {
            if (!excluded.contains(pack.get("id").getAsInt())) {
                array.add(resource(exchange, pack));
            }
        }
        return array;
    }

    /** The pack ids of a list of stored ids (1000000 + id); other numbers are skipped. */
    private static List<Integer> storedIds(String ids) {
        List<Integer> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                long stored = id.trim().isEmpty() ? 0 : Long.parseLong(id.trim());
                if (stored > 1000000L) {
                    result.add((int) (stored - 1000000L));
                }
            }
        }
        return result;
    }

    private JsonObject resource(HttpExchange exchange, JsonObject pack) {
        String files = base(exchange) + "/files/" + pack.get("id").getAsInt() + "/";
        JsonObject resource = new JsonObject();
        resource.addProperty("id", pack.get("id").getAsInt());
        resource.addProperty("name", pack.get("name").getAsString());
        resource.addProperty("source", pack.get("source").getAsString());
        resource.addProperty("isBgColor", pack.get("bgColor").getAsInt());
        resource.addProperty("download", downloads.get(pack.get("id").getAsInt()));
        resource.addProperty("iconUrl", files + "icon.png");
        resource.addProperty("imageUrl", files + "icon.png");
        resource.addProperty("previewUrl", files + "preview.png");
        resource.addProperty("downloadUrl", files + "stickers.zip");
        resource.addProperty("fileSize", size(DATA + "files/" + pack.get("id").getAsInt() + "/stickers.zip"));
        JsonArray previews = new JsonArray();
        for (JsonElement sticker : pack.getAsJsonArray("stickers")) {
            previews.add(files + sticker.getAsString());
        }
        resource.add("lists", previews);
        return resource;
    }

    private long size(String name) {
        try {
            return readAll(getClass().getResourceAsStream(name)).length;
        } catch (IOException | NullPointerException e) {
            return 0;
        }
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static String data(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", data == null ? 404 : 0);
        body.add("data", data);
        return body.toString();
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private InputStream resource(String name) {
        return getClass().getResourceAsStream(DATA + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
