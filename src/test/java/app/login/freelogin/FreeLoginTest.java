/*
 * Exercises the cloud-game path. With CgSdk.cloudEnv on, launch info made by CgSdk.cloudLoginInfo
 * is given to CloudManager, which logs the user in and reports the result to the cloud; client
 * events sent through CgSdk act as commands; and a WeChat login with SandboxConfig on reaches an
 * app-store service bound over the pipe. Events sent to the cloud collect in CgSdk.sentEvents,
 * which start clears and which sentToTheCloud decodes with CodecUtil for matching.
 */
package app.login.freelogin;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.api.LoginHost;
import app.cloud.login.DebugDialog;
import app.pay.sandbox.SandboxConfig;
import app.report.SdkUtils;
import app.sdk.config.rules.YsdkConfig;
import app.sdk.config.rules.YsdkConfigManager;
import app.user.LoginManager;
import app.util.hex.CodecUtil;
import ysdk.pipe.PipeClient;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.pipe.IPipeInterface;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game in the cloud: free login from the host's launch info, the client's commands, the pipe to the app store. */
@RunWith(RobolectricTestRunner.class)
public class FreeLoginTest {
    private LoginHost host;
    private String appId;

    @Before
    public void start() throws Exception {
        CgSdk.cloudEnv = true;
        host = new LoginHost();
        // Cleared so cloudEvents() sees only this test's events.
        CgSdk.getInstance().sentEvents.clear();
        appId = SdkConfig.getInstance().getQqAppId();
    }

    @After
    public void stop() {
        // SandboxConfig is static and the pipe test switches it on, so it is switched off again
        // after every test.
        SandboxConfig.enabled = false;
        host.stop();
    }

    /** The game events sent to the cloud, decoded, once one of them has this text. */
    private String sentToTheCloud(String text) throws Exception {
        // Polls until some decoded event contains the text, then returns all decoded events, one
        // per line.
        await(() -> cloudEvents().contains(text));
        return cloudEvents();
    }

    private static String cloudEvents() {
        StringBuilder events = new StringBuilder();
        for (String event : CgSdk.getInstance().sentEvents) {
            events.append(CodecUtil.decode(event)).append('\n');
        }
        return events.toString();
    }

    @Test
    public void mode1LogsTheCloudUserInWithTheServersPfAndTellsTheCloud() throws Exception {
        // The last argument of cloudLoginInfo selects the login mode, 1 here and 6 in the next
        // test.
        String launchInfo = CgSdk.getInstance().cloudLoginInfo(appId, 0, 1);

        CloudManager.getInstance().setLoginInfo(launchInfo);
        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        assertEquals(1, ret.platform);
        // The open_id must be the cloudUserID taken from the launch info, and pf must carry the
        // "yybcloudgame-" prefix.
        assertEquals(new JSONObject(launchInfo).getString("cloudUserID"), ret.open_id);
        assertTrue(ret.pf.startsWith("yybcloudgame-"));
        // The backslashes match quotes escaped inside a JSON string nested in the event, so this
        // finds isLoginSucc true in the reported result.
        assertTrue(sentToTheCloud("YSDK_LOGIN_RESULT_EVENT").contains("\\\"isLoginSucc\\\":true"));
    }

    @Test
    public void mode6ExchangesTheClientsQqCodeAndLogsThatQqUserIn() throws Exception {
        CloudManager.getInstance().setLoginInfo(CgSdk.getInstance().cloudLoginInfo(appId, 0, 6));
        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        // Mode 6 should log in the QQ user that Tencent.signIn gives for the client's QQ account,
        // with an "atk" token issued for that app and openid.
        assertEquals(Tencent.signIn(appId, CgSdk.clientQqAccount).getString("openid"), ret.open_id);
        assertTrue(Tencent.isIssued("atk", appId, ret.open_id, ret.getTokenByType(1).value));
        assertTrue(sentToTheCloud("YSDK_LOGIN_RESULT_EVENT").contains("\\\"isLoginSucc\\\":true"));
    }

    @Test
    public void aDebugCommandForAWhiteListedGuidOpensTheDebugDialog() throws Exception {
        YsdkConfig config = new YsdkConfig();
        config.guidWhiteList.add("guid-1");
        // The "debug" config whitelists guid-1, so the SHOW_CG_DEBUG_VIEW command below for that
        // guid is allowed to open the dialog.
        YsdkConfigManager.configs.put("debug", config);

        CgSdk.getInstance().sendClientEvent(CgSdk.clientEvent("SHOW_CG_DEBUG_VIEW",
                new JSONObject().put("guid", "guid-1").put("openid", "O1"), "trace-debug"));
        // Idling the main looper lets the posted dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugDialog && dialog.isShowing());
        // The open id view is found by resource name, and its text should end with the openid "O1"
        // sent in the command.
        TextView openId = dialog.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_open_id"));
        assertTrue(openId.getText().toString().endsWith("O1"));
        YsdkConfigManager.configs.remove("debug");
    }

    @Test
    public void anAuthCancelCommandTellsTheGameOnceForItsTraceId() throws Exception {
        String cancel = CgSdk.clientEvent("AUTH_LOGIN_CANCEL_FAIL",
                new JSONObject().put("loginChannel", 1).put("loginState", 0), "trace-cancel");

        // The same cancel event, with the same trace id, is sent twice; the game should be told
        // once, with ret 2002, flag 8005 and platform 2.
        CgSdk.getInstance().sendClientEvent(cancel);
        CgSdk.getInstance().sendClientEvent(cancel);
        UserLoginRet ret = host.nextTold();

        assertEquals(2002, ret.ret);
        assertEquals(8005, ret.flag);
        assertEquals(2, ret.platform);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling the main looper no second result is queued, so the repeated trace id
        // was dropped.
        assertTrue(host.told.isEmpty());
    }

    @Test
    public void pipeEventsWaitForTheAppStoreServiceAndAreSentOnceBound() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        IPipeInterface.Stub appStore = new IPipeInterface.Stub() {
            @Override
            public void sendEvent(int eventType, Map params) {
                received.add(eventType + " " + params);
            }
        };
        // Binding to the PipeService action in the app-store package resolves to the appStore stub
        // above.
        Intent bind = new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.tencent.android.qqdownloader", "PipeService"), appStore);
        // PipeClient.instance is emptied so the next client is created and binds using this
        // registration.
        PipeClient.instance = null;
        SandboxConfig.enabled = true;
        SandboxConfig.packageName = "com.example.host";

        LoginManager.getInstance().login(ePlatform.WX);
        // Nothing has arrived right after the login call; by the time the game hears flag 5002 the
        // service has received event 303 carrying the sandbox package name.
        assertTrue(received.isEmpty());
        UserLoginRet ret = host.nextTold();

        assertEquals(5002, ret.flag);
        assertEquals("[303 {packageName=com.example.host}]", received.toString());
    }
}
