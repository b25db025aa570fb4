/*
 * Tests that an H5 game page in the SDK's browser gets its login, relation and pay answers back
 * through its JavaScript callback. start turns on the H5 game switch, clears the H5 game and pay
 * singletons, loads both modules and opens the host's /h5game page. A request is sent by calling
 * shouldOverrideUrlLoading with a jsbridge URL, and each answer is read from the last javascript:
 * URL the WebView loaded. stop resets the pay result code and the switch and stops the host.
 */
package sdk.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;

import com.tencent.connect.common.AssistActivity;
import com.tencent.midas.api.APMidasPayAPI;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.jump.UrlJumper;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** An H5 game page in the SDK's browser: its login, relation and pay requests come back to its JS callback. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest {
    private LoginHost host;
    private WebView page;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        System.setProperty("YSDK_H5GAME_SWITCH", "true");
        // Clearing both singletons makes loadModule build them again for this test, instead of
        // reusing state left by an earlier one.
        H5GameManager.instance = null;
        app.pay.PayManager.instance = null;
        ModuleRegistry.getInstance().loadModule("h5game");
        ModuleRegistry.getInstance().loadModule("pay");
        UrlJumper.jumpToUrl(SdkConfig.getInstance().getContext(), host.server.getUrl() + "/h5game", 8);
        // The WebView inside the floating browser window that jumpToUrl opened is the page the
        // requests come from.
        page = host.window(FloatWindowWebView.class).getContentView().getView();
    }

    @After
    public void stop() {
        // resultCode is static, so it is set back to 2 after the test, which sets it to 0 for its
        // pay request.
        APMidasPayAPI.resultCode = 2;
        System.clearProperty("YSDK_H5GAME_SWITCH");
        host.stop();
    }

    /** The page's request; its callback gets the request's id, seq and the answer's JSON. */
    private void ask(String request, String id) {
        // The callback fields are joined with & when the request already has a query and with ?
        // when it does not. seq=7 is the number that answer expects to see back.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://h5game/" + request + (request.contains("?") ? "&" : "?") + "callbackId=" + id + "&callbackName=onYsdk&seq=7");
    }

    private JSONObject answer(String id) throws Exception {
        // The answer is loaded as javascript:onYsdk("c1",7,"…"), with the JSON as a quoted JS
        // string. After the prefix, the closing ) is cut off, JSONTokener unquotes the string, and
        // the result is parsed as an object.
        String prefix = "javascript:onYsdk(\"" + id + "\",7,";
        host.runUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix));
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject((String) new JSONTokener(script.substring(prefix.length(), script.length() - 1)).nextValue());
    }

    @Test
    public void thePagesLoginRelationAndPayRequestsAreAnsweredToItsCallback() throws Exception {
        ask("login?platform=1", "c1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(host.game).getNextStartedActivityForResult();
        Activity qqApp = Robolectric.buildActivity(AssistActivity.class, signIn.intent).create().get();
        // The sign-in result goes straight to the user API together with the request code from the
        // intent the SDK started.
        LoginManager.getInstance().getUserApi().onActivityResult(signIn.requestCode,
                shadowOf(qqApp).getResultCode(), shadowOf(qqApp).getResultIntent());
        JSONObject login = answer("c1");
        assertEquals(0, login.getInt("flag"));
        String openId = login.getString("open_id");

        // The server profile is keyed by the open id the login just returned, so the relation
        // query finds Bob.
        host.server.qqProfiles.put(openId, new JSONObject().put("nickname", "Bob"));
        ask("queryUserInfo?platform=1", "c2");
        assertEquals("Bob", answer("c2").getString("nick_name"));

        APMidasPayAPI.resultCode = 0;
        ask("pay?zoneId=1&saveValue=60&ysdkExt=x", "c3");
        JSONObject pay = answer("c3");
        assertEquals(0, pay.getInt("flag"));
        assertEquals(60, pay.getInt("pay_real_save_num"));
    }
}
