/*
 * Drives QQ login end to end through LoginManager against the SDK backend server that each test's
 * LoginHost starts, and asserts on what the game and the SDK's inner listener are told and on the
 * requests the server recorded. Covered are the first login and saved record, auto login with its
 * refusal of expired tokens and its retry task, token validity margins, profile queries with their
 * saved fallback, launch intents, logout and the auto-login interval bounds.
 */
package app.api.qq;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.api.AutoLoginTask;
import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.report.SdkUtils;
import app.user.LoginManager;
import app.user.UserApi;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.task.TaskManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SdkBackendServer;

/** QQ login as a game runs it: through LoginManager, the QQ sign-in stand-in and the SDK backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    private LoginHost host;
    private SdkBackendServer server;

    @Before
    public void startTheGame() throws Exception {
        // Each test gets a new host, and its server records every request in server.requests.
        host = new LoginHost();
        server = host.server;
    }

    @After
    public void stop() {
        // The interval test sets this system property, and clearing it keeps the value from
        // reaching later tests.
        System.clearProperty("YSDK_NEXT_LOGIN_INTERVAL");
        host.stop();
    }

    private QqUserModule qq() {
        return (QqUserModule) ModuleRegistry.getInstance().getModule("user_qq");
    }

    /**
     * Lifetimes are seconds from now; the same token serves as both access and pay token.
     */
    private static QQUserLoginInfo record(String openId, String token, long atkLife, long ptkLife) {
        long now = System.currentTimeMillis() / 1000;
        QQUserLoginInfo record = new QQUserLoginInfo();
        record.open_id = openId;
        record.accessToken = token;
        record.payToken = token;
        record.accessTokenExpire = now + atkLife;
        record.payTokenExpire = now + ptkLife;
        return record;
    }

    @Test
    public void qqLoginTellsTheGameAndTheSdkTheIssuedTokensAndSavesTheRecord() throws Exception {
        List<UserLoginRet> sdkTold = new CopyOnWriteArrayList<>();
        // The inner listener sees what the SDK was told, apart from the result loginWithQq
        // returns.
        LoginManager.addInnerListener(sdkTold::add);

        UserLoginRet ret = host.loginWithQq();

        String appId = SdkConfig.getInstance().getQqAppId();
        assertEquals(0, ret.ret);
        assertEquals(1, ret.platform);
        // Token type 1 must be an access token and type 2 a pay token that QQ issued for this app
        // and openid.
        assertTrue(Tencent.isIssued("atk", appId, ret.open_id, ret.getTokenByType(1).value));
        assertTrue(Tencent.isIssued("ptk", appId, ret.open_id, ret.getTokenByType(2).value));
        assertEquals("/auth/qq_verify_login", server.requests.get(0).path);
        assertEquals(ret.open_id, sdkTold.get(0).open_id);
        // A new start must report the saved record with the same access token.
        UserLoginRet saved = host.start().getLoginRecord();
        assertEquals(0, saved.ret);
        assertEquals(ret.getTokenByType(1).value, saved.getTokenByType(1).value);
    }

    @Test
    public void autoLoginRechecksTheSavedRecordAndTellsTheGameAndAnExpiredRecordIsRefused() throws Exception {
        String openId = host.loginWithQq().open_id;
        server.qqProfiles.put(openId, new JSONObject().put("nickname", "Bob"));
        // Cleared so that requests.get(0) is the auto login's check.
        server.requests.clear();
        LoginManager sdk = host.start();
        sdk.autoLogin();
        UserLoginRet told = host.nextTold();
        assertEquals(0, told.flag);
        assertEquals("Bob", told.nick_name);
        assertEquals("2", server.requests.get(0).param("loginType"));
        assertEquals("Bob", sdk.getLoginRecord().nick_name);

        // An access token living 1 hour counts as expired (see the margin test below), so this
        // auto login sends nothing: only the earlier check is recorded and the game gets 3100.
        qq().saveLoginRet(record(openId, "t", 3600, 7 * 24 * 3600));
        host.start().autoLogin();
        UserLoginRet ret = host.nextTold();
        assertEquals(1, ret.ret);
        assertEquals(3100, ret.flag);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void anAutoLoginWhoseCheckTheNetworkFailedIsTriedAgainByTheAutoLoginTask() throws Exception {
        host.loginWithQq();
        // Removed first so that the await below sees only a task the failed check added.
        TaskManager.getInstance().removeTask("YSDKAutoLogin");
        server.route("/auth/qq_verify_login", request -> {
            throw new IllegalStateException("down");
        });
        host.start().autoLogin();
        await(() -> TaskManager.getInstance().findTask("YSDKAutoLogin") != null);
        // Removed so the retry does not run after the test.
        TaskManager.getInstance().removeTask("YSDKAutoLogin");
    }

    @Test
    public void tokensTheServerDidNotIssueFailALocalLogin() throws Exception {
        // The server did not issue this token, so it answers 100101, which the game is told as
        // flag 1002.
        qq().saveLoginRet(record("OPENID", "foreign", 30 * 24 * 3600, 3 * 24 * 3600));
        host.start().getUserApi().loginLocal();
        UserLoginRet ret = host.nextTold();
        assertEquals("1", server.requests.get(0).param("loginType"));
        assertEquals(1, ret.ret);
        assertEquals(1002, ret.flag);
        assertEquals(100101, ret.errorCode);
    }

    @Test
    public void theAccessTokenCountsAsExpiredADayEarlyAndThePayToken12HoursEarly() {
        QqUserModule qq = qq();
        qq.localLoginRet = record("A", "t", 23 * 3600, 7 * 24 * 3600);
        // 23 hours of access token left is under a day: 101001; 25 hours with 11 hours of pay
        // token gives 101002; 25 and 13 hours pass with 0.
        assertEquals(101001, qq.getValidLoginRet().flag);
        qq.localLoginRet = record("A", "t", 25 * 3600, 11 * 3600);
        assertEquals(101002, qq.getValidLoginRet().flag);
        qq.localLoginRet = record("A", "t", 25 * 3600, 13 * 3600);
        assertEquals(0, qq.getValidLoginRet().flag);
    }

    @Test
    public void aReplyOfQqThatIsNotJsonStillTellsTheGame() throws Exception {
        QqUserModule qq = qq();
        // A fresh attempt is set directly, so the reply is handled without a real sign-in.
        qq.listener.attempt = qq.new LoginAttempt();
        qq.listener.onComplete("not json");
        UserLoginRet ret = host.nextTold();
        assertEquals(1, ret.ret);
        assertEquals(1002, ret.flag);
    }

    @Test
    public void queryUserInfoBringsTheProfileAndFallsBackToTheSavedOneWhenTheTokenIsRefused() throws Exception {
        String openId = host.loginWithQq().open_id;
        server.qqProfiles.put(openId, new JSONObject().put("nickname", "Ann").put("gender", "F")
                .put("figureurl", "http://img.example/ann/100").put("country", "CN").put("province", "GD").put("city", "SZ"));
        BlockingQueue<UserRelationRet> answers = new LinkedBlockingQueue<>();

        LoginManager.getInstance().queryUserInfo(ePlatform.QQ, answers::add);
        UserRelationRet ret = answers.poll(20, TimeUnit.SECONDS);
        PersonInfo ann = ret.persons.firstElement();
        assertEquals(0, ret.ret);
        assertEquals("Ann", ann.nickName);
        // The middle picture is the profile's figure url with 50 in place of 100.
        assertEquals("http://img.example/ann/50", ann.pictureMiddle);

        // A token the server did not issue makes it refuse the query, so the profile saved by the
        // first query is returned.
        qq().localLoginRet.accessToken = "foreign";
        LoginManager.getInstance().queryUserInfo(ePlatform.QQ, answers::add);
        ret = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(0, ret.ret);
        assertEquals("Ann", ret.persons.firstElement().nickName);
        assertTrue(ret.msg.contains("local cache"));
    }

    @Test
    public void aQqLaunchIntentWakesTheGameAndMakesQqTheStartPlatform() throws Exception {
        UserApi user = LoginManager.getInstance().getUserApi();
        user.handleIntent(new Intent().putExtra("platformId", "qq_m").putExtra("openid", "OPENID1")
                .putExtra("atoken", "a").putExtra("ptoken", "p"));
        WakeupRet wakeup = host.nextTold();
        assertEquals(1, wakeup.platform);
        assertEquals("OPENID1", wakeup.open_id);
        // The launch intent's qq_m platform makes qq_qq the start platform pair.
        assertEquals("qq_qq", SdkUtils.getPlatformPair(ePlatform.QQ));

        host.loginWithQq();
        // After a QQ login, an intent with current_uin OPENID2 must be told with flag 3303.
        user.handleIntent(new Intent().putExtra("current_uin", "OPENID2").putExtra("atoken", "a").putExtra("ptoken", "p"));
        wakeup = host.nextTold();
        assertEquals(3303, wakeup.flag);
    }

    @Test
    public void logoutClearsTheSavedTokensAndTellsTheSdk() throws Exception {
        host.loginWithQq();
        List<UserLoginRet> sdkTold = new CopyOnWriteArrayList<>();
        LoginManager.addInnerListener(sdkTold::add);

        LoginManager.getInstance().logout();

        // Logout tells the inner listener flag 3100.
        assertEquals(3100, sdkTold.get(0).flag);
        UserLoginRet record = LoginManager.getInstance().getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals("", record.getTokenByType(1).value);
        // A new start must also show the emptied access token.
        assertEquals("", host.start().getLoginRecord().getTokenByType(1).value);
    }

    @Test
    public void autoLoginWaitsTheNextIntervalClampedTo1To10() {
        AutoLoginTask task = new AutoLoginTask();
        task.getLimit();
        // An interval of 20 is clamped to 10, and 0 to 1.
        System.setProperty("YSDK_NEXT_LOGIN_INTERVAL", "20");
        assertEquals(10, task.getBase());
        System.setProperty("YSDK_NEXT_LOGIN_INTERVAL", "0");
        assertEquals(1, task.getBase());
    }
}
