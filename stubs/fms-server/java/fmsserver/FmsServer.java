// Plain stand-in for the fleet (FMS) server, which these machines lack: a small HTTP server on 127.0.0.1 that reads
// the app's requests (decrypting encrypted fields) and answers them from a JSON data file through FleetData.
package fmsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FmsServer {

    // The key the app's EncryptData uses for request fields (AES/ECB/PKCS5Padding, Base64 text).
    private static final byte[] KEY = "FmsL1teReqKey#16".getBytes(StandardCharsets.US_ASCII);
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final FleetData data;
    private final HttpServer http;

    private FmsServer(FleetData data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) serving the data file. */
    public static FmsServer start(Path dataFile, int port) throws IOException {
        return start(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), port);
    }

    /** Same, with the data file's JSON text given directly. */
    public static FmsServer start(String json, int port) throws IOException {
        return new FmsServer(GSON.fromJson(json, FleetData.class), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Args: [dataFile] [port]; keeps running until the process is ended. */
    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args.length > 0 ? args[0] : "stubs/fms-server/sample-data.json");
        FmsServer server = start(file, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("FMS stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            reply = data.answer(ex.getRequestURI().getPath(), fields(ex));
        } catch (RuntimeException e) {
            reply = FleetData.result("failure", e.getMessage() != null ? e.getMessage() : e.toString(), null);
        }
        boolean text = reply == null || reply instanceof String;
        byte[] out = (reply == null ? "Not found" : text ? (String) reply : GSON.toJson(reply))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The request's string fields: query parameters, then a form body or a JSON body (decrypted when marked). */
    private static Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        addForm(f, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            addForm(f, body);
        } else if (!body.trim().isEmpty()) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            boolean encrypted = o.has("isEncrypted") && "1".equals(o.get("isEncrypted").getAsString());
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    f.put(e.getKey(), encrypted ? decrypt(v.getAsString()) : v.getAsString());
                }
            }
        }
        return f;
    }

    private static void addForm(Map<String, String> f, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("Field not encrypted with the shared key");
        }
    }
}
