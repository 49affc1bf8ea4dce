// Stand-in for the cloud config server (attribute sync "/v6/c/u"), an outside HTTP server that is
// not reachable here, and for the host of the files its config values name (the ad-block rules).
// It runs on this machine (127.0.0.1, a free port) and answers every attribute sync with the JSON
// object of config values in the data file attr.json of its data directory, where "{base}" stands
// for this server's own address. "/rules/NAME" serves the data file NAME raw-deflated, the form of
// the app's rules file. The app is pointed at it through the setting attr_sync_url in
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
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class CloudConfigServer {
    private final File dataDir;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public CloudConfigServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port and gives the attribute sync url to put in attr_sync_url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/v6/c/u", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                synchronized (requests) {
                    requests.add(body.toString("UTF-8"));
                }
                File data = new File(dataDir, "attr.json");
                byte[] answer = data.exists() ? new String(Files.readAllBytes(data.toPath()), "UTF-8")
                        .replace("{base}", base).getBytes("UTF-8") : "{}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.createContext("/rules/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dataDir, new File(exchange.getRequestURI().getPath()).getName());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream deflated = new ByteArrayOutputStream();
                DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
                out.write(Files.readAllBytes(file.toPath()));
                out.close();
                exchange.sendResponseHeaders(200, deflated.size());
                OutputStream body = exchange.getResponseBody();
                deflated.writeTo(body);
                body.close();
            }
        });
        server.start();
        return base + "/v6/c/u";
    }

    /** Bodies of the attribute syncs received so far. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the server on its own: java cloudconfig.CloudConfigServer DATA_DIR */
    public static void main(String[] args) throws Exception {
        CloudConfigServer s = new CloudConfigServer(new File(args.length > 0 ? args[0] : "."));
        System.out.println(s.start());
        Thread.currentThread().join();
    }
}
