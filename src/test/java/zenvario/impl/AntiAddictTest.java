/*
 * Logs in a QQ user through LoginHost with the zenvario switch set as a system property. A
 * listener records each anti-addiction instruction as "login:" or "duration:" plus its type. The
 * tests mark the user a minor on the host's server, some with 3600 seconds of play. They expect
 * two login instructions and a logout dialog whose execution is reported, a duration instruction
 * from the play-time task, and a certification answer of real-name, non-adult.
 */
package zenvario.impl;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Anti-addiction as a QQ user meets it, with the switch on, against the SDK backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {
    private LoginHost host;
    private AntiAddictModule antiAddict;
    /** What the game's AntiAddictListener was told: "login:" or "duration:" and the type. */
    private final List<String> instructions = new CopyOnWriteArrayList<>();
    private String user;

    @Before
    public void start() throws Exception {
        System.setProperty("YSDK_ZENVARIO_SWITCH", "true");
        host = new LoginHost();
        // The module is looked up by the registry name "zenvaRio" and cast, so a different type
        // under that name ends the setup with ClassCastException.
        antiAddict = (AntiAddictModule) ModuleRegistry.getInstance().getModule("zenvaRio");
        antiAddict.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginInstruction(AntiAddictRet ret) {
                instructions.add("login:" + ret.type);
            }

            @Override
            public void onDurationInstruction(AntiAddictRet ret) {
                instructions.add("duration:" + ret.type);
            }
        });
        String appId = SdkConfig.getInstance().getQqAppId();
        // user is "<QQ app id>/<openid>", the key the tests put into the server's minors and
        // playSeconds.
        user = appId + "/" + Tencent.signIn(appId, Tencent.signedInAccount).getString("openid");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aMinorPastTheDaysTimeGetsATipAndALogoutWhoseExecutionIsReported() throws Exception {
        host.server.login.minors.add(user);
        host.server.login.playSeconds.put(user, 3600);
        List<UserLoginRet> sdkTold = new CopyOnWriteArrayList<>();

        UserLoginRet ret = host.loginWithQq();
        // The inner listener is added only after the login returns, so the first entry it gets
        // comes after the logout click.
        LoginManager.addInnerListener(sdkTold::add);

        assertEquals(0, ret.ret);
        assertTrue(ret.hasAddictInstructions);
        // Both login instructions, types 1 and 2, are already there in this order when loginWithQq
        // returns.
        assertEquals("[login:1, login:2]", instructions.toString());
        // Idling the main looper runs the posted work: here it shows the dialog, and after the
        // click it runs the dismissal and the callbacks it leads to.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(logout.isShowing());
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3100, sdkTold.get(0).flag);
        await(() -> !host.sent("/hope/reportExecute").isEmpty());
        assertEquals("minor_time_limit", host.sent("/hope/reportExecute").get(0).param("ruleName"));
    }

    @Test
    public void thePlayTimeReportBringsTheDaysTimeAndItsInstructions() throws Exception {
        host.loginWithQq();
        // Nothing is told at this login because the user is made a minor on the server only
        // afterwards.
        assertTrue(instructions.isEmpty());
        host.server.login.minors.add(user);
        host.server.login.playSeconds.put(user, 3600);

        // Calling onTimeout runs the play-time report at once instead of on the task's schedule.
        TaskManager.getInstance().findTask("YSDKGameDuration").onTimeout();
        await(() -> !instructions.isEmpty());

        assertEquals("[duration:2]", instructions.toString());
        assertTrue(antiAddict.getLoginDuration() >= 3600);
    }

    @Test
    public void theCertificationQueryTellsARegisteredMinor() throws Exception {
        host.server.login.minors.add(user);
        host.loginWithQq();
        BlockingQueue<CertificationRect> answers = new LinkedBlockingQueue<>();

        antiAddict.queryCertification(answers::add);
        // poll waits up to 20 seconds for the answer given to the callback.
        CertificationRect rect = answers.poll(20, TimeUnit.SECONDS);

        assertEquals(1, rect.isRealName);
        assertEquals(0, rect.adultType);
        assertTrue(antiAddict.isCertified());
    }
}
