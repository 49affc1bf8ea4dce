// Stand-in for the cloud file-sync server ("/v6/f/u"), an outside HTTP server that is not
// reachable here. It runs on this machine (localhost, a free port). Every file-sync report (the
// FlatBuffers "FU" payload) is kept, and the answer lists the config files in the folder files/ of
// its data directory as a JSON array of {name, hash (MD5, hex), url}; each url fetches that file
// from this server ("/files/NAME"). The app is pointed at it through the setting file_sync_url in
// files/cloud_config.prop.
package cloudconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudFileServer {
    private final File filesDir;
    private HttpServer server;
    private String base;
    private final List<byte[]> reports = new ArrayList<>();

    public CloudFileServer(File dataDir) {
        this.filesDir = new File(dataDir, "files");
    }

    /** Starts on a free port and gives the file sync url to put in file_sync_url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/v6/f/u", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] report = readAll(exchange.getRequestBody());
                synchronized (reports) {
                    reports.add(report);
                }
                try {
                    JSONArray answer = new JSONArray();
                    File[] files = filesDir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            JSONObject o = new JSONObject();
                            o.put("name", f.getName());
                            o.put("hash", md5(Files.readAllBytes(f.toPath())));
                            o.put("url", base + "/files/" + f.getName());
                            answer.put(o);
                        }
                    }
                    send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                File f = new File(filesDir, name);
                if (name.contains("/") || !f.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
            }
        });
        server.start();
        return base + "/v6/f/u";
    }

    /** The file-sync reports received so far. */
    public List<byte[]> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        return body.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Runs the server on its own: java cloudconfig.CloudFileServer DATA_DIR */
    public static void main(String[] args) throws Exception {
        CloudFileServer s = new CloudFileServer(new File(args.length > 0 ? args[0] : "."));
        System.out.println(s.start());
        Thread.currentThread().join();
    }
}
