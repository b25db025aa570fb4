/*
 * Registers user 7 with the local server under token t7 and stores the same JSON as the login
 * session. UserActivity reads the profile from that session, while the avatar image, the article
 * text and the account deletion go through the server. The tests check the profile labels and
 * rounded avatar, open the first article column, then confirm the closing dialog and expect the
 * user removed from server.users and the login screen started.
 */
package com.beltetec.app;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.dialogTexts;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.base.SessionManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.config.ad.AdConfig;
import app.crypto.RsaUtils;
import standin.AppApiServer;

/** The profile screen: the stored session's user, the article columns, closing the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActivityTest {
    private AppApiServer server;

    @Before
    public void setUp() {
        server = AppApiServer.start();
        AdConfig.baseUrl = server.baseUrl;
        RsaUtils.key = server.publicKey;
        JsonObject user = new JsonObject();
        user.addProperty("id", 7);
        user.addProperty("nickname", "玩家7");
        user.addProperty("token", "t7");
        // The avatar URL points at an image the server serves, so the header has a real bitmap to
        // load.
        user.addProperty("avatar", server.baseUrl + "puzzle/1.png");
        // Registration time is an ISO instant; the profile shows only its date part.
        user.addProperty("createDate", "2024-05-01T12:00:00Z");
        server.users.put("t7", user);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(user.toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShownFromTheStoredSession() throws Exception {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertTrue(texts(activity.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("昵称：玩家7", "UID：7", "注册时间：2024-05-01", "版本号：1.0")));
        ImageView header = activity.findViewById(R.id.header);
        // The avatar arrives asynchronously, so the test waits until the header holds a bitmap.
        await(() -> header.getDrawable() instanceof BitmapDrawable);
        // the avatar keeps its rounded corners
        Bitmap avatar = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // >>> 24 keeps the alpha byte unsigned, giving 0xFF for an opaque pixel where >> 24 would
        // give -1. Alpha 0 at the corner shows the rounding cut it away while the centre stays
        // opaque.
        assertEquals(0, avatar.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) >>> 24);

        activity.findViewById(R.id.column_one).performClick();
        await(() -> activity.arcDialog != null);
        // The first column is the user agreement, whose body opens with its title.
        assertTrue(((TextView) activity.arcDialog.findViewById(R.id.readerView)).getText().toString().startsWith("用户协议"));
    }

    @Test
    public void accountClosedAfterConfirmingAndLoginShown() throws Exception {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        View close = activity.findViewById(R.id.close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        await(() -> dialogTexts().contains("确认要注销当前帐号，当前帐号下的所有数据将被清空。"));
        // Confirms with the dialog's OK button; the deletion then runs in the background, hence
        // the wait for the next started activity.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.users.containsKey("t7"));
    }
}
