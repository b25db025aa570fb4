package app.pay;

import static app.api.LoginHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import app.api.LoginHost;
import app.broadcast.LocalBroadcastHub;
import app.module2.ModuleRegistry;
import app.pay.sandbox.SandboxConfig;
import app.report.SdkUtils;
import app.sandbox.LoginAccountManager;
import ysdk.pipe.PipeClient;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.pipe.AppStorePipe;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.SdkBackendServer;

/** Pay as a game runs it: PayManager's service after a QQ login, against the Midas and app store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private LoginHost host;
    /**
     * Pay results can arrive off the test thread, so they go to a thread-safe queue that the test
     * reads in arrival order.
     */
    private final BlockingQueue<PayRet> told = new LinkedBlockingQueue<>();
    private final PayListener game = told::add;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        APMidasPayAPI.resultCode = 2;
        // Nulling these singletons gives each test a new pay manager and broadcast hub, so
        // listeners from an earlier test cannot answer.
        PayManager.instance = null;
        LocalBroadcastHub.instance = null;
        // The message box module is loaded alongside pay because the pay flow asks for after-pay
        // message scenes, as scenesAsked checks.
        ModuleRegistry.getInstance().loadModule("msgBox");
        ModuleRegistry.getInstance().loadModule("pay");
        assertEquals(0, host.loginWithQq().ret);
    }

    @After
    public void stop() {
        host.stop();
        // Sandbox settings and the account manager are static, so they are reset to keep them from
        // carrying into the next test.
        SandboxConfig.enabled = false;
        SandboxConfig.offerId = "";
        LoginAccountManager.instance = null;
    }

    private PayService pay() {
        return PayManager.getInstance().getPayService();
    }

    /**
     * Waits 300 ms for the after-pay message requests to go out, then returns the scene parameter
     * of each /msg/msg_push request in the order sent.
     */
    private List<String> scenesAsked() throws InterruptedException {
        Thread.sleep(300);
        List<String> scenes = new ArrayList<>();
        for (SdkBackendServer.Request request : host.sent("/msg/msg_push")) {
            scenes.add(request.param("scene"));
        }
        return scenes;
    }

    @Test
    public void eachPayEntryTellsTheGameUnpaidUnlessTheBillingAnswersPaidAndTheMessagesFollow() throws Exception {
        // With resultCode 2 this pay ends unpaid with ret 1 and flag 4001, and the ext string is
        // handed back unchanged.
        pay().payByToken("1", "60", true, new byte[]{1}, "ext", game);
        PayRet ret = next(told);
        assertEquals(1, ret.ret);
        assertEquals(4001, ret.flag);
        assertEquals("ext", ret.ysdkExtInfo);

        APMidasPayAPI.resultCode = 0;
        pay().payByToken("1", "60", true, new byte[]{1}, "ext", game);
        ret = next(told);
        assertEquals(0, ret.ret);
        assertEquals(60, ret.realSaveNum);
        // Across the two token pays, the message box is asked first for afterpayFailed and then
        // for afterpay.
        assertEquals(Arrays.asList("afterpayFailed", "afterpay"), scenesAsked());

        // Game-coin and item payments report through the same listener, each carrying back its own
        // ext string.
        pay().payByGameCoin("1", "https://game.example/order?id=1", false, null, "coin", game);
        assertEquals("coin", ((PayRet) next(told)).ysdkExtInfo);
        PayItem item = new PayItem();
        item.id = "sword";
        item.price = 10;
        pay().payWithItem("1", item, "1000000000", null, true, "meta", "item", game);
        ret = next(told);
        assertEquals(0, ret.ret);
        assertEquals("item", ret.ysdkExtInfo);
    }

    @Test
    public void aSandboxLaunchPaysOnTheH5PageWhichAnswersSuccessCloseAndBack() throws Exception {
        // A launch state flagged as sandbox sends buyGoods to the H5 page. Without a goodsTokenUrl
        // it only shows a toast and opens no page.
        LoginAccountManager.getInstance().launchInfo = new LoginAccountManager.LoginAccountState(true, false, "1");
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        pay().buyGoods(para, game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂不支持道具直购客户端下单", ShadowToast.getTextOfLatestToast());

        para.goodsTokenUrl = "https://game.example/order?id=2";
        pay().buyGoods(para, game);
        shadowOf(Looper.getMainLooper()).idle();
        H5PayDialog page = (H5PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The page watches URL loads. Reaching the success callback URL reports ret 0 to the game
        // and closes the dialog.
        page.webViewClient.shouldOverrideUrlLoading(null, "https://pay.qq.com/YSDK_H5_PAY_SUCCESS_CALLBACK");
        PayRet ret = next(told);
        assertEquals(0, ret.ret);
        assertTrue(!page.isShowing());

        pay().payByToken("1", "60", true, null, "", game);
        shadowOf(Looper.getMainLooper()).idle();
        page = (H5PayDialog) ShadowDialog.getLatestDialog();
        // Leaving the page by its close button reports flag 4003.
        page.findViewById(SdkUtils.getIdResIdDefault("com_tencent_h5_pay_webview_close")).performClick();
        assertEquals(4003, ((PayRet) next(told)).flag);

        pay().payByToken("1", "60", true, null, "", game);
        shadowOf(Looper.getMainLooper()).idle();
        page = (H5PayDialog) ShadowDialog.getLatestDialog();
        // The back key ends the page the same way, with flag 4003.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(4003, ((PayRet) next(told)).flag);
    }

    @Test
    public void sandboxPayGoesThroughTheAppStoreAndItsAnswerComesBackByThePipeAndARefusalFailsThePay() throws Exception {
        AppStorePipe appStore = new AppStorePipe();
        // A bind to the app store's pipe service intent is answered by this in-process
        // AppStorePipe, which records each event it receives.
        Intent bind = new Intent("com.tencent.ysdk.framework.communicate.PipeService").setPackage("com.tencent.android.qqdownloader");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.tencent.android.qqdownloader", "PipeService"), appStore);
        // Dropping the pipe client makes the next sandbox pay bind anew and reach the registered
        // AppStorePipe.
        PipeClient.instance = null;
        SandboxConfig.enabled = true;

        pay().payByToken("1", "60", true, new byte[]{1}, "sandbox", game);
        PayRet ret = next(told);
        assertEquals(4001, ret.flag);
        assertEquals("sandbox", ret.ysdkExtInfo);
        assertTrue(appStore.events.get(0).startsWith("256 "));
        assertTrue(appStore.events.get(0).contains("offerid=" + SandboxConfig.offerId));
        assertTrue(host.server.payShare.sandboxOffers.containsValue(SandboxConfig.offerId));

        APMidasPayAPI.resultCode = 0;
        pay().payByToken("1", "60", true, new byte[]{1}, "sandbox", game);
        assertEquals(60, ((PayRet) next(told)).realSaveNum);

        // A PayInfoEncode answer with code 1 fails the pay before billing, giving ret 1 and flag
        // -1.
        host.server.route("/cmd/PayInfoEncode", request -> new JSONObject().put("code", 1)
                .put("data", new JSONObject().put("payInfoVertifyMsg", new JSONObject())));
        pay().payByToken("1", "60", true, new byte[]{1}, "sandbox", game);
        ret = next(told);
        assertEquals(1, ret.ret);
        assertEquals(-1, ret.flag);

        // With the cached offer id cleared, the SDK must ask GetMidasOfferid again. A 401 answer
        // also ends the pay with flag -1.
        SandboxConfig.offerId = "";
        host.server.route("/cmd/GetMidasOfferid", request -> new JSONObject().put("code", 401));
        pay().payByToken("1", "60", true, new byte[]{1}, "sandbox", game);
        assertEquals(-1, ((PayRet) next(told)).flag);
    }

    @Test
    public void theServerSwitchBlocksPayWithItsMessageAndACloudCheckFailureIsTold() throws Exception {
        MsgItem closed = new MsgItem();
        // A message of type 3 switches payment off. The next payByToken shows the message text as
        // a toast and never calls the game's listener.
        closed.setMessageType(3);
        closed.setText("pay is closed");
        pay().showMsgItem(false, closed);
        pay().payByToken("1", "60", true, null, "", game);
        // The toast is shown asynchronously, so the host keeps running until it appears.
        host.runUntil(() -> "pay is closed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pay is closed", ShadowToast.getTextOfLatestToast());
        assertTrue(told.isEmpty());

        // Switching pay back on but marking a cloud environment makes buyGoods fail its cloud
        // check with ret 1 and flag 103120.
        pay().showMsgItem(true, null);
        CgSdk.cloudEnv = true;
        pay().buyGoods(new PayBuyGoodsPara(), game);
        PayRet ret = next(told);
        assertEquals(1, ret.ret);
        assertEquals(103120, ret.flag);
    }

    @Test
    public void theItemSignatureIsTheSha1OfTheSortedFieldsAcrossThePaddingBoundary() throws Exception {
        PayItem item = new PayItem();
        item.id = "gem";
        item.price = 5;
        item.name = "Gem";
        item.desc = "a gem";
        // "gem*5*1" "1" "Gem*a gem" OFFER META: 7 + 1 + 9 + 10 = 27 characters before the metadata.
        for (int length : new int[]{55 - 27, 56 - 27, 57 - 27, 120 - 27}) {
            char[] meta = new char[length];
            Arrays.fill(meta, 'm');
            // Metadata lengths of 28, 29, 30 and 93 make the signed input 55, 56, 57 and 120
            // characters. These fall either side of the point where SHA-1 padding needs a second
            // 64-byte block, and one input goes well past it.
            String[] fields = {"gem*5*1", "1", "Gem*a gem", new String(meta), "1000000000"};
            String params = pay().buildPayParams(false, item, "1000000000", new String(meta));
            // The expected signature sorts the five fields, joins them without separators and
            // takes the uppercase hex SHA-1 of their UTF-8 bytes.
            Arrays.sort(fields);
            StringBuilder expected = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", fields).getBytes("UTF-8"))) {
                expected.append(String.format("%02X", b));
            }
            // The params are parsed as a query string, so the sig value is URL-decoded before the
            // comparison.
            assertEquals(expected.toString(), Uri.parse("http://x/?" + params).getQueryParameter("sig"));
        }
    }
}
