/*
 * Exercises the floating debug ball under Robolectric. Setup resets the DebugBallController
 * singleton and its window manager, then fires the debug-dialog click that adds the ball. It
 * drains the main looper so the add runs, then looks the ball up among the host's windows. Tests
 * drive the ball with raw touch events, switch the current activity, and press buttons on the
 * config panel. They check window membership, the ball's position, the chosen HTTP domain and the
 * anti-addiction dialog.
 */
package app.debugpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.api.LoginHost;
import app.cloud.login.DebugBallClickListener;
import app.debugpanel.view.DebugConfigView;
import app.debugpanel.view.DebugIconView;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The debug ball that the cloud-game debug dialog puts on the screen, and its panel. */
@RunWith(RobolectricTestRunner.class)
public class DebugBallTest {
    private LoginHost host;
    private DebugIconView ball;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        // Clearing both static fields makes each test build a fresh controller. Without this, a
        // ball left by an earlier test would be reused, still bound to that test's window manager.
        DebugBallController.instance = null;
        DebugBallController.windowManager = null;
        new DebugBallClickListener().onClick(null);
        // The ball is added by a task posted to the main thread, so the looper must be idled
        // before the ball can be found among the windows.
        shadowOf(Looper.getMainLooper()).idle();
        ball = host.window(DebugIconView.class);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Builds a single-pointer event stamped with the current uptime and sends it straight into the
     * ball's dispatch path, so x and y are coordinates within the view.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aTapOnTheBallOpensThePanelAndADragMovesTheBallToTheLeftEdge() {
        // A down at (10,10) followed by a move to y=300 is a drag rather than a tap. No panel
        // opens, the ball snaps to x=0, and it keeps most of the vertical travel.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 10, 300);
        touch(MotionEvent.ACTION_UP, 10, 300);
        assertNull(host.window(DebugConfigView.class));
        assertEquals(0, ball.layoutParams.x);
        assertTrue(ball.layoutParams.y > 200);

        // A down and an up at the same point form a tap, which opens the config panel with the
        // account's openid in its info text.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        DebugConfigView panel = host.window(DebugConfigView.class);
        assertNotNull(panel);
        assertTrue(panel.infoText.getText().toString().contains("openid: "));
    }

    @Test
    public void onTheNextScreenTheBallIsAddedThroughThatScreensWindowManager() {
        // Removing the ball from the first activity's window manager stands for leaving that
        // screen. showBall must then attach the very same ball instance through the new activity's
        // window manager.
        host.game.getWindowManager().removeView(ball);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().setActivity(next);
        DebugBallController.getInstance().showBall();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next.getSystemService(Context.WINDOW_SERVICE), ball.windowManager);
        assertSame(ball, host.window(DebugIconView.class));
    }

    @Test
    public void theChosenDomainIsUsedFromTheNextStartAndClearingIt() throws Exception {
        DebugBallController.getInstance().show();
        DebugConfigView panel = host.window(DebugConfigView.class);
        // The test button stores a debug domain that only takes effect when SdkConfig.init runs
        // again, so init is repeated before each check.
        panel.testButton.performClick();
        SdkConfig.getInstance().init(host.game);
        assertEquals(ConfigManager.getString("DEBUG_TEST_URL", ""), SdkConfig.getInstance().getHttpDomain());

        // Clearing the choice brings back the default YSDK_URL domain, again only after a fresh
        // init.
        panel.clearButton.performClick();
        SdkConfig.getInstance().init(host.game);
        assertEquals(ConfigManager.getString("YSDK_URL", ""), SdkConfig.getInstance().getHttpDomain());
    }

    @Test
    public void aSimulatedInstructionReachesTheAntiAddictionModule() {
        DebugBallController.getInstance().show();
        // The simulated instruction shows its dialog from a main-thread task, so the looper is
        // idled before the latest alert is read.
        host.window(DebugConfigView.class).timeLogoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("时长-游戏温馨提示", shadowOf(dialog).getTitle().toString());
    }
}
