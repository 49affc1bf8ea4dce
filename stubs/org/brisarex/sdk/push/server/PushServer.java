// Stand-in for the push server the push client binds with and fetches messages from, which can't
// be reached from here. It runs on this machine: POST /bind records the client's body in
// bindings.txt and answers {"code":0}; POST /messages answers {"code":0,"data":{"servertime":<now s>,
// "messages":<messages.json>}} with the message array kept in messages.json of its directory.
package org.brisarex.sdk.push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PushServer {
    private final HttpServer server;
    private final File directory;

    /** Listens on localhost at the given port (0: any free port), with its files in directory. */
    public PushServer(int port, File directory) throws IOException {
        this.directory = directory;
        directory.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/bind", exchange -> {
            byte[] body = readBody(exchange);
            synchronized (PushServer.this) {
                try (FileOutputStream out = new FileOutputStream(new File(directory, "bindings.txt"), true)) {
                    out.write(body);
                    out.write('\n');
                }
            }
            answer(exchange, "{\"code\":0}");
        });
        server.createContext("/messages", exchange -> {
            readBody(exchange);
            File file = new File(directory, "messages.json");
            String messages = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "[]";
            answer(exchange, "{\"code\":0,\"data\":{\"servertime\":" + (System.currentTimeMillis() / 1000)
                    + ",\"messages\":" + messages + "}}");
        });
        server.start();
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The base URL, the value of push_sdk.prop's server.url. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The bind requests received so far, one JSON body a line. */
    public String bindings() throws IOException {
        File file = new File(directory, "bindings.txt");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        File dir = new File(args.length > 1 ? args[1] : "target/push-server");
        PushServer server = new PushServer(port, dir);
        System.out.println("push server on " + server.url() + ", files in " + dir);
    }
}
