/*
 * Stand-in for the search engines' online suggest services (not reachable here): answers
 * GET /suggest?q=WORDS&engine=NAME with the OpenSearch form ["WORDS", ["phrase", ...]], the
 * phrases of DATA_DIR/phrases.txt (one a line) that start with the words, at most 8.
 * Point the app at it with "suggest_url" in the app's files/s_suggest.prop, e.g.
 * suggest_url=http://127.0.0.1:PORT/suggest
 * Run alone: java com.draledor.browser.suggest.SuggestServer PORT DATA_DIR
 */
package com.draledor.browser.suggest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SuggestServer {
    private final HttpServer server;
    private final File dataDir;

    public SuggestServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/suggest", this::suggest);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/suggest";
    }

    public void stop() {
        server.stop(0);
    }

    private void suggest(HttpExchange exchange) throws IOException {
        String q = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // Only q is read and engine is ignored, so every engine gets the same phrases,
                // unlike each engine's own suggest service.
                if (eq > 0 && pair.substring(0, eq).equals("q")) {
                    q = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        List<String> matches = new ArrayList<>();
        File phrases = new File(dataDir, "phrases.txt");
        if (phrases.isFile() && !q.isEmpty()) {
            String prefix = q.toLowerCase(Locale.ROOT);
            for (String line : Files.readAllLines(phrases.toPath(), StandardCharsets.UTF_8)) {
                String phrase = line.trim();
                if (!phrase.isEmpty() && phrase.toLowerCase(Locale.ROOT).startsWith(prefix) && matches.size() < 8) {
                    matches.add(phrase);
                }
            }
        }
        StringBuilder json = new StringBuilder("[").append(quote(q)).append(",[");
        for (int i = 0; i < matches.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append(quote(matches.get(i)));
        }
        json.append("]]");
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data/suggest");
        SuggestServer s = new SuggestServer(port, dir);
        System.out.println("suggest_url=" + s.url());
    }
}
