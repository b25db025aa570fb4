/*
 * Checks the floating icon as it appears after a QQ login. Setup resets the BubbleManager and
 * IconConfig singletons, seeds a news timestamp of now for the QQ app id, loads the icon modules,
 * logs in, and waits until the icon view is attached. The Robolectric main looper is driven by
 * hand: idle runs the tasks that are due now, and idleFor advances the clock. Touches are
 * dispatched straight into the icon view. The tests read the icon window's layout params, values
 * persisted through ObjectStorage, and requests recorded by the host's server. They cover docking,
 * the menu panel, the close dialog, the message bubble and the red point rules.
 */
package app.icon;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.api.LoginHost;
import app.floating.icon.FloatingIconView;
import app.module2.ModuleRegistry;
import app.msgbox.display.ObjectStorage;
import app.report.SdkUtils;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.CloseTipsDialog;
import app.sdk.platform.core.module.icon.floating.menu.widget.view.FloatIconView;
import app.sdk.platform.core.module.icon.floating.menu.IconConfig;
import app.sdk.platform.core.module.icon.floating.menu.MenuPanel;
import app.user.LoginManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.SdkBackendServer;

/** The floating icon as a game gets it: QQ login, then the icon module asks the backend stand-in for the menu. */
@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {
    private LoginHost host;
    /**
     * Suffix for the storage keys of this user and the expected openid request parameter.
     */
    private String openId;

    @Before
    public void loginShowsTheIcon() throws Exception {
        host = new LoginHost();
        // Nulled so the await below cannot be satisfied by an instance left over from an earlier
        // test.
        BubbleManager.instance = null;
        IconConfig.instance = null;
        // A news timestamp in epoch seconds for the QQ app id; the red point test relies on it.
        host.server.icon.iconNews.put(SdkConfig.getInstance().getQqAppId(), System.currentTimeMillis() / 1000);
        ModuleRegistry.getInstance().loadModule("icon");
        ModuleRegistry.getInstance().loadModule("belveNix");

        host.loginWithQq();
        // Polls until the manager and icon view exist and the icon is attached to a parent.
        await(() -> BubbleManager.instance != null && BubbleManager.instance.iconView != null
                && icon().getParent() != null);
        openId = LoginManager.getInstance().getLoginRecord().open_id;
    }

    @After
    public void stop() {
        host.stop();
    }

    private static void idle() {
        // Runs the tasks due now without moving the paused looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the looper clock forward and runs the delayed tasks that fall within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static FloatingIconView icon() {
        return (FloatingIconView) BubbleManager.instance.iconView;
    }

    private static WindowManager.LayoutParams window() {
        return BubbleManager.instance.getIconLayoutParams();
    }

    private static void touch(int action, float x, float y) {
        // Coordinates are relative to the icon view, and the down time equals the event time.
        icon().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap, a second after any earlier touch (a press within a second of the last one is ignored). */
    private static void tap() {
        idleFor(1000);
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_UP, 10, 100);
        // Gives work posted on release time to run before the test looks at the result.
        idleFor(400);
    }

    private static int id(String name) {
        // Resolves an id resource by its name.
        return SdkUtils.getIdResIdDefault(name);
    }

    private static String pageUrl(MenuPanel panel) {
        // Reads back the URL last loaded into the panel's web view.
        return shadowOf(panel.webView.getContentView().getView()).getLastLoadedUrl();
    }

    /** Drags the icon from where it is onto the remove zone's mark and lets go there. */
    private static void dropOnTheRemoveZone() {
        idleFor(1000);
        int[] zone = new int[2];
        // Starting from minus the window offset, adding the mark's screen position gives touch
        // coordinates relative to the icon window's origin.
        float x = -window().x;
        float y = -window().y;
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // A first move starts the drag; after idle, the remove mark's on-screen position is read.
        touch(MotionEvent.ACTION_MOVE, 0, 40);
        idle();
        BubbleManager.instance.assistView.removeIcon.getLocationOnScreen(zone);
        x += zone[0];
        y += zone[1];
        touch(MotionEvent.ACTION_MOVE, x, y);
        idle();
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void theIconShowsDockedHalfOffTheLeftEdgeWithItsRedPoint() {
        SdkBackendServer.Request menu = host.sent("/icon/myapp_game_assist_menu").get(0);
        assertEquals("get_menu", menu.param("cmd"));
        assertEquals(openId, menu.param("openid"));
        // Docked half off the left edge means x is minus half the view width, so a width of 100
        // gives x of -50.
        assertEquals(-icon().getViewWidth() / 2, window().x);
        assertEquals(View.VISIBLE, icon().redRight.getVisibility());
    }

    @Test
    public void aDragDocksTheIconAtTheNearestEdgeAndItShowsThereAgainAfterARestart() throws Exception {
        int screenWidth = host.game.getResources().getDisplayMetrics().widthPixels;
        touch(MotionEvent.ACTION_DOWN, 5, 300);
        touch(MotionEvent.ACTION_MOVE, 200, 320);
        // The drag is released 20 px from the right edge, so the icon docks on edge 1 with x equal
        // to the screen width minus half the view width.
        touch(MotionEvent.ACTION_UP, screenWidth - 20, 320);
        idleFor(400);

        assertEquals(1, icon().getEdge());
        assertEquals(screenWidth - icon().getViewWidth() / 2, window().x);
        // x is stored under a key ending in the open id, which is how the recreated icon finds its
        // place.
        assertEquals(window().x, ObjectStorage.loadObject("YSDK_ICON_VIEW_X" + openId));
        int y = window().y;

        IconModule module = (IconModule) ModuleRegistry.getInstance().getModule("icon");
        // After idle, removal leaves no BubbleManager, so the wait below sees a newly built one.
        module.removeGameAssistant();
        idle();
        assertNull(BubbleManager.instance);
        module.createGameAssistant();
        await(() -> BubbleManager.instance != null && BubbleManager.instance.iconView != null
                && icon().getParent() != null);
        assertEquals(screenWidth - icon().getViewWidth() / 2, window().x);
        assertEquals(y, window().y);
    }

    @Test
    public void aTapOpensTheMenuWithItsTabsPagesAndClearsTheIconsRedPoint() throws Exception {
        tap();
        MenuPanel panel = BubbleManager.instance.floatWindow;
        assertNotNull(panel.getParent());
        // The panel shows two tabs, and the first tab's gift page loads with isPreloadUrl=0.
        assertEquals(2, panel.iconContainer.getChildCount());
        assertTrue(pageUrl(panel).startsWith(host.server.getUrl() + "/icon/page/gift?isPreloadUrl=0&uniq_id=gift"));
        // Opening the menu sends clean_badges with target icon_red_point.
        assertEquals("icon_red_point", host.sent("/msg/clean_badges").get(0).param("target"));

        panel.iconContainer.getChildAt(1).performClick();
        assertTrue(pageUrl(panel).startsWith(host.server.getUrl() + "/icon/page/guide?isPreloadUrl=0&uniq_id=guide"));
        // The second tab's page and name become current after its click.
        assertEquals("攻略", panel.currentIconName);

        await(() -> panel.nickNameView.getText().length() > 0);
        // The name fills in later, so the test awaits it; it is "QQ" followed by the first six
        // characters of the open id.
        assertEquals("QQ" + openId.substring(0, 6), panel.nickNameView.getText().toString());

        panel.findViewById(id("com_tencent_ysdk_float_window_close_button")).performClick();
        idle();
        assertNull(panel.getParent());
        assertNotNull(icon().getParent());

        tap();
        assertNotNull(panel.getParent());
        // Back on key-up closes the panel once 500 ms have run on the looper.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(500);
        assertNull(panel.getParent());
    }

    @Test
    public void aDropOnTheRemoveZoneAsksCancelKeepsTheIconConfirmHidesItAndNoMoreTipsComesAfterThreeCloses() {
        WindowManager.LayoutParams before = new WindowManager.LayoutParams();
        before.copyFrom(window());
        dropOnTheRemoveZone();
        CloseTipsDialog ask = (CloseTipsDialog) ShadowDialog.getLatestDialog();
        // On the first close the no-tips box is hidden, and cancel leaves the icon visible at the
        // x and y it had before.
        assertEquals(View.GONE, ask.noTipsBox.getVisibility());
        ask.findViewById(id("com_tencent_ysdk_icon_cancel_close")).performClick();
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, icon().getVisibility());
        assertEquals(before.x, window().x);
        assertEquals(before.y, window().y);

        // A stored close count of 3 makes the no-tips box show. Confirming raises the count to 4
        // and hides the icon.
        ObjectStorage.saveObject("YSDK_ICON_CLOSE_COUNT" + openId, 3);
        dropOnTheRemoveZone();
        ask = (CloseTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, ask.noTipsBox.getVisibility());
        ask.noTipsBox.performClick();
        ask.findViewById(id("com_tencent_ysdk_icon_confirm_close")).performClick();
        assertEquals(View.GONE, icon().getVisibility());
        assertEquals(4, SdkUtils.getIconCloseCount(openId));

        icon().setVisibility(View.VISIBLE);
        dropOnTheRemoveZone();
        // Once no-tips is ticked, a later drop shows no new dialog and hides the icon directly.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, icon().getVisibility());
    }

    @Test
    public void aMessageShowsInABubbleBesideTheIconForAWhile() {
        MsgItem item = new MsgItem();
        MsgItem.MsgAction action = new MsgItem.MsgAction();
        action.setText("New gift");
        item.setMsgAction(action);
        int width = window().width;

        ((IconModule) ModuleRegistry.getInstance().getModule("icon")).showIconBubble(item);
        FloatIconView messageIcon = (FloatIconView) icon();
        assertEquals(View.VISIBLE, messageIcon.bubble.getVisibility());
        assertEquals("New gift", messageIcon.bubble.getText().toString());
        // The bubble widens the icon window; after MESSAGE_MILLIS it hides and the width returns
        // to what it was.
        assertTrue(window().width > width);

        idleFor(FloatIconView.MESSAGE_MILLIS);
        assertEquals(View.GONE, messageIcon.bubble.getVisibility());
        assertEquals(width, window().width);
    }

    @Test
    public void aTabsRedPointShowsOnlyForNewerNewsThanTheUserSaw() {
        // A tab with no recorded value and news "0" shows no red point.
        assertFalse(RedPointManager.needShowRedPoint("gift", "0"));
        RedPointManager.updateRedPointState("gift", "1000");
        // Against a recorded 1000, only strictly newer news such as 1200 shows the red point; 1000
        // and 900 do not.
        assertTrue(RedPointManager.needShowRedPoint("gift", "1200"));
        assertFalse(RedPointManager.needShowRedPoint("gift", "1000"));
        assertFalse(RedPointManager.needShowRedPoint("gift", "900"));
    }
}
