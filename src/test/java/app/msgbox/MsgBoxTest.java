package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.LoginHost;
import app.broadcast.LocalBroadcastHub;
import app.msgbox.display.MsgBoxModuleImpl;
import app.msgbox.display.ObjectStorage;
import app.msgbox.display.PopupView;
import app.msgbox.display.TipsView;
import app.module2.ModuleRegistry;
import app.user.LoginManager;
import sandbox.config.PayModule;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** The message box as a game meets it: fetched from the SDK backend stand-in after login and after pay. */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        startMsgBox();
    }

    @After
    public void stop() {
        host.stop();
    }

    private void startMsgBox() {
        // These statics outlive a single test, so they are nulled before the module loads; the
        // frequency test calls this again to rebuild the same state after its restart.
        LocalBroadcastHub.instance = null;
        MsgBoxManager.instance = null;
        app.pay.PayManager.instance = null;
        ModuleRegistry.getInstance().loadModule("msgBox");
    }

    private String login() throws Exception {
        LoginManager.getInstance().login(ePlatform.Guest);
        // The first thing the host is told after a guest login is the UserLoginRet, and its
        // open_id is what queue() and the cache key need.
        return ((UserLoginRet) host.nextTold()).open_id;
    }

    private void queue(String openId, String scene, String id, int type, int frequency) throws Exception {
        // As the tests show, the message type decides the display: 1 popup, 2 tips bar, 3 toast, 4
        // web page. end_time is in seconds and one hour ahead, so nothing expires mid-test;
        // show_delay_sec 5 is the wait the tips check relies on.
        host.server.addMessage(SdkConfig.getInstance().getQqAppId(), openId, scene, new JSONObject()
                .put("message_id", id).put("message_type", type).put("title", "title " + id).put("text", "text " + id)
                .put("show_frequency", frequency).put("show_delay_sec", 5)
                .put("h5_url", host.server.getUrl() + "/page/" + id)
                .put("end_time", System.currentTimeMillis() / 1000 + 3600));
    }

    /** Lets the SDK's clock run (the fetch waits 3 s after login) until the push has been answered n times. */
    private void awaitPushes(int n) throws Exception {
        host.runUntil(() -> host.sent("/msg/msg_push").size() >= n);
        // Reaching n requests only means the push was sent; twenty rounds of a 20 ms sleep plus a
        // main-looper idle give the answer about 400 ms to arrive and its posted work to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void messagesFetchedAfterLoginShowAsPopupTipsToastAndPage() throws Exception {
        String openId = login();
        queue(openId, "login", "pop", 1, 1);
        queue(openId, "login", "tip", 2, 1);
        queue(openId, "login", "toast", 3, 1);
        queue(openId, "login", "h5", 4, 1);
        queue(openId, "afterpay", "other", 3, 1);

        awaitPushes(1);

        assertEquals("login", host.sent("/msg/msg_push").get(0).param("scene"));
        assertEquals("title pop", host.window(PopupView.class).titleView.getText().toString());
        TipsView tips = host.window(TipsView.class);
        assertEquals("text tip", tips.contentView.getText().toString());
        assertEquals("text toast", ShadowToast.getTextOfLatestToast());
        FloatWindowWebView page = host.window(FloatWindowWebView.class);
        assertTrue(shadowOf(page.getContentView().getView()).getLastLoadedUrl().startsWith(host.server.getUrl() + "/page/h5"));

        // A tips bar without a button goes away after its show_delay_sec; a popup closes with its close mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(host.windows().contains(tips));
        PopupView popup = host.window(PopupView.class);
        popup.closeButton.performClick();
        assertFalse(host.windows().contains(popup));
    }

    @Test
    public void aPayResultFetchesTheMessagesOfItsScene() throws Exception {
        ModuleRegistry.getInstance().loadModule("pay");
        String openId = login();
        // The login push is awaited before queueing, so these messages are not taken by it and the
        // push at index 1 is the one the pay result triggers.
        awaitPushes(1);
        queue(openId, "afterpay", "paid", 3, 1);
        queue(openId, "afterpayFailed", "failed", 3, 1);

        APMidasResponse cancelled = new APMidasResponse();
        // Result code 2 is treated as a failed pay: the push uses scene afterpayFailed and carries
        // the code as pay_errcode.
        cancelled.resultCode = 2;
        ((PayModule) ModuleRegistry.getInstance().getModule("pay")).new MidasCallback("", ret -> { }).MidasPayCallBack(cancelled);
        awaitPushes(2);

        assertEquals("afterpayFailed", host.sent("/msg/msg_push").get(1).param("scene"));
        assertEquals("2", host.sent("/msg/msg_push").get(1).param("pay_errcode"));
        assertEquals("text failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameShowsAMessageFromJsonOrAsAnItem() throws Exception {
        // No login here: a message handed over directly, as a JSON string or a MsgItem, is shown
        // without any fetch; idling runs the main-looper work before checking.
        MsgBoxManager.getInstance().showMsgBoxObj("{\"message_type\":3,\"text\":\"from json\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from json", ShadowToast.getTextOfLatestToast());

        MsgItem item = new MsgItem();
        item.setMessageType(1);
        item.setTitle("from item");
        MsgBoxManager.getInstance().showMsgBoxObj(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from item", host.window(PopupView.class).titleView.getText().toString());
    }

    @Test
    public void withTheSwitchOffAMessageIsDropped() {
        // The property is read during init(), so it is set before that call and cleared in
        // finally, so later tests run without it even if init throws.
        System.setProperty("YSDK_MSG_BOX_SWITCH", "false");
        MsgBoxModuleImpl closed = new MsgBoxModuleImpl();
        try {
            closed.init();
        } finally {
            System.clearProperty("YSDK_MSG_BOX_SWITCH");
        }
        closed.setJsonData("{\"message_type\":3,\"text\":\"from json\"}");
        closed.showMsgItem(new MsgItem());
        closed.refreshMsgBox();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMessageShownAsOftenAsAllowedIsNotAskedForAgainAndExpiredOnesAreForgotten() throws Exception {
        String openId = login();
        queue(openId, "login", "once", 3, 1);
        queue(openId, "login", "twice", 3, 2);
        awaitPushes(1);
        HashMap<String, MsgItem> cached = (HashMap<String, MsgItem>) ObjectStorage.loadObject("YSDK MSGBOX" + openId);
        // Each shown message's count drops by one: once goes from 1 to 0, twice from 2 to 1.
        assertEquals(0, cached.get("once").getShowFrequency());
        assertEquals(1, cached.get("twice").getShowFrequency());
        MsgItem expired = new MsgItem();
        expired.setMessageId("old");
        expired.setEndTime(System.currentTimeMillis() / 1000 - 1);
        cached.put("old", expired);
        ObjectStorage.saveObject("YSDK MSGBOX" + openId, cached);

        // The host is started again and the singletons are reset, so the next login reads the
        // cache written above through a newly loaded module.
        host.start();
        startMsgBox();
        login();
        awaitPushes(2);

        // The id whose count reached 0 is named in msg_list of the next push; twice, still at 1,
        // is shown again and drops to 0, and the expired entry is pruned.
        assertEquals("once", host.sent("/msg/msg_push").get(1).param("msg_list"));
        assertEquals("text twice", ShadowToast.getTextOfLatestToast());
        cached = (HashMap<String, MsgItem>) ObjectStorage.loadObject("YSDK MSGBOX" + openId);
        assertFalse(cached.containsKey("old"));
        assertEquals(0, cached.get("twice").getShowFrequency());
    }

    @Test
    public void theServersPaySwitchStopsPayAndShowsItsMessage() throws Exception {
        // The server's pay data for this app sets pay_enable to "0" and carries a toast; after the
        // login push, checkPayEnabled reports false and that text is shown.
        host.server.appPayData.put(SdkConfig.getInstance().getQqAppId(),
                new JSONObject().put("pay_enable", "0").put("message_type", 3).put("text", "pay is paused"));
        ModuleRegistry.getInstance().loadModule("pay");
        login();
        awaitPushes(1);

        assertFalse(((PayModule) ModuleRegistry.getInstance().getModule("pay")).checkPayEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay is paused", ShadowToast.getTextOfLatestToast());
    }
}
