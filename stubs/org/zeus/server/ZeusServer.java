// Stand-in for the attribution (neptune/zeus) server the app registers with, which can't be
// reached from here. It runs on this machine: POST /RegisterActivate takes the request the app
// sends (a 2-byte header, the command byte 107 and the FlatBuffers RegisterRequest table), reads
// the package, client id token and channel from the table, appends them with the request id to
// registrations.txt in its directory and answers 200 {"code":0}; a body it can't read gets 400.
package org.zeus.server;

import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ZeusServer {
    private final HttpServer server;
    private final File directory;

    /** The RegisterRequest table: string fields by slot. */
    static final class RegisterRequest extends Table {
        static RegisterRequest wrap(ByteBuffer bb) {
            RegisterRequest r = new RegisterRequest();
            bb.order(ByteOrder.LITTLE_ENDIAN);
            r.__reset(bb.getInt(bb.position()) + bb.position(), bb);
            return r;
        }

        String text(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __string(o + bb_pos) : "";
        }
    }

    public ZeusServer(int port, File directory) throws IOException {
        this.directory = directory;
        directory.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/RegisterActivate", this::register);
        server.start();
    }

    private void register(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        byte[] bytes = body.toByteArray();
        String line;
        try {
            if (bytes.length < 8 || bytes[2] != 107) {
                throw new IllegalArgumentException("not a RegisterActivate request");
            }
            RegisterRequest request = RegisterRequest.wrap(ByteBuffer.wrap(bytes, 3, bytes.length - 3).slice());
            // slots of RegisterRequestWriter: 6 package, 12 channel, 43 second token (client id)
            line = exchange.getRequestHeaders().getFirst("X-Request-Id") + " " + request.text(6) + " "
                    + request.text(43) + " " + request.text(12) + "\n";
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"code\":1}");
            return;
        }
        synchronized (this) {
            try (FileOutputStream out = new FileOutputStream(new File(directory, "registrations.txt"), true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            }
        }
        answer(exchange, 200, "{\"code\":0}");
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The base URL, the value of cloud_config.prop's neptune.server.url. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** One line per registration received: request id, package, client id, channel. */
    public String registrations() throws IOException {
        File file = new File(directory, "registrations.txt");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        File dir = new File(args.length > 1 ? args[1] : "target/zeus-server");
        ZeusServer server = new ZeusServer(port, dir);
        System.out.println("attribution server on " + server.url() + ", registrations in " + dir);
    }
}
