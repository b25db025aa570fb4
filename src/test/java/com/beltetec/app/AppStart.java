package com.beltetec.app;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.dialogTexts;
import static com.beltetec.app.AppTests.texts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltetec.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.ad.AdConfig;
import standin.AppApiServer;

/**
 * Starts the app: the launcher activity under Robolectric against the stand-in API server, printing what
 * the screen shows, then agrees to the privacy terms and logs in with (the stand-in) WeChat.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        AppApiServer server = AppApiServer.start();
        System.out.println("stand-in API server at " + server.baseUrl);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        // The privacy dialog appears only after the server's config arrives, so the test waits for
        // it.
        await(() -> activity.privacyDialog != null);
        System.out.println("== login screen: " + texts(activity.findViewById(R.id.layout_login)));
        System.out.println("== dialog: " + dialogTexts());

        click(activity.privacyDialog.getWindow().getDecorView(), "同意");
        click(activity.findViewById(R.id.layout_login), "微信登录");
        // The login tap starts an activity whose intent carries the WeChat answer. Rebuilding
        // WXEntryActivity with that intent delivers the login code.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        System.out.println("== WeChat answered with code " + AdConfig.loginCode);
        // Pausing and resuming lets the login screen pick up the code it received while in the
        // background.
        controller.pause().resume();
        await(() -> activity.loadingDialog != null);
        System.out.println("== logged in as " + activity.sessionManager.getUser().getNickname() + ", dialog: " + dialogTexts());
        // Activities open one after another, for example a splash before the game, so each one is
        // read until a class name ends in .MainActivity.
        for (String opened = ""; !opened.endsWith(".MainActivity"); ) {
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            opened = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
            System.out.println("== opened " + opened);
        }
        server.stop();
    }
}
