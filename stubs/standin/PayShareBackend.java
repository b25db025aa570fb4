package standin;

import static standin.SdkBackendServer.fail;
import static standin.SdkBackendServer.md5;
import static standin.SdkBackendServer.ok;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.pipe.AppStorePipe;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK backend stand-in's pay and share paths (part of SdkBackendServer): the sandbox pay's
 * /cmd/GetMidasOfferid (the app's sandbox offer and its Midas key, for a user that the backend
 * knows) and /cmd/PayInfoEncode (a pay request checked and signed for the app store), and the
 * share host: /iconshare/share_info takes a picture and answers the address it is served at,
 * /iconshare/query_icon_logo/ answers the app's logo.
 */
public class PayShareBackend {
    /** Per app id: the offer id of its sandbox pay (made from the app id when not set). */
    public final Map<String, String> sandboxOffers = new ConcurrentHashMap<>();
    /** Per QQ app id: the app's logo (PNG) that the share panel shows; 404 when it has none. */
    public final Map<String, byte[]> appLogos = new ConcurrentHashMap<>();
    /** Every share upload's form fields, in order ("image" holds the picture's size). */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();

    private static final String BOUNDARY = "------WebKitFormBoundarytxaLyddD7upAabGx";
    private final SdkBackendServer server;

    PayShareBackend(SdkBackendServer server) {
        this.server = server;
        server.route("/cmd/GetMidasOfferid", this::getMidasOfferId);
        server.route("/cmd/PayInfoEncode", this::payInfoEncode);
        server.route("/iconshare/share_info", this::shareInfo);
        server.rawRoute("/iconshare/query_icon_logo/", this::queryIconLogo);
    }

    // ---- sandbox pay ----

    /**
     * The app's sandbox offer for a user the backend knows: a guest must send the openkey of its
     * last login. The Midas key goes encrypted (AES, keyed by the prefix and the token sent with it).
     */
    private JSONObject getMidasOfferId(SdkBackendServer.Request request) throws Exception {
        JSONObject body = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
        String appId = body.optString("appid");
        String openId = body.optString("openid");
        String guestKey = server.login.guestKeys.get(openId);
        if (appId.isEmpty() || openId.isEmpty() || (guestKey != null && !guestKey.equals(body.optString("openkey")))) {
            return new JSONObject().put("code", 401).put("msg", "unknown user");
        }
        String offerId = sandboxOffers.computeIfAbsent(appId, a -> String.format("8%09d", (a.hashCode() & 0x7fffffff) % 1000000000));
        String token = md5(openId + System.nanoTime()).substring(0, 1);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(("YOUR_KEY_PREFIX" + token).getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] midasKey = cipher.doFinal(md5("midas|" + offerId).substring(0, 16).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("code", 0).put("msg", "").put("data", new JSONObject().put("offerid", offerId)
                .put("midasKey", hex(midasKey)).put("midasToken", token));
    }

    /** A pay request whose md5 matches is signed for the app store ("payInfoVertifyMsg"). */
    private JSONObject payInfoEncode(SdkBackendServer.Request request) throws Exception {
        JSONObject body = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
        String payInfo = body.optString("payInfo");
        String expected = md5(body.optString("imei") + body.optString("openid") + body.optString("appid") + payInfo
                + body.optLong("timestamp"));
        if (payInfo.isEmpty() || !expected.equals(body.optString("md5"))) {
            return new JSONObject().put("code", 401).put("msg", "md5 mismatch");
        }
        JSONObject verified = new JSONObject().put("payInfo", payInfo).put("sign", AppStorePipe.sign(payInfo));
        return new JSONObject().put("code", 0).put("msg", "").put("data", new JSONObject().put("payInfoVertifyMsg", verified));
    }

    // ---- share host ----

    /** A multipart upload with a PNG "image": the picture is served under /files/share/. */
    private JSONObject shareInfo(SdkBackendServer.Request request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        byte[] image = null;
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(BOUNDARY)) {
            int nameAt = part.indexOf("name=\"");
            int headerEnd = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || headerEnd < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name.equals("image")) {
                image = value.getBytes(StandardCharsets.ISO_8859_1);
                fields.put(name, String.valueOf(image.length));
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        uploads.add(fields);
        boolean png = image != null && image.length > 8 && image[0] == (byte) 0x89 && image[1] == 'P';
        if (!png || fields.getOrDefault("appid", "").isEmpty()) {
            return fail(100201, png ? "no appid" : "no picture");
        }
        String url = server.addFile("share/" + md5(image) + ".png", image).getString("url");
        return ok(new JSONObject().put("imgUrl", url));
    }

    private void queryIconLogo(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        SdkBackendServer.parsePairs(exchange.getRequestURI().getRawQuery(), query);
        byte[] logo = appLogos.get(query.getOrDefault("appid", ""));
        AppApiServer.send(exchange, logo != null ? 200 : 404, null, logo != null ? logo : new byte[0]);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
