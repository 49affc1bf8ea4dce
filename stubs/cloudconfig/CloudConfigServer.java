// Stand-in for the cloud config server (attribute sync "/v6/c/u"), an outside HTTP server that is
// not reachable here. It runs on this machine (localhost, a free port) and answers every attribute
// sync with the JSON object of config values in the data file attr.json of its data directory.
// The app is pointed at it through the setting attr_sync_url in files/cloud_config.prop.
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

public final class CloudConfigServer {
    private final File dataDir;
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public CloudConfigServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port and gives the attribute sync url to put in attr_sync_url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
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
                byte[] answer = data.exists() ? Files.readAllBytes(data.toPath()) : "{}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/v6/c/u";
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
