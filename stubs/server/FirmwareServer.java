// Stand-in for the firmware cloud (not served): a small HTTP server on the loopback address that
// checks the signed Date and Authorization headers (as common.http.request.Signature makes them),
// answers POST /api/v1/system/updatefm from a folder of <verName>.bin files and serves those
// files. Run: java stubs/server/FirmwareServer.java <port> <firmware-dir>; tests: start(port, dir).
package com.zenvivik.firmware.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FirmwareServer {
    /**
     * The keys the cloud issued to the app (FwHeaderInterceptor).
     */
    public static final String AK = "YOUR_ACCESS_KEY";
    public static final String SK = "YOUR_SECRET_KEY";

    public static final String UPDATE_PATH = "/api/v1/system/updatefm";
    public static final String FILE_PATH = "/firmware/";
    private static final String SUFFIX = ".bin";
    private static final String SIGN_PREFIX = "EXAMPLE";
    /**
     * A Date header further than this from the server's clock is refused.
     */
    private static final Duration MAX_CLOCK_SKEW = Duration.ofMinutes(15);

    private final HttpServer mServer;
    private final File mDir;

    private FirmwareServer(HttpServer server, File dir) {
        mServer = server;
        mDir = dir;
    }

    /**
     * Starts serving dir on the loopback address; port 0 picks a free port (see port()).
     */
    public static FirmwareServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        FirmwareServer firmwareServer = new FirmwareServer(server, dir);
        server.createContext("/", firmwareServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return firmwareServer;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        ((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java FirmwareServer.java <port> <firmware-dir>");
            System.exit(2);
        }
        FirmwareServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("firmware server on " + server.mServer.getAddress() + ", folder " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The request target may be a path or, through a proxy, an absolute url.
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            String method = exchange.getRequestMethod();
            if (UPDATE_PATH.equals(path)) {
                if (!"POST".equals(method)) {
                    reply(exchange, 405, json(405, "method not allowed", null));
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!isSigned(exchange, method, path, body, uri.getRawQuery())) {
                    reply(exchange, 401, json(401, "unauthorized", null));
                    return;
                }
                reply(exchange, 200, newerFirmware(exchange, body));
            } else if (path != null && path.startsWith(FILE_PATH) && "GET".equals(method)) {
                serveFile(exchange, URLDecoder.decode(path.substring(FILE_PATH.length()), StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, json(404, "not found", null));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Date must be an HTTP date near the server's clock, and Authorization must be
     * "EXAMPLE <ak> <hex HMAC-SHA1 with sk>" over method, path, body MD5, Date and the sorted
     * query parameters, each on its own line.
     */
    private boolean isSigned(HttpExchange exchange, String method, String path, String body, String rawQuery) {
        String date = exchange.getRequestHeaders().getFirst("Date");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (date == null || authorization == null) {
            return false;
        }
        try {
            ZonedDateTime sent = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME);
            if (Duration.between(sent, ZonedDateTime.now()).abs().compareTo(MAX_CLOCK_SKEW) > 0) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        String stringToSign = method + "\n" + path + "\n" + md5Hex(body) + "\n" + date + "\n" + paramString(rawQuery);
        String expected = SIGN_PREFIX + " " + AK + " " + hmacSha1Hex(SK, stringToSign);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), authorization.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decoded query parameters sorted by name, "k1=v1&k2=v2"; empty without a query.
     */
    private static String paramString(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return "";
        }
        Map<String, String> params = new TreeMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "null" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * The newest <verName>.bin whose code (the digits of verName) is above the posted curVersion;
     * with none, a success without data.
     */
    private String newerFirmware(HttpExchange exchange, String body) throws IOException {
        long curVersion = toLong(jsonString(body, "curVersion"));
        String curSubVersion = jsonString(body, "curSubVersion");
        File newest = null;
        long newestCode = curVersion;
        File[] files = mDir.listFiles((d, name) -> name.endsWith(SUFFIX));
        if (files != null) {
            for (File file : files) {
                long code = toLong(verName(file).replaceAll("\\D", ""));
                if (file.isFile() && code > newestCode) {
                    newest = file;
                    newestCode = code;
                }
            }
        }
        if (newest == null) {
            return json(200, "no newer firmware", null);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "localhost:" + port();
        }
        String url = "http://" + host + FILE_PATH + URLEncoder.encode(newest.getName(), StandardCharsets.UTF_8).replace("+", "%20");
        // The firmware carries no 7911 part of its own, so the glasses keep their sub version.
        String data = "{\"verName\":" + quote(verName(newest))
                + ",\"verCode\":" + quote(String.valueOf(newestCode))
                + ",\"url\":" + quote(url)
                + ",\"checksum\":" + quote(md5Hex(Files.readAllBytes(newest.toPath())))
                + ",\"subVerName\":" + quote(curSubVersion == null ? "" : curSubVersion) + "}";
        return json(200, "success", data);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(mDir, name);
        if (name.contains("/") || name.contains("\\") || !name.endsWith(SUFFIX) || !file.isFile()) {
            reply(exchange, 404, json(404, "not found", null));
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The cloud's answer: {"code": .., "msg": .., "data": ..}, data left out when null.
     */
    private static String json(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    private static String verName(File file) {
        String name = file.getName();
        return name.substring(0, name.length() - SUFFIX.length());
    }

    private static long toLong(String str) {
        try {
            return str == null ? 0 : Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The string value of a top-level field in the posted JSON, or null.
     */
    private static String jsonString(String json, String field) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(field) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        String raw = matcher.group(1);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                char e = raw.charAt(++i);
                if (e == 'u' && i + 4 < raw.length()) {
                    value.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    value.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            } else {
                value.append(c);
            }
        }
        return value.toString();
    }

    private static String quote(String str) {
        StringBuilder builder = new StringBuilder("\"");
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') {
                builder.append('\\').append(c);
            } else if (c < 0x20) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.append('"').toString();
    }

    /**
     * Lowercase hex MD5; empty input gives "" (as MD5Util does).
     */
    private static String md5Hex(String str) {
        return str.isEmpty() ? "" : md5Hex(str.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacSha1Hex(String key, String str) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
