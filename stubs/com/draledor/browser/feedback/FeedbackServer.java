/*
 * Stand-in for the app maker's feedback web service (not reachable here): serves the feedback
 * form page from a data directory (feedback.html) and stores each feedback posted to /feedback as
 * one line of feedback.log in that directory. Point the app at it with the "feedback.url" setting
 * (cloud_config.prop), e.g. feedback.url=http://127.0.0.1:PORT/feedback.html.
 * Run alone: java com.draledor.browser.feedback.FeedbackServer PORT DATA_DIR
 */
package com.draledor.browser.feedback;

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

public final class FeedbackServer {
    private final HttpServer server;
    private final File dataDir;

    public FeedbackServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feedback.html", this::page);
        server.createContext("/feedback", this::receive);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public File logFile() {
        return new File(dataDir, "feedback.log");
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange exchange) throws IOException {
        File page = new File(dataDir, "feedback.html");
        if (!page.isFile()) {
            reply(exchange, 404, "text/plain", "no page");
            return;
        }
        reply(exchange, 200, "text/html; charset=utf-8", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    private void receive(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "text/plain", "POST only");
            return;
        }
        String body = read(exchange.getRequestBody()).replace('\n', ' ');
        if (body.trim().isEmpty()) {
            reply(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"empty\"}");
            return;
        }
        synchronized (this) {
            try (OutputStream out = new FileOutputStream(logFile(), true)) {
                out.write((body + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        reply(exchange, 200, "application/json", "{\"code\":0}");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        FeedbackServer server = new FeedbackServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("feedback stand-in on http://127.0.0.1:" + server.port() + "/feedback.html");
    }
}
