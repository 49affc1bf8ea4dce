// Stand-in for the crash report server (http://<crash.upload.url>/report_v2.php), which can't be
// reached from here. It runs on this machine, accepts the reports the app POSTs and keeps each one
// as a file (query "p" and body) in its directory, answering 200 like the real server.
package org.zalronor.crash.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CrashServer {
    private final HttpServer server;
    private final File directory;
    private int count;

    /** Listens on localhost at the given port (0: any free port), storing reports in directory. */
    public CrashServer(int port, File directory) throws IOException {
        this.directory = directory;
        directory.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/report_v2.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 405;
                if ("POST".equals(exchange.getRequestMethod())) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = exchange.getRequestBody();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                    store(exchange.getRequestURI().getRawQuery(), body.toByteArray());
                    code = 200;
                }
                byte[] answer = (code == 200 ? "ok" : "method not allowed").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    private synchronized void store(String query, byte[] body) throws IOException {
        count++;
        File file = new File(directory, "report_" + System.currentTimeMillis() + "_" + count + ".txt");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
            out.write('\n');
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** host:port, the value the app's crash.upload.url setting takes. */
    public String hostAndPort() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** The reports received so far, oldest first. */
    public List<File> reports() {
        File[] files = directory.listFiles();
        List<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        File dir = new File(args.length > 1 ? args[1] : "target/crash-server");
        CrashServer server = new CrashServer(port, dir);
        System.out.println("crash server on " + server.hostAndPort() + ", reports in " + dir);
    }
}
