// Stands in for the news feed server (the "router" host behind channel.list, news.list and
// user.feedback, plus the article pages, pictures and videos the feed links to). It runs on this
// machine over com.sun.net.httpserver and answers from the data files in its data folder:
// channels.json (the channel menu), feed-<channel id>.json (the items of each channel, in the
// order they are paged out) and files/ (pages, pictures and videos, served under /files/).
// "{base}" in the data stands for this server's own address. Paging: each session and channel
// has a read offset that every news.list request moves on by one page (a request's own non-empty
// offset wins). Feedback requests are recorded in memory.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsServer {

    /** The data shipped with the stand-in, relative to the project folder. */
    public static final File DEFAULT_DATA = new File("stubs/newsserver/data");

    private final File dataDir;
    private final int pageSize;
    private final Map<String, Integer> offsets = new HashMap<>();
    private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    public NewsServer(File dataDir, int pageSize) {
        this.dataDir = dataDir;
        this.pageSize = pageSize;
    }

    public NewsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/router", this::router);
        server.createContext("/files/", this::file);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The address of one router method, in the form the app's server config holds. */
    public String methodUrl(String method) {
        return base + "/router?method=" + method + "&protocol=dson";
    }

    /** The protocol part of each user.feedback request received, oldest first. */
    public List<JsonObject> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** The router methods called, oldest first; news.list with its channel ("news.list 2"). */
    public List<String> calls() {
        synchronized (methods) {
            return new ArrayList<>(methods);
        }
    }

    private void router(HttpExchange exchange) throws IOException {
        String method = query(exchange, "method");
        JsonObject request = readJson(exchange.getRequestBody());
        JsonObject protocol = request.has("protocol") && request.get("protocol").isJsonObject()
                ? request.getAsJsonObject("protocol") : new JsonObject();
        methods.add("news.list".equals(method) && protocol.has("channel")
                ? method + " " + protocol.get("channel").getAsString() : method);
        JsonElement data;
        if ("channel.list".equals(method)) {
            data = channels(protocol);
        } else if ("news.list".equals(method)) {
            data = news(protocol);
        } else if ("user.feedback".equals(method)) {
            feedbacks.add(protocol);
            data = new JsonObject();
        } else {
            send(exchange, 404, "text/plain", ("unknown method " + method).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("s", "ok");
        answer.addProperty("errNum", 0);
        answer.addProperty("errMsg", "");
        answer.addProperty("consume", 0.0);
        answer.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement channels(JsonObject protocol) throws IOException {
        JsonObject channels = readData("channels.json").getAsJsonObject();
        String withMenu = protocol.has("withMenu") ? protocol.get("withMenu").getAsString() : "0";
        if (!"1".equals(withMenu)) {
            channels.remove("menu");
        }
        return channels;
    }

    private JsonElement news(JsonObject protocol) throws IOException {
        int channel = protocol.has("channel") ? protocol.get("channel").getAsInt() : 0;
        String session = protocol.has("session_id") ? protocol.get("session_id").getAsString() : "";
        String key = session + ":" + channel;
        File feed = new File(dataDir, "feed-" + channel + ".json");
        JsonArray items = feed.exists() ? readData(feed.getName()).getAsJsonArray() : new JsonArray();
        int offset;
        String requested = protocol.has("offset") ? protocol.get("offset").getAsString() : "";
        synchronized (offsets) {
            Integer stored = offsets.get(key);
            offset = !requested.isEmpty() ? Integer.parseInt(requested) : stored != null ? stored : 0;
            offsets.put(key, Math.min(items.size(), offset + pageSize));
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + pageSize); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            // The recommendation group carries its items as a JSON text.
            if (item.has("sub_list") && item.get("sub_list").isJsonArray()) {
                item.addProperty("sub_list", item.get("sub_list").toString());
            }
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("newsCountry", readData("channels.json").getAsJsonObject().get("newsCountry").getAsString());
        data.add("list", page);
        return data;
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/files/".length()), "UTF-8");
        File f = new File(new File(dataDir, "files"), path);
        if (path.contains("..") || !f.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".png") ? "image/png"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        byte[] body = Files.readAllBytes(f.toPath());
        if (type.startsWith("text/html")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type, body);
    }

    private JsonElement readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    private static JsonObject readJson(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
