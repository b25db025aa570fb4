package standin;

import static standin.SdkBackendServer.fail;
import static standin.SdkBackendServer.md5;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.mm.opensdk.WeChatSignIn;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK backend stand-in's login paths (part of SdkBackendServer): WeChat (/auth/wx_*,
 * /relation/wx_userinfo), guest (/auth/guest_verify_login), anti-addiction (/hope/*) and the
 * cloud-game /cmd/ host. Each answer is computed from the request and what the backend keeps:
 * the WeChat users and their tokens, the guests of each device, the minors among the users and
 * the play time counted for each user today.
 */
public class LoginBackend {
    /** Lifetime of a WeChat access token, in seconds. */
    public long wxAccessTokenLifetime = 7200;
    /** Per "appid/openid": a WeChat user's tokens (atk, atkExpire, rtk) and registration channel. */
    public final Map<String, JSONObject> wxUsers = new ConcurrentHashMap<>();
    /** Per "appid/deviceid": the openid of the device's guest. */
    public final Map<String, String> guests = new ConcurrentHashMap<>();
    /** Per guest openid: the openkey of its last login. */
    public final Map<String, String> guestKeys = new ConcurrentHashMap<>();
    /** The users ("appid/openid") registered with a real name as minors. */
    public final Set<String> minors = ConcurrentHashMap.newKeySet();
    /** The play time a minor may have a day, in seconds. */
    public int minorSecondsPerDay = 3600;
    /** Per "appid/openid": the play time counted today, in seconds. */
    public final Map<String, Integer> playSeconds = new ConcurrentHashMap<>();

    private final SdkBackendServer server;
    private final AtomicInteger traces = new AtomicInteger();

    LoginBackend(SdkBackendServer server) {
        this.server = server;
        server.route("/auth/wx_verify_code", this::wxVerifyCode);
        server.route("/auth/wx_verify_login", this::wxVerifyLogin);
        server.route("/relation/wx_userinfo", this::wxUserInfo);
        server.rawRoute("/wx/", IconBackend::picture);
        server.route("/auth/wx_scan_code_login", this::wxScanCodeLogin);
        server.route("/auth/guest_verify_login", this::guestVerifyLogin);
        server.route("/hope/judgeTiming", this::judgeTiming);
        server.route("/hope/queryCertification", this::queryCertification);
        server.route("/hope/reportExecute", r -> new JSONObject().put("ret", 0).put("msg", ""));
        server.route("/hope/visitor", r -> new JSONObject().put("ret", 0).put("msg", "visitor page"));
        server.route("/cmd/CloudCheckLoginV2", this::cloudCheckLogin);
        server.route("/cmd/QQCodeLogin", this::qqCodeLogin);
    }

    // ---- WeChat ----

    /** A WeChat code (from SendAuth or a scanned QR code) exchanged for the user's tokens. */
    private JSONObject wxVerifyCode(SdkBackendServer.Request request) throws Exception {
        String appId = request.param("appid");
        String openId = WeChatSignIn.openIdOf(appId, request.param("code"));
        if (openId == null) {
            return fail(100101, "code invalid");
        }
        String user = appId + "/" + openId;
        boolean first = !wxUsers.containsKey(user);
        JSONObject tokens = first ? new JSONObject().put("regChannel", request.param("channel")) : wxUsers.get(user);
        tokens.put("rtk", UUID.randomUUID().toString());
        wxUsers.put(user, issueWxAccessToken(tokens));
        return withHope(request, user, wxLoginReply(request, appId, openId, first));
    }

    /** A saved WeChat login: the access token while it is valid, else renewed with the refresh token. */
    private JSONObject wxVerifyLogin(SdkBackendServer.Request request) throws Exception {
        String appId = request.param("appid");
        String openId = request.param("openid");
        JSONObject tokens = wxUsers.get(appId + "/" + openId);
        if (tokens == null) {
            return fail(100101, "no such user");
        }
        boolean atkValid = tokens.getString("atk").equals(request.param("atk"))
                && tokens.getLong("atkExpire") > System.currentTimeMillis() / 1000;
        if (!atkValid) {
            if (!tokens.getString("rtk").equals(request.param("rtk"))) {
                return fail(100101, "token invalid");
            }
            issueWxAccessToken(tokens);
        }
        return withHope(request, appId + "/" + openId, wxLoginReply(request, appId, openId, false));
    }

    private JSONObject issueWxAccessToken(JSONObject tokens) throws Exception {
        return tokens.put("atk", UUID.randomUUID().toString())
                .put("atkExpire", System.currentTimeMillis() / 1000 + wxAccessTokenLifetime);
    }

    private JSONObject wxLoginReply(SdkBackendServer.Request request, String appId, String openId, boolean first) throws Exception {
        JSONObject tokens = wxUsers.get(appId + "/" + openId);
        String regChannel = tokens.getString("regChannel");
        String pf = "desktop_m_wx-" + request.param("channel") + "-android-" + regChannel + "-wx-" + appId + "-" + openId;
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("ret", 0).put("msg", "")
                .put("atk", tokens.getString("atk")).put("atk_expire", (int) (tokens.getLong("atkExpire") - now))
                .put("rtk", tokens.getString("rtk")).put("first", first ? 1 : 0).put("openid", openId)
                .put("regChannel", regChannel).put("pf", pf).put("pfKey", md5(pf + tokens.getString("atk")))
                .put("nick_name", wxProfile(openId).getString("nickname")).put("checkTokenFlag", 1);
    }

    /** A WeChat user's profile, for the user's valid access token ("atk"). */
    private JSONObject wxUserInfo(SdkBackendServer.Request request) throws Exception {
        String openId = request.param("openid");
        JSONObject tokens = wxUsers.get(request.param("appid") + "/" + openId);
        if (tokens == null || !tokens.getString("atk").equals(request.param("atk"))
                || tokens.getLong("atkExpire") <= System.currentTimeMillis() / 1000) {
            return fail(100101, "token invalid");
        }
        return new JSONObject(wxProfile(openId).toString()).put("ret", 0).put("msg", "").put("openid", openId);
    }

    /** The WeChat profile of an openid: its entry in wxProfiles, else one made from the openid. */
    public final Map<String, JSONObject> wxProfiles = new ConcurrentHashMap<>();

    private JSONObject wxProfile(String openId) throws Exception {
        JSONObject profile = wxProfiles.get(openId);
        return profile != null ? profile : new JSONObject().put("nickname", "WX" + openId.substring(1, 7)).put("sex", "1")
                .put("picture", server.getUrl() + "/wx/" + openId + "/0").put("province", "").put("city", "").put("country", "");
    }

    /** The signed parameters of a QR-code login for the app's WeChat app id. */
    private JSONObject wxScanCodeLogin(SdkBackendServer.Request request) throws Exception {
        String appId = request.param("openappid");
        if (appId.isEmpty() || !appId.equals(request.param("wx_appid"))) {
            return fail(100001, "openappid is not the app's WeChat app id");
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = request.param("noncestr");
        return new JSONObject().put("ret", 0).put("msg", "").put("appid", appId).put("openappid", appId)
                .put("scope", request.param("scope")).put("noncestr", nonce).put("timestamp", timestamp)
                .put("signature", DiffDevOAuthFactory.signatureOf(appId, nonce, timestamp));
    }

    // ---- guests ----

    /** The device's guest (a new one for a device the backend has not seen), with a new openkey. */
    private JSONObject guestVerifyLogin(SdkBackendServer.Request request) throws Exception {
        String appId = request.param("appid");
        String deviceId = request.param("deviceid");
        if (deviceId.isEmpty()) {
            return fail(100001, "deviceid missing");
        }
        String device = appId + "/" + deviceId;
        boolean first = !guests.containsKey(device);
        String openId = guests.computeIfAbsent(device, d -> "G" + md5(d).substring(0, 31).toUpperCase());
        String openKey = UUID.randomUUID().toString().replace("-", "");
        guestKeys.put(openId, openKey);
        String pf = "desktop_m_guest-" + request.param("channel") + "-android-" + request.param("channel") + "-guest-" + appId + "-" + openId;
        JSONObject reply = new JSONObject().put("ret", 0).put("msg", "").put("first", first ? 1 : 0)
                .put("openid", openId).put("openkey", openKey).put("pf", pf).put("pfKey", md5(pf + openKey))
                .put("regChannel", request.param("channel"));
        if ("1".equals(request.param("client_hope_switch"))) {
            // A guest has no real name: a visitor, whose page must be seen once before playing.
            JSONObject visitor = new JSONObject().put("visitorSwitch", 1)
                    .put("visitorLoginState", "1".equals(request.param("visitor_switch")) ? 0 : 1)
                    .put("visitorLoginConfirmUrl", server.getUrl() + "/hope/visitor");
            reply.put("visitorLoginData", visitor.toString());
        }
        return reply;
    }

    // ---- anti-addiction ----

    /** Adds the login rules of user to a login reply, when the SDK asked for them (client_hope_switch). */
    JSONObject withHope(SdkBackendServer.Request request, String user, JSONObject reply) throws Exception {
        if (!"1".equals(request.param("client_hope_switch"))) {
            return reply;
        }
        JSONArray instructions = new JSONArray();
        if (minors.contains(user)) {
            int played = playSeconds.getOrDefault(user, 0);
            instructions.put(instruction(1, 0, "minor_tip", "健康游戏提示",
                    "您是未成年人，今天已游戏" + played / 60 + "分钟，请合理安排游戏时间。"));
            if (played >= minorSecondsPerDay) {
                instructions.put(instruction(2, 1, "minor_time_limit", "健康游戏提示", "您今天的游戏时间已用完。"));
            }
        }
        JSONObject judge = new JSONObject().put("ret", 0).put("msg", "").put("traceId", "T" + traces.incrementAndGet());
        if (instructions.length() > 0) {
            judge.put("instructions", instructions);
        }
        return reply.put("judgeLoginData", judge.toString());
    }

    private static JSONObject instruction(int type, int modal, String ruleFamily, String title, String msg) throws Exception {
        return new JSONObject().put("type", type).put("modal", modal).put("ruleFamily", ruleFamily)
                .put("title", title).put("msg", msg).put("url", "");
    }

    /** A play-time report: the day's total, and for a minor past the day's limit a logout. */
    private JSONObject judgeTiming(SdkBackendServer.Request request) throws Exception {
        String user = request.param("appid") + "/" + request.param("openid");
        int duration = Integer.parseInt(request.param("duration").isEmpty() ? "0" : request.param("duration"));
        int played = playSeconds.merge(user, duration, Integer::sum);
        JSONArray instructions = new JSONArray();
        if (minors.contains(user) && played >= minorSecondsPerDay) {
            instructions.put(instruction(2, 1, "minor_time_limit", "健康游戏提示", "您今天的游戏时间已用完。"));
        }
        return new JSONObject().put("ret", 0).put("msg", "").put("traceId", "T" + traces.incrementAndGet())
                .put("duration", played).put("instructions", instructions);
    }

    /** Whether the user is registered with a real name (guests are not) and is an adult. */
    private JSONObject queryCertification(SdkBackendServer.Request request) throws Exception {
        String openId = request.param("openid");
        String user = request.param("appid") + "/" + openId;
        boolean guest = guestKeys.containsKey(openId);
        return new JSONObject().put("ret", 0).put("msg", "").put("traceId", "T" + traces.incrementAndGet())
                .put("certInfo", new JSONObject().put("isRealName", guest ? 0 : 1).put("adultType", minors.contains(user) ? 0 : 1));
    }

    // ---- the cloud-game /cmd/ host ----

    /** The body, if its Auth-Secret-Digest is right; null otherwise. */
    private static JSONObject signedBody(SdkBackendServer.Request request) throws Exception {
        String time = request.headers.getOrDefault("Auth-Request-Time", "");
        String body = new String(request.body, "UTF-8");
        String text = "POST\n" + request.path + "\njson\n" + request.headers.getOrDefault("Auth-Secret-ID", "") + "\n" + time + "\n" + body;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_CLOUD_GAME_SECRET".getBytes("UTF-8"), "HmacSHA256"));
        String digest = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
        return digest.equals(request.headers.getOrDefault("Auth-Secret-Digest", "")) ? new JSONObject(body) : null;
    }

    private static JSONObject cmdFail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("errmsg", msg);
    }

    /** A cloud player's login: the cloud token must be the one the host gave that cloud user. */
    private JSONObject cloudCheckLogin(SdkBackendServer.Request request) throws Exception {
        JSONObject body = signedBody(request);
        if (body == null) {
            return cmdFail(401, "digest mismatch");
        }
        String appId = body.optString("hostAppid");
        String cloudUserId = body.optString("cloudUserID");
        if (!CgSdk.isIssued(appId, cloudUserId, body.optString("cloudToken"))) {
            return cmdFail(1001, "cloud token invalid");
        }
        String pf = "yybcloudgame-" + body.optString("channel") + "-android-" + appId + "-" + cloudUserId;
        return new JSONObject().put("code", 0).put("errmsg", "")
                .put("data", new JSONObject().put("ret", 0).put("errmsg", "").put("pf", pf).put("pfKey", md5(pf)));
    }

    /** A QQ login code of the cloud client exchanged for the QQ account's tokens. */
    private JSONObject qqCodeLogin(SdkBackendServer.Request request) throws Exception {
        JSONObject body = signedBody(request);
        if (body == null) {
            return cmdFail(401, "digest mismatch");
        }
        String appId = body.optString("appID");
        String account = CgSdk.redeemLoginCode(appId, body.optString("loginCode"));
        if (account == null) {
            return cmdFail(1002, "login code invalid");
        }
        JSONObject qq = com.tencent.tauth.Tencent.signIn(appId, account);
        return new JSONObject().put("code", 0).put("errmsg", "").put("data", new JSONObject().put("ret", 0).put("errmsg", "")
                .put("openID", qq.getString("openid")).put("accessToken", qq.getString("access_token"))
                .put("refreshToken", "").put("payToken", qq.getString("pay_token"))
                .put("expiresIn", Long.parseLong(qq.getString("expires_in"))));
    }
}
