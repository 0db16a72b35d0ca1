/*
 * Stand-in for the online repair service that ImageRemoveLogoHandlerActivity calls (the setting
 * "app.repair.url" points the app at it). A small HTTP server on 127.0.0.1: POST /service/picture/repair
 * takes {"base64":..,"rectangles":[{"x":..,"y":..,"width":..,"height":..}]}, fills each rectangle from
 * the pixels around it and answers {"data":{"imageUrl":"http://127.0.0.1:PORT/result/ID.png"}};
 * GET /result/ID.png serves that picture. A picture it cannot decode gets an empty imageUrl.
 * Start by hand: java -cp target/classes com.zaltevio.repair.RepairServer 8080
 */
package com.zaltevio.repair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class RepairServer {
    public static final String PATH = "/service/picture/repair";

    private final Map<String, byte[]> results = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private int port;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("repair stand-in on http://127.0.0.1:" + port);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) and returns its port. */
    public static int start(int port) throws IOException {
        RepairServer repair = new RepairServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, repair::repair);
        server.createContext("/result/", repair::result);
        server.start();
        repair.port = server.getAddress().getPort();
        return repair.port;
    }

    private void repair(HttpExchange exchange) throws IOException {
        String imageUrl = "";
        try {
            JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(body.get("base64").getAsString())));
            if (image != null) {
                for (JsonElement r : body.getAsJsonArray("rectangles")) {
                    JsonObject o = r.getAsJsonObject();
                    fill(image, o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("width").getAsInt(), o.get("height").getAsInt());
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                String id = String.valueOf(nextId.incrementAndGet());
                results.put(id, png.toByteArray());
                imageUrl = "http://127.0.0.1:" + port + "/result/" + id + ".png";
            }
        } catch (RuntimeException e) {
            System.err.println("repair: " + e);
        }
        Map<String, Object> answer = Collections.singletonMap("data", Collections.singletonMap("imageUrl", imageUrl));
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void result(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/result/".length());
        byte[] png = results.get(name.replace(".png", ""));
        if (png == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", png);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Each pixel of the rectangle becomes the mean of two linear blends: between the columns just
     * left and right of it, and between the rows just above and below it. A side outside the
     * picture is left out.
     */
    static void fill(BufferedImage image, int x, int y, int width, int height) {
        int x0 = Math.max(0, x), y0 = Math.max(0, y);
        int x1 = Math.min(image.getWidth(), x + width), y1 = Math.min(image.getHeight(), y + height);
        if (x0 >= x1 || y0 >= y1) {
            return;
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        boolean hasLeft = x0 > 0, hasRight = x1 < image.getWidth(), hasTop = y0 > 0, hasBottom = y1 < image.getHeight();
        for (int j = y0; j < y1; j++) {
            for (int i = x0; i < x1; i++) {
                float[] sum = new float[4];
                int parts = 0;
                if (hasLeft || hasRight) {
                    int l = pixels[j * image.getWidth() + (hasLeft ? x0 - 1 : x1)];
                    int r = pixels[j * image.getWidth() + (hasRight ? x1 : x0 - 1)];
                    blend(sum, l, r, (i - x0 + 1f) / (x1 - x0 + 1f));
                    parts++;
                }
                if (hasTop || hasBottom) {
                    int t = pixels[(hasTop ? y0 - 1 : y1) * image.getWidth() + i];
                    int b = pixels[(hasBottom ? y1 : y0 - 1) * image.getWidth() + i];
                    blend(sum, t, b, (j - y0 + 1f) / (y1 - y0 + 1f));
                    parts++;
                }
                if (parts > 0) {
                    int argb = 0;
                    for (int c = 0; c < 4; c++) {
                        argb |= Math.round(sum[c] / parts) << (24 - 8 * c);
                    }
                    image.setRGB(i, j, argb);
                }
            }
        }
    }

    private static void blend(float[] sum, int a, int b, float t) {
        for (int c = 0; c < 4; c++) {
            int shift = 24 - 8 * c;
            sum[c] += ((a >>> shift) & 0xff) * (1 - t) + ((b >>> shift) & 0xff) * t;
        }
    }
}
