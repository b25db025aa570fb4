package wx.login;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.api.LoginHost;
import app.user.LoginManager;
import wx.login.qrcode.QrCodeActivity;

import com.beltetec.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.WeChatSignIn;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.task.TaskManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** WeChat login as a game runs it: LoginManager, the WeChat stand-in and the SDK backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** login(WX); WeChat answers the app's WXEntryActivity, which hands the answer to the SDK. */
    private UserLoginRet loginWithWx() throws Exception {
        // login does its work through the main looper, so the looper is idled before the started
        // WeChat intent is read.
        LoginManager.getInstance().login(ePlatform.WX);
        shadowOf(Looper.getMainLooper()).idle();
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create is run, which is enough for WXEntryActivity to take the WeChat answer and
        // pass it to the SDK.
        Robolectric.buildActivity(WXEntryActivity.class, weChat).create();
        return host.nextTold();
    }

    private JSONObject tokensOf(UserLoginRet ret) {
        return host.server.login.wxUsers.get(SdkConfig.getInstance().getWxAppId() + "/" + ret.open_id);
    }

    @Test
    public void wxLoginTellsTheGameTheTokensOfItsCodeAndSavesTheRecord() throws Exception {
        UserLoginRet ret = loginWithWx();

        assertEquals(0, ret.ret);
        assertEquals(2, ret.platform);
        // Token type 3 must equal the backend's atk for this user, showing that the code was
        // exchanged for that very token.
        assertEquals(tokensOf(ret).getString("atk"), ret.getTokenByType(3).value);
        assertEquals("0", host.sent("/auth/wx_verify_code").get(0).param("loginType"));
        // The saved login record must hold the same type-3 token that the game was told.
        UserLoginRet saved = host.start().getLoginRecord();
        assertEquals(0, saved.ret);
        assertEquals(ret.getTokenByType(3).value, saved.getTokenByType(3).value);
    }

    @Test
    public void withoutTheWeChatAppTheQrScreenAsksTheBackendForTheWeChatAppsQrAndLogsIn() throws Exception {
        // With WeChat marked as not installed, login starts the QR screen from the game activity
        // instead of calling WeChat.
        WXAPIFactory.appInstalled = false;
        LoginManager.getInstance().login(ePlatform.WX);
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(host.game).getNextStartedActivity();
        // setup runs the QR screen through its lifecycle. It asks the backend for a scan-code
        // login with the WeChat app id as openappid and finishes itself once logged in.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, screen).setup().get();

        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        assertEquals(2, ret.platform);
        assertEquals(SdkConfig.getInstance().getWxAppId(), host.sent("/auth/wx_scan_code_login").get(0).param("openappid"));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void aCancelledAuthorisationIsFlag2002() throws Exception {
        WeChatSignIn.signedInAccount = null;
        UserLoginRet ret = loginWithWx();
        assertEquals(1, ret.ret);
        assertEquals(2002, ret.flag);
    }

    @Test
    public void localLoginRenewsAnAccessTokenTheServerNoLongerTakesWithTheRefreshToken() throws Exception {
        UserLoginRet first = loginWithWx();
        // Setting atkExpire to 0 makes the backend refuse the stored access token. Clearing the
        // recorded requests leaves only the local login's calls for the check below.
        tokensOf(first).put("atkExpire", 0);
        host.server.requests.clear();

        host.start().getUserApi().loginLocal();
        UserLoginRet ret = host.nextTold();

        // The verify call carries loginType 1, and the refused token is replaced by a new atk that
        // the backend now holds.
        assertEquals("1", host.sent("/auth/wx_verify_login").get(0).param("loginType"));
        assertEquals(0, ret.ret);
        assertNotEquals(first.getTokenByType(3).value, ret.getTokenByType(3).value);
        assertEquals(tokensOf(ret).getString("atk"), ret.getTokenByType(3).value);
    }

    @Test
    public void anAutoLoginWhoseCheckTheNetworkFailedIsTriedAgainByTheAutoLoginTask() throws Exception {
        loginWithWx();
        // Any auto-login task left by the first login is removed, so the await below can only be
        // satisfied by one scheduled after the failed check.
        TaskManager.getInstance().removeTask("YSDKAutoLogin");
        host.server.route("/auth/wx_verify_login", request -> {
            // Throwing in the route makes the verify call fail the way a network error would.
            throw new IllegalStateException("down");
        });
        host.start().autoLogin();
        await(() -> TaskManager.getInstance().findTask("YSDKAutoLogin") != null);
        TaskManager.getInstance().removeTask("YSDKAutoLogin");
    }

    @Test
    public void queryUserInfoBringsTheProfileAndFallsBackToTheSavedOneWhenTheTokenIsRefused() throws Exception {
        UserLoginRet login = loginWithWx();
        // The stored picture ends in /0. The middle-size picture is expected at the same path
        // ending in /96.
        host.server.login.wxProfiles.put(login.open_id, new JSONObject().put("nickname", "Ann").put("sex", "2")
                .put("picture", "http://img.example/ann/0").put("province", "GD").put("city", "SZ"));
        BlockingQueue<UserRelationRet> answers = new LinkedBlockingQueue<>();

        LoginManager.getInstance().queryUserInfo(ePlatform.WX, answers::add);
        UserRelationRet ret = answers.poll(20, TimeUnit.SECONDS);
        PersonInfo ann = ret.persons.firstElement();
        assertEquals(0, ret.ret);
        assertEquals("Ann", ann.nickName);
        assertEquals("http://img.example/ann/96", ann.pictureMiddle);

        // With the token expired, the profile request is refused. The answer falls back to the
        // saved profile and says so in its msg.
        tokensOf(login).put("atkExpire", 0);
        LoginManager.getInstance().queryUserInfo(ePlatform.WX, answers::add);
        ret = answers.poll(20, TimeUnit.SECONDS);
        assertEquals("Ann", ret.persons.firstElement().nickName);
        assertTrue(ret.msg.contains("local cache"));
    }

    @Test
    public void logoutClearsTheSavedTokensAndTellsTheSdk() throws Exception {
        loginWithWx();
        List<UserLoginRet> sdkTold = new CopyOnWriteArrayList<>();
        // The inner listener receives what the SDK is told, separately from the game's listener.
        LoginManager.addInnerListener(sdkTold::add);

        LoginManager.getInstance().logout();

        assertEquals(3100, sdkTold.get(0).flag);
        UserLoginRet record = LoginManager.getInstance().getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals(3100, record.flag);
        // Logout sends flag 3100 to the SDK and keeps it in the record, and the persisted record
        // also reports ret 1.
        assertEquals(1, host.start().getLoginRecord().ret);
    }
}
