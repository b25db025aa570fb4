/*
 * Drives ShareManager after a QQ login made through LoginHost, with helpers that play the other
 * apps' part by picking up the activities the game starts. qqAnswers builds AssistActivity from
 * the intent started for a result and passes its result to ShareManager.onActivityResult;
 * weChatAnswers waits for a WXEntryActivity intent and creates that activity. Each ShareCallBack
 * result is queued as text in told and taken with nextTold. start points the share URLs at the
 * host's server and registers a PNG logo for the QQ app id.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.api.LoginHost;
import app.share.api.ShareManager;
import app.share.ui.SharePanel;
import com.beltetec.app.wxapi.WXEntryActivity;

import com.tencent.connect.common.AssistActivity;
import com.tencent.mm.opensdk.WeChatSignIn;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Share as a game runs it: ShareManager after a QQ login, against the QQ, WeChat and share host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private LoginHost host;
    /** What the game's ShareCallBack was told: "success|cancel|error TYPE retCode extInfo". */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    /**
     * A 300 by 200 picture, filled with one colour in start; its width of 300 comes back later as
     * the width of the loaded logo.
     */
    private final Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        // The logo URL ends in "appid=", so the app id can be appended to it.
        System.setProperty("SHARE_INFO_URL", host.server.getUrl() + "/iconshare/share_info");
        System.setProperty("SHARE_LOGO_URL", host.server.getUrl() + "/iconshare/query_icon_logo/?appid=");
        picture.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG of the picture serves as the logo for this app id, which is why the capture test
        // expects a 300-wide logoBitmap.
        host.server.payShare.appLogos.put(SdkConfig.getInstance().getQqAppId(), png.toByteArray());
        // The manager is reset before the QQ login so the callback below is registered on a new
        // instance.
        ShareManager.instance = null;
        host.loginWithQq();
        ShareManager.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                told.add("success " + ret.shareType + " " + ret.retCode + " " + ret.extInfo);
            }

            @Override
            public void onError(ShareRet ret) {
                told.add("error " + ret.shareType + " " + ret.retCode + " " + ret.extInfo);
            }

            @Override
            public void onCancel(ShareRet ret) {
                told.add("cancel " + ret.shareType + " " + ret.retCode + " " + ret.extInfo);
            }
        });
    }

    @After
    public void stop() {
        System.clearProperty("SHARE_INFO_URL");
        System.clearProperty("SHARE_LOGO_URL");
        // Sets the QQ signed-in account back to "10001" for later tests.
        Tencent.signedInAccount = "10001";
        host.stop();
    }

    private String nextTold() throws InterruptedException {
        // runUntil drives the host until a result is queued; if it returns without one, poll gives
        // null and the test fails with a clear message.
        host.runUntil(() -> !told.isEmpty());
        String answer = told.poll();
        if (answer == null) {
            throw new AssertionError("the game was told nothing");
        }
        return answer;
    }

    /** The QQ app's part: it answers the share the game's activity started. */
    private void qqAnswers() throws InterruptedException {
        // Waits for an activity the game started for a result, then replays it in AssistActivity
        // and feeds its result code and intent back to ShareManager.
        host.runUntil(() -> shadowOf(host.game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(host.game).getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(AssistActivity.class, share.intent).create().get();
        ShareManager.getInstance().onActivityResult(share.requestCode, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
    }

    /** WeChat's part: its answer starts the game's WXEntryActivity. */
    private void weChatAnswers() throws InterruptedException {
        Intent[] answer = new Intent[1];
        host.runUntil(() -> {
            // Each round takes the next started activity and keeps it only if it targets
            // WXEntryActivity, so other started activities are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith("WXEntryActivity")) {
                answer[0] = next;
            }
            return answer[0] != null;
        });
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).create();
    }

    private SharePanel panel() throws InterruptedException {
        // The panel is found among the host's windows by its class.
        host.runUntil(() -> host.window(SharePanel.class) != null);
        return host.window(SharePanel.class);
    }

    @Test
    public void thePanelSharesThePictureToEachTargetAndTheGameHearsTheResult() throws Exception {
        // The tag "  level_one_of_twenty_five  " is expected back trimmed and cut to its first 20
        // characters, "level_one_of_twenty_"; "bad tag!" comes back empty and "wx" unchanged.
        ShareManager.getInstance().share(picture, "Jigsaw", "My puzzle", "  level_one_of_twenty_five  ");
        SharePanel panel = panel();
        assertEquals(View.GONE, panel.bbsButton.getVisibility());
        panel.qqButton.performClick();
        // Clicking a target closes the panel before QQ answers, and the upload recorded for the
        // share names shareType QQFriend.
        assertTrue(host.window(SharePanel.class) == null);
        qqAnswers();
        assertEquals("success QQFriend 0 level_one_of_twenty_", nextTold());
        assertEquals("QQFriend", host.server.payShare.uploads.get(0).get("shareType"));

        ShareManager.getInstance().share(picture, "Jigsaw", "My puzzle", "bad tag!");
        panel().qzoneButton.performClick();
        qqAnswers();
        assertEquals("success QZone 0 ", nextTold());

        ShareManager.getInstance().share(picture, "Jigsaw", "My puzzle", "wx");
        panel().wxButton.performClick();
        weChatAnswers();
        assertEquals("success WXFriend 0 wx", nextTold());

        // With no WeChat account signed in, the WeChat answer is expected to be a cancel with
        // ERR_WX_ERR_USER_CANCEL.
        WeChatSignIn.signedInAccount = null;
        ShareManager.getInstance().share(picture, "Jigsaw", "My puzzle", "wx");
        panel().wxTimelineButton.performClick();
        weChatAnswers();
        assertEquals("cancel WXTimeLine " + ShareRet.ERR_WX_ERR_USER_CANCEL + " wx", nextTold());
    }

    @Test
    public void urlSharesGoStraightToTheAppsAndAQqErrorReachesTheGame() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The thumbnail is uploaded as a file to the host's server, and its URL is passed to each
        // URL share.
        String thumb = host.server.addFile("thumb.png", png.toByteArray()).getString("url");

        ShareManager.getInstance().shareURLToWXFriend(thumb, "https://game.example/p", "Play", "Come", "url");
        weChatAnswers();
        assertEquals("success WXFriendURL 0 url", nextTold());
        ShareManager.getInstance().shareURLToQZone(thumb, "https://game.example/p", "Play", "Come", "url");
        qqAnswers();
        assertEquals("success QZoneURL 0 url", nextTold());
        // An empty page URL for a QQ friend share is expected to fail with ERR_QQ_ERR_COMM without
        // any app answering, and none of the URL shares uploads anything.
        ShareManager.getInstance().shareURLToQQFriend(thumb, "", "Play", "Come", "url");
        assertEquals("error QQFriendURL " + ShareRet.ERR_QQ_ERR_COMM + " url", nextTold());
        assertTrue(host.server.payShare.uploads.isEmpty());
    }

    @Test
    public void aCaptureOpensThePanelWithTheCommunityPageWhoseErrorReachesTheGame() throws Exception {
        // A capture opens the panel with the community button shown, unlike a plain picture share,
        // and loads the app logo asynchronously.
        ShareManager.getInstance().setScreenCapturer(() -> picture);
        ShareManager.getInstance().captureScreen();
        SharePanel panel = panel();
        assertEquals(View.VISIBLE, panel.bbsButton.getVisibility());
        host.runUntil(() -> panel.logoBitmap != null);
        assertEquals(300, panel.logoBitmap.getWidth());
        panel.bbsButton.performClick();
        // Clicking the community button waits for the "bbs" bridge handler and a window; the
        // upload is marked isScreenCap "1".
        host.runUntil(() -> JsBridge.handlers.containsKey("bbs") && host.windows().size() > 0);
        assertEquals("1", host.server.payShare.uploads.get(0).get("isScreenCap"));
        WebView page = new WebView(host.game);
        // The page reports onError with code -7 through a jsbridge URL, and the game should hear
        // error BBS with ERR_BBS_ERR_COMM and extInfo "SDKcaptureImg".
        JsBridge.handleRequest(page, "jsbridge://bbs/onError?code=-7&msg=post%20failed");
        assertEquals("error BBS " + ShareRet.ERR_BBS_ERR_COMM + " SDKcaptureImg", nextTold());
    }

    @Test
    public void aPagesShareRequestIsAnsweredToThePageAndResultsOfNoPendingShareAreDropped() throws Exception {
        WebView page = new WebView(host.game);
        // callbackId 7, callbackName onShare and seq 3 return in the script the page is given
        // after QQ answers, as javascript:onShare("7",3,...) naming QQFriendURL.
        JsBridge.handleRequest(page, "jsbridge://share/shareURLToQQFriend?callbackId=7&callbackName=onShare&seq=3"
                + "&thumbURL=x&pageURL=https%3A%2F%2Fgame.example&title=Play&description=Come&extInfo=h5");
        qqAnswers();
        host.runUntil(() -> shadowOf(page.getView()).getLastLoadedUrl() != null);
        String script = shadowOf(page.getView()).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onShare(\"7\",3,") && script.contains("QQFriendURL"));

        // With no WeChat share pending, both a null intent and one whose wx_transaction is
        // "YSDKAuthLogin" are expected to be rejected.
        assertFalse(ShareManager.getInstance().checkWXCallBack(null));
        assertFalse(ShareManager.getInstance().checkWXCallBack(new Intent().putExtra("wx_transaction", "YSDKAuthLogin")));
    }
}
