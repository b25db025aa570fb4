package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's backend server (the YSDK_URL host; later also the /cmd/ host and the
 * share upload host): one small HTTP server on loopback, on a port chosen at start. It keeps what
 * a backend keeps (each app's settings, the messages waiting for each user) and answers each path
 * from the request: it checks the request's "sig", reads the parameters encrypted in "sf", and
 * builds the JSON that the SDK's response classes parse.
 *
 * Start it and point the SDK at it:
 * <pre>
 *   SdkBackendServer server = SdkBackendServer.start();
 *   System.setProperty("YSDK_URL", server.getUrl());   // before SdkConfig.init
 * </pre>
 * Later paths are added in registerRoutes, one handler each.
 */
public class SdkBackendServer {
    /** Answers one path: the reply's JSON, built from the request. */
    public interface Route {
        JSONObject answer(Request request) throws Exception;
    }

    /** What the server got: method, path, the query, the body and the decrypted "sf" parameters. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> signed = new HashMap<>();
        public Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body;
        /** The "sig" parameter matches the request's timestamp, appid, openid and version. */
        public boolean sigValid;

        public String param(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request, in order (a run or test can read what the SDK sent). */
    public final List<Request> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Per app id: the rules sent by /conf/get_conf (its "sdk_conf"). */
    public final Map<String, JSONObject> appRules = new ConcurrentHashMap<>();
    /** Per app id: the switches sent by /conf/get_ysdk_update_conf (its "sdk_conf"). */
    public final Map<String, JSONObject> appSwitches = new ConcurrentHashMap<>();
    /** Per "appid/openid": the messages waiting for that user, each with the "scene" it is for. */
    public final Map<String, List<JSONObject>> userMessages = new ConcurrentHashMap<>();
    /** Per app id: its pay switch, sent with each /msg/msg_push as "pay_data" (pay_enable "1" or "0", and the message to show while pay is off). */
    public final Map<String, JSONObject> appPayData = new ConcurrentHashMap<>();

    private SdkBackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/files/", this::serveFile);
        registerRoutes();
    }

    public static SdkBackendServer start() throws IOException {
        SdkBackendServer backend = new SdkBackendServer();
        backend.server.start();
        return backend;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Queues a message for one user; it is sent on the next /msg/msg_push of its scene. */
    public void addMessage(String appId, String openId, String scene, JSONObject message) throws Exception {
        message.put("scene", scene);
        userMessages.computeIfAbsent(appId + "/" + openId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(message);
    }

    /** Serves a path prefix with a handler of its own, for answers that are no JSON (pictures). */
    public void rawRoute(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** The sandbox pay's /cmd/ paths and the share host. */
    public PayShareBackend payShare;

    /** The login paths: WeChat, guest, anti-addiction and the cloud-game /cmd/ host. */
    public LoginBackend login;

    /** The floating icon's paths: the menu and its red points, and clean_badges. */
    public IconBackend icon;

    /** The immersive icon's menu (cmd=get_game_menu of the icon's menu path). */
    public GameMenuBackend gameMenu;

    private void registerRoutes() {
        login = new LoginBackend(this);
        payShare = new PayShareBackend(this);
        icon = new IconBackend(this);
        gameMenu = new GameMenuBackend(this);
        route("/conf/get_conf", this::getConf);
        route("/conf/get_ysdk_update_conf", this::getUpdateConf);
        route("/msg/msg_push", this::msgPush);
        route("/report.cgi", this::cgiReport);
        route("/auth/qq_verify_login", this::qqVerifyLogin);
        route("/ad/getadinfo", this::getAdInfo);
        route("/relation/qq_userinfo", this::qqUserInfo);
        rawRoute("/qq/", IconBackend::picture);
    }

    // ---- the paths ----

    /** The app's rules ({"ysdk_rules": [...], "plugin_rules": [...]}), {} when it has none. */
    private JSONObject getConf(Request request) throws Exception {
        String appId = request.param("openappid");
        JSONObject rules = appRules.get(appId);
        JSONObject data = new JSONObject().put("sdk_conf", rules != null ? rules : new JSONObject());
        return ok(data);
    }

    /** The app's switches as the JSON text "sdk_conf", with the server time. */
    private JSONObject getUpdateConf(Request request) throws Exception {
        JSONObject switches = appSwitches.get(request.param("appid"));
        JSONObject data = new JSONObject().put("sdk_conf", (switches != null ? switches : new JSONObject()).toString());
        JSONObject dex = appDexInfo.get(request.param("appid"));
        if (dex != null) {
            data.put("dex_info", dex.toString());
        }
        return ok(data).put("time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * The messages waiting for the user for the request's scene, except those named in msg_list
     * (ids joined with '_') and those past their end_time.
     */
    private JSONObject msgPush(Request request) throws Exception {
        List<JSONObject> waiting = userMessages.get(request.param("appid") + "/" + request.param("openid"));
        List<String> seen = java.util.Arrays.asList(request.param("msg_list").split("_"));
        long now = System.currentTimeMillis() / 1000;
        JSONArray items = new JSONArray();
        if (waiting != null) {
            for (JSONObject message : waiting) {
                if (message.optString("scene").equals(request.param("scene"))
                        && !seen.contains(message.optString("message_id"))
                        && message.optLong("end_time", Long.MAX_VALUE) > now) {
                    items.put(message);
                }
            }
        }
        JSONObject reply = ok(items.toString());
        JSONObject payData = appPayData.get(request.param("appid"));
        return payData == null ? reply : reply.put("pay_data", payData.toString());
    }

    /** A CGI report batch (a form body): ret 0 with the count of its items ("i_1" to "i_10"). */
    private JSONObject cgiReport(Request request) throws Exception {
        Map<String, String> form = new HashMap<>();
        parsePairs(new String(request.body, "UTF-8"), form);
        int items = 0;
        while (form.containsKey(items + "_1")) {
            items++;
        }
        return new JSONObject().put("ret", form.containsKey("appid") && items > 0 ? 0 : 1).put("count", items);
    }

    /** Per "appid/openid": the registration channel of each QQ user that has logged in. */
    public final Map<String, String> qqUsers = new ConcurrentHashMap<>();

    /**
     * A QQ login check: the access and pay tokens must be ones the QQ sign-in stand-in issued to
     * this openid of this app. The first login of a user registers it with the request's channel.
     */
    private JSONObject qqVerifyLogin(Request request) throws Exception {
        String appId = request.param("appid");
        String openId = request.param("openid");
        if (!com.tencent.tauth.Tencent.isIssued("atk", appId, openId, request.param("atk"))
                || !com.tencent.tauth.Tencent.isIssued("ptk", appId, openId, request.param("ptk"))) {
            return fail(100101, "token invalid");
        }
        String user = appId + "/" + openId;
        boolean first = !qqUsers.containsKey(user);
        if (first) {
            String regChannel = request.param("regChannel");
            qqUsers.put(user, regChannel.isEmpty() || regChannel.equals("00000000") ? request.param("channel") : regChannel);
        }
        String pf = "desktop_m_qq-" + request.param("channel") + "-android-" + qqUsers.get(user) + "-qq-" + appId + "-" + openId;
        return login.withHope(request, user, new JSONObject().put("ret", 0).put("msg", "").put("first", first ? 1 : 0)
                .put("regChannel", qqUsers.get(user)).put("pf", pf)
                .put("pfKey", md5(pf + request.param("ptk")))
                .put("nick_name", qqProfile(openId).getString("nickname")));
    }

    /** A QQ user's profile, for a valid access token ("openkey") of that user. */
    private JSONObject qqUserInfo(Request request) throws Exception {
        String openId = request.param("openid");
        if (!com.tencent.tauth.Tencent.isIssued("atk", request.param("appid"), openId, request.param("openkey"))) {
            return fail(100101, "token invalid");
        }
        return new JSONObject(qqProfile(openId).toString()).put("ret", 0).put("msg", "");
    }

    /** The QQ profile of an openid: its entry in qqProfiles, else one made from the openid. */
    public final Map<String, JSONObject> qqProfiles = new ConcurrentHashMap<>();

    private JSONObject qqProfile(String openId) throws Exception {
        JSONObject profile = qqProfiles.get(openId);
        return profile != null ? profile : new JSONObject().put("nickname", "QQ" + openId.substring(0, 6))
                .put("gender", "").put("figureurl", getUrl() + "/qq/" + openId + "/100")
                .put("country", "").put("province", "").put("city", "");
    }

    /** Per app id: the dex for the security library sent with /conf/get_ysdk_update_conf ({url, md5, main}). */
    public final Map<String, JSONObject> appDexInfo = new ConcurrentHashMap<>();
    /** Per QQ app id ("openappid"): the picture ad of /ad/getadinfo ({pic_url, action, start_time, end_time}). */
    public final Map<String, JSONObject> appAds = new ConcurrentHashMap<>();
    /** Files served under /files/NAME (plugins, dex files, pictures). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** The app's picture ad; an empty "data" (no ad) when it has none. */
    private JSONObject getAdInfo(Request request) throws Exception {
        JSONObject ad = appAds.get(request.param("openappid"));
        return ok(ad != null ? ad : new JSONObject());
    }

    /** Serves a file under /files/NAME: {"url": its URL, "md5": the lower-case MD5 hex of its bytes}. */
    public JSONObject addFile(String name, byte[] content) throws Exception {
        files.put(name, content);
        return new JSONObject().put("url", getUrl() + "/files/" + name)
                .put("md5", md5(content));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] content = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        AppApiServer.send(exchange, content != null ? 200 : 404, null, content != null ? content : new byte[0]);
    }

    // ---- plumbing ----

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", "").put("data", data);
    }

    static JSONObject fail(int errcode, String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("errcode", errcode).put("msg", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Request request = read(exchange);
            requests.add(request);
            Route route = routes.get(request.path);
            if (route == null) {
                status = 404;
                reply = "no such path: " + request.path;
            } else if (request.query.containsKey("sig") && !request.sigValid) {
                reply = fail(100001, "sig check failed").toString();
            } else {
                reply = route.answer(request).toString();
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        AppApiServer.send(exchange, status, status == 200 ? "application/json; charset=utf-8" : "text/plain", reply.getBytes("UTF-8"));
    }

    private static Request read(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.body = readAll(exchange.getRequestBody());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey(), header.getValue().get(0));
        }
        parsePairs(exchange.getRequestURI().getRawQuery(), request.query);
        String timestamp = request.param("timestamp");
        if (!request.param("sf").isEmpty()) {
            parsePairs(decrypt(timestamp, request.param("sf")), request.signed);
        }
        String text = timestamp + "&" + request.param("appid") + "&" + request.param("openid") + "&" + request.param("version");
        request.sigValid = hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).equals(request.param("sig"));
        return request;
    }

    static void parsePairs(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The SDK's "sf": AES/CBC of the extra parameters, keyed by the request's timestamp (hex). */
    private static String decrypt(String timestamp, String hexText) throws Exception {
        String md5 = hex(MessageDigest.getInstance("MD5").digest((timestamp + "YOUR_KEY_SALT").getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5.substring(0, 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec("YOUR_AES_IV_HERE".getBytes("UTF-8")));
        byte[] data = new byte[hexText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), "UTF-8");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** The lower-case MD5 hex of a text's UTF-8 bytes. */
    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The lower-case MD5 hex of bytes. */
    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes)).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
