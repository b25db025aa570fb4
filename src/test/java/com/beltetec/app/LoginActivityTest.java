package com.beltetec.app;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltetec.app.wxapi.WXEntryActivity;
import com.beltetec.base.SessionManager;
import com.beltetec.vo.UserVo;
import com.tencent.mm.opensdk.WeChatSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import standin.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AppApiServer server;

    @Before
    public void setUp() {
        server = AppApiServer.start();
        AdConfig.baseUrl = server.baseUrl;
        // A code left from another test would start a login on resume.
        AdConfig.loginCode = null;
        AdUtils.sdkInitialized = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the login screen and waits for the server config. */
    private ActivityController<LoginActivity> launch() throws Exception {
        // Without clearing it first, the await could pass on a config left by an earlier launch.
        AdConfig.adConfig = null;
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> AdConfig.adConfig != null);
        return controller;
    }

    @Test
    public void configIsAppliedAndANewerVersionOffered() throws Exception {
        // Publishes a version 2 release with notes and a 100-byte payload, which the update dialog
        // shows as "V2" plus the notes.
        server.release(2, true, "修复了已知问题", new byte[100]);
        launch();
        assertEquals("5001121", AdConfig.adConfig.getAppId());
        assertEquals("102100001", AdConfig.adIds.getFeed());
        // The server's default channel turns ads and GroMore on and is not a market channel.
        assertTrue(AdConfig.adEnabled && AdConfig.gromoreEnabled && !AdConfig.isMarket);
        assertTrue(dialogTexts().contains("V2"));
        assertTrue(dialogTexts().contains("修复了已知问题"));
    }

    @Test
    public void privacyConsentIsAskedUntilAgreed() throws Exception {
        LoginActivity first = launch().get();
        // Declining the terms finishes the activity.
        click(first.privacyDialog.getWindow().getDecorView(), "不同意");
        assertTrue(first.isFinishing());

        LoginActivity second = launch().get();
        click(second.privacyDialog.getWindow().getDecorView(), "同意");
        // Agreeing records consent in the ad preferences and starts the ad SDK straight away.
        assertTrue(AdUtils.getPreferences(second).getBoolean("isAgree", false));
        assertTrue(AdUtils.sdkInitialized);

        // With consent stored, a later launch shows no privacy dialog.
        assertNull(launch().get().privacyDialog);
    }

    @Test
    public void weChatCodeLogsInStoresTheSessionAndOpensTheGame() throws Exception {
        // A market channel leaves ads off, as AdSdkInitTest shows, so no splash is started ahead
        // of the game. Stored consent skips the privacy dialog.
        server.channel.addProperty("isMarket", 1);
        AdUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAgree", true).commit();
        ActivityController<LoginActivity> controller = launch();
        LoginActivity activity = controller.get();
        click(activity.findViewById(R.id.layout_login), "微信登录");

        // The WeChat tap is seen as an activity started on the application, carrying the intent
        // that WXEntryActivity then handles.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        // The code arrives while the login screen is paused, and resuming makes it send the code
        // to the server.
        controller.pause().resume();

        SessionManager session = new SessionManager(activity);
        await(() -> session.getUser() != null);
        UserVo user = session.getUser();
        // The session user's token and id are copied into the static config used by later API
        // calls, and the server knows that token.
        assertEquals(user.getToken(), AdConfig.token);
        assertEquals(String.valueOf(user.getId()), AdConfig.uid);
        assertTrue(server.users.containsKey(user.getToken()));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void antiAddictionChannelOpensTheGameThroughTheCheck() throws Exception {
        // ysdkState 1 sends the login through the anti-addiction check before the game opens.
        server.channel.addProperty("ysdkState", 1);
        server.channel.addProperty("isMarket", 1);
        AdUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAgree", true).commit();
        ActivityController<LoginActivity> controller = launch();
        LoginActivity activity = controller.get();
        // A code issued directly stands in for the WeChat round trip and is picked up on resume.
        AdConfig.loginCode = WeChatSignIn.issueCode("YOUR_WECHAT_APP_ID");
        controller.pause().resume();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This path finishes without ever creating the loading dialog.
        assertNull(activity.loadingDialog);
    }
}
