package com.tencent.gamematrixsdk;

import android.os.Handler;
import android.os.Looper;

import app.report.SdkUtils;
import app.util.hex.CodecUtil;

import com.tencent.mm.opensdk.WeChatSignIn;
import com.tencent.pipe.AppStorePipe;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Hmac;
import standin.OneTimeCode;

/**
 * Stand-in for the cloud-game host SDK (game-matrix), the host program that runs a game in the
 * cloud and streams it to the player's client. It is not here: whether this process runs in the
 * cloud is a switch a run sets (cloudEnv); the client's events can be fed in (sendClientEvent);
 * the game's events and login requests are kept where a run or test can read them. It also hands
 * out the launch info of a player who signed in on the client (cloudLoginInfo), with a cloud token
 * and a one-time QQ login code that the SDK backend stand-in checks (isIssued, redeemLoginCode).
 * A login the game asks for (loginWith) is answered as the client's player signs in: with that
 * launch info, or with the client event AUTH_LOGIN_CANCEL_FAIL when nobody signs in.
 */
public class CgSdk {
    private static final CgSdk INSTANCE = new CgSdk();

    /** True when the game runs inside the cloud-game environment; a run sets it. */
    public static volatile boolean cloudEnv;

    /** The game events sent to the cloud (RemoteEvent texts), in order. */
    public final List<String> sentEvents = new CopyOnWriteArrayList<>();

    private volatile CgSdkEvent listener;
    private volatile boolean initialized;

    public static CgSdk getInstance() {
        return INSTANCE;
    }

    public void register(CgSdkEvent event) {
        listener = event;
    }

    /** Connects to the host; outside the cloud there is no host to connect to. */
    public void init() {
        if (!cloudEnv) {
            throw new IllegalStateException("not in the cloud-game environment");
        }
        initialized = true;
    }

    public boolean isCloudGameEnv() {
        return cloudEnv;
    }

    /**
     * Asks the player's client to log in with the platform ("qq" or "wechat"); false when there is
     * no client. The client answers on the main thread: the launch info (login mode 6) of the player
     * who signs in there (clientQqAccount, or WeChatSignIn's account), which the app store passes on
     * as its pipe event 16, or AUTH_LOGIN_CANCEL_FAIL (cancelled) when nobody is signed in.
     */
    public boolean loginWith(String type) {
        if (!cloudEnv || !initialized) {
            return false;
        }
        final int channel = "wechat".equals(type) ? 1 : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkConfig game = SdkConfig.getInstance();
                    if ((channel == 1 ? WeChatSignIn.signedInAccount : clientQqAccount) != null) {
                        String appId = channel == 1 ? game.getWxAppId() : game.getQqAppId();
                        SdkUtils.handlePipeEvent(16, AppStorePipe.freeLoginEvent(cloudLoginInfo(appId, channel, 6)));
                    } else {
                        sendClientEvent(clientEvent("AUTH_LOGIN_CANCEL_FAIL",
                                new JSONObject().put("loginChannel", channel).put("loginState", 0), UUID.randomUUID().toString()));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return true;
    }

    /** A client event as the client sends it: its type, its trace id and the hex of its JSON data. */
    public static String clientEvent(String type, JSONObject data, String traceId) throws JSONException {
        return new JSONObject().put("eventType", type).put("traceId", traceId)
                .put("data", CodecUtil.encode(data.toString().getBytes(StandardCharsets.UTF_8))).toString();
    }

    public void sendGameEvent(String event) {
        if (initialized) {
            sentEvents.add(event);
        }
    }

    /** The QQ account of the player who signed in on the client; null: nobody (a QQ login is cancelled). */
    public static String clientQqAccount = "20001";

    private static final String KEY = "cloud-game-host-stand-in";
    private static final OneTimeCode codes = new OneTimeCode(KEY);

    /**
     * The launch info the host hands the game (as the app store passes it on) for the player signed
     * in on the client with loginChannel (0 QQ, 1 WeChat), to log in by loginMode. Its login code is
     * a QQ code of clientQqAccount, or for WeChat a WeChat code (hostAppId then being the WeChat app id).
     */
    public String cloudLoginInfo(String hostAppId, int loginChannel, int loginMode) throws JSONException {
        String cloudUserId = "cg" + sign("user|" + hostAppId + "|" + clientQqAccount).substring(0, 30);
        return new JSONObject()
                .put("hostAppid", hostAppId)
                .put("hostUserID", cloudUserId)
                .put("hostUserToken", sign("host|" + cloudUserId))
                .put("hostUserType", 1)
                .put("cloudUserID", cloudUserId)
                .put("cloudToken", "cloudgame" + sign("token|" + hostAppId + "|" + cloudUserId))
                .put("cloudPayToken", sign("pay|" + hostAppId + "|" + cloudUserId))
                .put("extraData", "none")
                .put("loginChannel", loginChannel)
                .put("offerid", hostAppId)
                .put("cloudProxyCode", loginChannel == 1 ? WeChatSignIn.issueCode(hostAppId)
                        : codes.issue(hostAppId, clientQqAccount, 300))
                .put("loginMode", loginMode)
                .toString();
    }

    /** True for the cloud token this host gave cloudUserId of hostAppId. */
    public static boolean isIssued(String hostAppId, String cloudUserId, String cloudToken) {
        return cloudToken != null && cloudToken.equals("cloudgame" + sign("token|" + hostAppId + "|" + cloudUserId));
    }

    /** The QQ account of a login code this host gave for appId, once per code; null for any other. */
    public static String redeemLoginCode(String appId, String code) {
        return codes.redeem(appId, code);
    }

    private static String sign(String text) {
        return Hmac.hex(KEY, text);
    }

    /** The player's client sends an event to the game (the host's part). */
    public void sendClientEvent(String event) {
        CgSdkEvent target = listener;
        if (target != null) {
            target.onClientEvent(event);
        }
    }
}
