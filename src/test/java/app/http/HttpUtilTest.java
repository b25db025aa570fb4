/*
 * Tests how HttpUtil.post2 handles business codes, against a local AppApiServer subclass in which
 * any path starting with "test/code/" answers with that code, a fixed message text and empty data.
 * Before each test AdConfig.baseUrl and RsaUtils.key are pointed at this server. One shared
 * callback keeps the last onSuccess value and counts onFinish calls, and each test waits on that
 * count, then reads the shown dialogs through dialogTexts().
 */
package app.http;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beltetec.base.ResponseVo;
import com.beltetec.base.SessionManager;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import app.crypto.RsaUtils;
import standin.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private AppApiServer server;
    private Activity activity;
    private ResponseVo success;
    /**
     * Counts onFinish calls across a test; the tests await exact values (1, 2, 3) so that each
     * post has finished before its dialogs are checked.
     */
    private int finished;

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(ResponseVo responseVo) {
            success = responseVo;
        }

        @Override
        public void onFinish(ResponseVo responseVo) {
            finished++;
        }

        @Override
        public void onFailed(Throwable t) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // the stand-in, plus test/code/N answering with business code N
        server = new AppApiServer() {
            @Override
            protected JsonObject post(String path, JsonObject body, HttpExchange exchange) {
                // substring(10) drops the ten-character "test/code/" prefix, so "test/code/1999"
                // answers with code 1999; a non-numeric tail would throw NumberFormatException.
                return path.startsWith("test/code/") ? envelope(Integer.parseInt(path.substring(10)), "服务器消息", new JsonObject())
                        : super.post(path, body, exchange);
            }
        };
        AdConfig.baseUrl = server.baseUrl;
        // The client gets the server's public key, which the code-0 test relies on to decrypt the
        // reply.
        RsaUtils.key = server.publicKey;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeZeroDecryptsTheReplyForOnSuccess() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("channel", "demochannel01");
        // Code 0 should reach onSuccess with data holding channel.isMarket and show no dialog.
        HttpUtil.instance.post2(activity, "login/login/config", body, callback);
        await(() -> finished > 0);
        assertEquals(0, success.getCode());
        assertTrue(success.getData().getAsJsonObject("channel").has("isMarket"));
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void code1999ClearsTheStoredSession() throws Exception {
        SessionManager session = new SessionManager(activity);
        // A stored login lets the test see code 1999 clear both the session user and the "token"
        // preference, skip onSuccess and show the session-expired text together with the server's
        // message.
        session.setLogin("{\"id\":7,\"token\":\"abc\"}");
        HttpUtil.instance.post2(activity, "test/code/1999", null, callback);
        await(() -> finished > 0);
        assertNull(session.getUser());
        assertNull(AdUtils.getPreferences(activity).getString("token", null));
        assertNull(success);
        assertTrue(dialogTexts().contains("身份过期，请重新登录"));
        assertTrue(dialogTexts().contains("服务器消息"));
    }

    @Test
    public void code5055IsSilentAndOtherFailuresShowAMessage() throws Exception {
        // Three posts in turn: code 5055 shows nothing, code 3 shows the server's message, and an
        // unknown path shows a dialog naming 404; onSuccess is never reached.
        HttpUtil.instance.post2(activity, "test/code/5055", null, callback);
        await(() -> finished == 1);
        assertTrue(dialogTexts().isEmpty());

        HttpUtil.instance.post2(activity, "test/code/3", null, callback);
        await(() -> finished == 2);
        assertTrue(dialogTexts().contains("服务器消息"));

        HttpUtil.instance.post2(activity, "no/such/path", null, callback);
        await(() -> finished == 3);
        assertTrue(dialogTexts().contains("网络异常404"));
        assertNull(success);
    }
}
