package ysdk.bugly;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.LoginHost;
import app.user.LoginManager;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reports: the "bugly" module that BuglyManager loads, with the SDK version, the game's extras and the user. */
@RunWith(RobolectricTestRunner.class)
public class BuglyTest {
    private LoginHost host;
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void start() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        host = new LoginHost();
        // Nulling the singleton makes getInstance set up the bugly module afresh in each test.
        BuglyManager.instance = null;
    }

    @After
    public void stop() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        host.stop();
    }

    @Test
    public void aCrashCarriesTheSdkVersionTheGamesExtrasAndTheLoggedInUser() throws Exception {
        // getInstance must run before the first report so the report carries the SDK version in
        // its extras.
        BuglyManager bugly = BuglyManager.getInstance();
        CrashReport.Report report = CrashReport.report(new IllegalStateException("boom"));
        assertEquals(SdkConfig.getInstance().getSdkVersion(), report.extras.get("ysdkver"));
        SharedPreferences usage = SdkConfig.getInstance().getContext().getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        // The version is written to preferences off the test thread, so the test waits for the key
        // to appear.
        await(() -> usage.contains("YOUR_BUGLY_SDK_APP_ID"));
        assertEquals(SdkConfig.getInstance().getSdkVersion(), usage.getString("YOUR_BUGLY_SDK_APP_ID", ""));
        // With no listener set, the extra message is an empty string.
        assertEquals("", report.extras.get("extmsg"));

        // The listener's message and bytes are read when a crash is reported, so the report made
        // after this point carries them.
        bugly.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                return "level 3";
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[]{3};
            }
        });
        // A guest login gives a user whose open id then appears as the report's user id.
        LoginManager.getInstance().login(ePlatform.Guest);
        UserLoginRet ret = host.nextTold();
        report = CrashReport.report(new IllegalStateException("boom"));
        assertEquals("level 3", report.extras.get("extmsg"));
        assertArrayEquals(new byte[]{3}, report.extraData);
        assertEquals(ret.open_id, report.userId);
    }
}
