/*
 * Stand-in for the book API server the app talks to (server time, soft info, the signed
 * /api/Book calls and the files they name), which cannot be reached here. It serves on 127.0.0.1
 * the books of a data folder: books.json, whose file names it makes absolute with its base, and
 * the small files beside it.
 */
package bookserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookServer {

    /**
     * Fields of books.json that name a file of the data folder.
     */
    private static final Set<String> FILE_FIELDS = Set.of("CoverImg", "EBookUrl", "Url",
            "ThumbnailPath", "VideoPath", "PageImage", "JoyssomUrl");

    private final File dataDir;
    private final String appId;
    private final String secretKey;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    // "bookId/deviceId" of each binding made
    private final Set<String> bindings = ConcurrentHashMap.newKeySet();
    private JsonElement joyssomUrl;
    private String base;
    private HttpServer server;
    private ExecutorService executor;

    public BookServer(File dataDir, String appId, String secretKey) {
        this.dataDir = dataDir;
        this.appId = appId;
        this.secretKey = secretKey;
    }

    /**
     * Loads the data folder and starts serving; port 0 takes any free port. Returns the base URL,
     * with a trailing slash, as SoftMethod.softUrl wants it.
     */
    public String start(int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "books.json").toPath())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        absolute(data);
        joyssomUrl = data.get("JoyssomUrl");
        for (JsonElement book : data.getAsJsonArray("Books")) {
            books.put(book.getAsJsonObject().get("Id").getAsString(), book.getAsJsonObject());
        }
        server.createContext("/api/", this::api);
        server.createContext("/files/", this::file);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void absolute(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                absolute(item);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                if (FILE_FIELDS.contains(field.getKey())) {
                    field.setValue(new JsonPrimitive(base + "files/" + field.getValue().getAsString()));
                } else {
                    absolute(field.getValue());
                }
            }
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        JsonObject answer = new JsonObject();
        try {
            JsonElement data = answer(uri.getRawPath(), uri.getRawQuery(), exchange.getRequestBody());
            answer.addProperty("ResponseStatus", 1);
            answer.addProperty("ErrorMessage", "");
            answer.add("Data", data);
        } catch (RuntimeException e) {
            answer.addProperty("ResponseStatus", 0);
            answer.addProperty("ErrorMessage", String.valueOf(e.getMessage()));
            answer.add("Data", JsonNull.INSTANCE);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, bytes, 0, bytes.length);
    }

    /**
     * The Data of a call; a failure throws, and the caller answers it with status 0.
     */
    private JsonElement answer(String path, String query, InputStream body) {
        switch (path) {
            case "/api/Time/GetServerTime":
                checkAppId(param(query, "appId"));
                // ApiHttpSign takes the parsed local time less (now - raw zone offset) as the
                // offset, so this text makes it zero.
                JsonArray time = new JsonArray();
                time.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset())));
                return time;
            case "/api/Soft/GetSoftInfo":
                checkAppId(param(query, "appId"));
                JsonObject info = new JsonObject();
                info.addProperty("ApiUrl", base.substring(0, base.length() - 1));
                info.addProperty("FileUrl", base + "files");
                info.add("NewVersion", JsonNull.INSTANCE);
                return info;
        }
        // Signed: {call}/{appId}/{sign}/{timestamp}, the sign made over the URL with it left empty
        int t = path.lastIndexOf('/');
        int s = path.lastIndexOf('/', t - 1);
        int a = path.lastIndexOf('/', s - 1);
        checkAppId(path.substring(a + 1, s));
        if (!sign(path.substring(0, s + 1) + path.substring(t), query).equals(path.substring(s + 1, t))) {
            throw new IllegalArgumentException("wrong sign");
        }
        switch (path.substring(0, a)) {
            case "/api/Book/GetBookCoverImgList":
                JsonArray covers = new JsonArray();
                for (JsonObject book : books.values()) {
                    JsonObject cover = new JsonObject();
                    cover.add("Id", book.get("Id"));
                    cover.add("CoverImg", book.get("CoverImg"));
                    covers.add(cover);
                }
                return covers;
            case "/api/Book/GetBookDetail":
                return book(param(query, "bookId"));
            case "/api/Book/GetVideoList":
                return book(param(query, "bookId")).get("VideoList");
            case "/api/Book/BindDeviceBook":
                JsonObject bind = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                String bookId = bind.get("BookId").getAsString();
                if (!books.containsKey(bookId)) {
                    return new JsonPrimitive(1);
                }
                return new JsonPrimitive(bindings.add(bookId + "/" + bind.get("DeviceId").getAsString()) ? 0 : 2);
            case "/api/Book/GetJoyssomUrl":
                return joyssomUrl;
        }
        throw new IllegalArgumentException("no such call");
    }

    private void checkAppId(String id) {
        if (!appId.equals(id)) {
            throw new IllegalArgumentException("unknown appId");
        }
    }

    private JsonObject book(String id) {
        JsonObject book = books.get(id);
        if (book == null) {
            throw new IllegalArgumentException("unknown book");
        }
        return book;
    }

    /**
     * As ApiHttpSign.getSign: MD5 hex of the lower-cased secret and the lower-cased path (from
     * /api/, slashes removed) with "?" and the raw query.
     */
    private String sign(String path, String query) {
        String text = path.replace("/", "").replace("\\", "") + (query != null ? "?" + query : "");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((secretKey.toLowerCase() + text.toLowerCase()).getBytes());
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /**
     * Images and pages come whole with 200 even when a Range is asked (DownloadTask wants 200 for
     * them); a video answers a Range with 206 and just those bytes.
     */
    private void file(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !file.getName().endsWith(".mp4")) {
            send(exchange, 200, bytes, 0, bytes.length);
            return;
        }
        // "bytes=first-last", last inclusive and optional
        String[] bounds = range.substring(range.indexOf('=') + 1).split("-", 2);
        int from = Integer.parseInt(bounds[0].trim());
        int to = bounds[1].trim().isEmpty() ? bytes.length
                : Math.min(bytes.length, Integer.parseInt(bounds[1].trim()) + 1);
        if (from >= to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + bytes.length);
        send(exchange, 206, bytes, from, to);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, int from, int to) throws IOException {
        exchange.sendResponseHeaders(code, to - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, to - from);
        }
    }

    /**
     * Serves stubs/data on the port given (8090 by default) with the app's appId and secret.
     */
    public static void main(String[] args) throws IOException {
        BookServer server = new BookServer(new File("stubs/data"), "YOUR_APP_ID", "YOUR_APP_SECRET");
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
    }
}
