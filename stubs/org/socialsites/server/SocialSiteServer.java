// Stand-in for the social sites the video downloader reads (www.facebook.com and
// www.instagram.com pages, api.twitter.com's OAuth2 token and statuses/show API, and the video
// and picture files they point at), which can't be reached from here. It runs on this machine
// and answers GET, HEAD and POST for /HOST/PATH with the file DIR/HOST/PATH of its data
// directory (a path ending in "/" or naming a folder takes DIR/HOST/PATH/index.html); in text
// answers (.html, .json, .js, token) the placeholder {{server}} becomes its own address, so the
// links in a page lead back to it. The app is pointed at it through the setting "social_site_server" (PageFetcher) and
// twitter4j's own configuration (twitter4j.restBaseURL, twitter4j.oauth2.tokenURL).
package org.socialsites.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SocialSiteServer {
    private final HttpServer server;
    private final File directory;

    /** Listens on localhost at port (0: any free port), answering from the files in directory. */
    public SocialSiteServer(int port, File directory) throws IOException {
        this.directory = directory.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** This server's address, such as http://localhost:41234 */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        // The request is drained without checking its form or Authorization header, so a token
        // request with any credentials gets the token file, unlike api.twitter.com, which refuses
        // an OAuth2 token request without grant_type=client_credentials and valid client
        // credentials.
        while (body.read() != -1) {
            // the request body (a token request's form) is not needed
        }
        String path = exchange.getRequestURI().getPath();
        File file = new File(directory, path).getCanonicalFile();
        if (path.endsWith("/") || file.isDirectory()) {
            file = new File(file, "index.html");
        }
        byte[] data;
        int code;
        String type;
        if (!file.getPath().startsWith(directory.getPath()) || !file.isFile()) {
            code = 404;
            data = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else {
            code = 200;
            data = Files.readAllBytes(file.toPath());
            type = contentType(file.getName());
            if (type.startsWith("text/") || type.startsWith("application/json")) {
                data = new String(data, StandardCharsets.UTF_8).replace("{{server}}", getUrl())
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (lower.endsWith(".json") || lower.equals("token")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".js")) {
            return "text/javascript; charset=utf-8";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /** Runs the server from the command line: SocialSiteServer PORT DIRECTORY */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/social-data");
        SocialSiteServer s = new SocialSiteServer(port, dir);
        System.out.println("serving " + dir + " at " + s.getUrl());
    }
}
