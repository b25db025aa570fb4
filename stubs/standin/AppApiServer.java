/*
 * Runs a plain HTTP server on the loopback address, at a port the system picks, with an RSA-1024
 * key pair made for each instance; start() publishes the base URL and the Base64 public key
 * through system properties. A GET is answered with a released APK or a PuzzleGame image when one
 * matches the path, otherwise with the JSON from get(), and with 404 when that gives null. A POST
 * body is Base64 text decrypted with the private key in 128-byte blocks and then checked against
 * its sign; post() routes it to config, login, close or PuzzleGame, and the reply is encrypted
 * with the private key in 117-byte blocks. login and close share the users map (token to user) and
 * the accounts map (openid to user), so a new login drops the user's previous token. A
 * RuntimeException or crypto failure while handling a request is answered with 400 and no body.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qizhanw.ndk.NativeUtil;
import com.tencent.mm.opensdk.WeChatSignIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's API server (the real one is not here). Plain HTTP on loopback, on a port chosen
 * at start, with its own RSA-1024 key pair. POST bodies come RSA-encrypted with its public key (117-byte
 * blocks, Base64) and carry a sign (MD5 of the sorted fields, see NativeUtil); answers are the envelope
 * {code, message, data} encrypted with the private key. GETs under home/article are plain JSON.
 * start() also sets the settings the app reads: system properties "app.baseUrl", "app.rsaPublicKey" and
 * "app.imageBaseUrl" (the level images, see PuzzleGame). The users' avatars (avatar/ID.png) are plain
 * squares.
 */
public class AppApiServer {
    private static final String JSON = "application/json; charset=utf-8";

    public final String baseUrl;
    public final String publicKey;
    /** The channel config sent by login/login/config; a test may change it. */
    public final JsonObject channel = new JsonObject();
    /** The ad app and code ids sent by login/login/config. */
    public final JsonObject ad = new JsonObject();
    /** Users by session token (the user's current one). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The game's paths and each user's level, gold and energy. */
    public final PuzzleGame game = new PuzzleGame();

    private final HttpServer http;
    private final KeyPair keys;
    /** The WeChat app id the server exchanges login codes for. */
    public String wechatAppId = "YOUR_WECHAT_APP_ID";

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private JsonObject release;
    private int lastUserId = 10000;

    public static AppApiServer start() {
        try {
            AppApiServer server = new AppApiServer();
            System.setProperty("app.baseUrl", server.baseUrl);
            System.setProperty("app.rsaPublicKey", server.publicKey);
            System.setProperty("app.imageBaseUrl", server.baseUrl);
            return server;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    protected AppApiServer() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        channel.addProperty("ysdkState", 0);
        channel.addProperty("isMarket", 0);
        channel.addProperty("needPermission", 0);
        ad.addProperty("appId", "5001121");
        ad.addProperty("appName", "Jigsaw");
        ad.addProperty("feed", "102100001");
        ad.addProperty("banner", "102100002");
        ad.addProperty("splash", "102100003");
        ad.addProperty("interstitial", "102100004");
        ad.addProperty("reward", "102100005");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.createContext("/avatar/", IconBackend::picture);
        http.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a new app version: login/login/config offers it to older clients, with its APK here. */
    public void release(int ver, boolean force, String message, byte[] apk) {
        files.put("download/app-" + ver + ".apk", apk);
        JsonObject version = new JsonObject();
        version.addProperty("ver", ver);
        version.addProperty("isForce", force ? 1 : 0);
        version.addProperty("url", baseUrl + "download/app-" + ver + ".apk");
        version.addProperty("message", message);
        release = version;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = files.containsKey(path) ? files.get(path) : game.image(path);
                if (file != null) {
                    send(exchange, 200, files.containsKey(path) ? "application/vnd.android.package-archive" : "image/png", file);
                    return;
                }
                JsonObject reply = get(path, query(exchange.getRequestURI().getRawQuery()));
                send(exchange, reply == null ? 404 : 200, JSON, reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = JsonParser.parseString(decrypt(new String(SdkBackendServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))).getAsJsonObject();
            JsonObject reply = signed(body) ? post(path, body, exchange) : envelope(1, "签名错误", null);
            send(exchange, reply == null ? 404 : 200, JSON, reply == null ? new byte[0] : encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 400, JSON, new byte[0]);
        }
    }

    /** The answer to a POST, or null for an unknown path. */
    protected JsonObject post(String path, JsonObject body, HttpExchange exchange) {
        switch (path) {
            case "login/login/config":
                return config(body);
            case "login/login/login":
                return login(body);
            case "user/user/close":
                return close(userOf(exchange));
            default:
                return game.post(path, body, userOf(exchange));
        }
    }

    /** The answer to a GET, or null for an unknown path. */
    protected JsonObject get(String path, Map<String, String> query) {
        String id = query.get("id");
        switch (path) {
            case "home/article/article":
                return article("article", "1".equals(id) ? "提现规则" : null, id);
            case "home/article/articleType":
                return article("articleType", "1".equals(id) ? "用户协议" : "2".equals(id) ? "隐私政策" : null, id);
            default:
                return null;
        }
    }

    private JsonObject config(JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("channel", channel.deepCopy());
        data.add("ad", ad.deepCopy());
        String version = body.has("version") ? body.get("version").getAsString() : "0";
        if (release != null && compareVersions(release.get("ver").getAsString(), version) > 0) {
            JsonObject version2 = release.deepCopy();
            data.add("message", version2.remove("message"));
            data.add("version", version2);
        }
        return envelope(0, "ok", data);
    }

    /** Exchanges the WeChat code for the account's openid: its user, made on the first login, gets a new token. */
    private synchronized JsonObject login(JsonObject body) {
        String openId = WeChatSignIn.openIdOf(wechatAppId, body.has("code") ? body.get("code").getAsString() : null);
        if (openId == null) {
            return envelope(1, "微信授权已失效，请重新登录", null);
        }
        JsonObject user = accounts.get(openId);
        if (user == null) {
            user = new JsonObject();
            int id = ++lastUserId;
            user.addProperty("id", id);
            user.addProperty("nickname", "微信用户" + id);
            user.addProperty("sex", "0");
            user.addProperty("avatar", baseUrl + "avatar/" + id + ".png");
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            user.addProperty("createDate", iso.format(new Date()));
            accounts.put(openId, user);
        } else {
            users.remove(user.get("token").getAsString());
        }
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        users.put(user.get("token").getAsString(), user);
        JsonObject data = new JsonObject();
        data.add("user", user);
        return envelope(0, "ok", data);
    }

    /** Closes the session's account: its user, its sessions and its game are gone. */
    private synchronized JsonObject close(JsonObject user) {
        if (user == null) {
            return envelope(1999, "登录已过期", null);
        }
        users.values().removeIf(user::equals);
        accounts.values().removeIf(user::equals);
        game.players.remove(user.get("id").getAsString());
        return envelope(0, "ok", new JsonObject());
    }

    private JsonObject article(String key, String title, String id) {
        if (title == null) {
            return envelope(1, "文章不存在", null);
        }
        JsonObject article = new JsonObject();
        article.addProperty("id", Integer.valueOf(id));
        article.addProperty("title", title);
        article.addProperty("body", "<h3>" + title + "</h3><p>本" + title + "说明您使用本应用时双方的权利和义务，请仔细阅读。</p>");
        JsonObject data = new JsonObject();
        data.add(key, article);
        return envelope(0, "ok", data);
    }

    /** The user of the request's uid/token headers, or null when the session is unknown. */
    protected JsonObject userOf(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        JsonObject user = token == null ? null : users.get(token);
        return user != null && user.get("id").getAsString().equals(exchange.getRequestHeaders().getFirst("uid")) ? user : null;
    }

    protected static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static boolean signed(JsonObject body) {
        if (!body.has("sign")) return false;
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"sign".equals(entry.getKey()) && !entry.getValue().isJsonNull()) sorted.put(entry.getKey(), entry.getValue());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : sorted.entrySet()) {
            if (text.length() > 0) text.append('&');
            JsonElement value = entry.getValue();
            text.append(entry.getKey()).append('=').append(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return NativeUtil.getEncrypt(null, text.toString()).equals(body.get("sign").getAsString());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String decrypt(String base64) throws GeneralSecurityException {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64), 128), StandardCharsets.UTF_8);
    }

    private String encrypt(String text) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), 117));
    }

    private byte[] crypt(int mode, byte[] input, int block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            byte[] part = cipher.doFinal(input, offset, Math.min(block, input.length - offset));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        SdkBackendServer.parsePairs(raw, query);
        return query;
    }

    /** Sends the reply: status, the content type (none when null) and the body (an empty one as none). */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
