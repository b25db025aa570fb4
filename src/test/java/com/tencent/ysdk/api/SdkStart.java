/*
 * Drives one QQ login through the SDK from start to answer. run starts a local backend, points the
 * SDK at it and then builds GameActivity. The activity's onCreate initialises the SDK and
 * registers itself as the user listener, and its onResume starts the QQ login while no answer has
 * arrived. The test takes the sign-in intent the game started, runs AssistActivity on it and hands
 * that activity's result back to the game. The game's onActivityResult forwards the result to the
 * SDK's user API, and the test then polls the main looper until OnLoginNotify stores the answer or
 * the time runs out.
 */
package com.tencent.ysdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.user.LoginManager;

import com.tencent.connect.common.AssistActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.SdkBackendServer;

/**
 * The SDK's example host: a plain activity plays the game's part under Robolectric, against the
 * SDK backend stand-in and the QQ sign-in stand-in. It starts the SDK, resumes it, logs in with
 * QQ through LoginManager and prints what the SDK answers. Run it with
 * {@code mvn -B test -Dtest=SdkStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStart {

    /** The game. */
    public static class GameActivity extends Activity implements UserListener {
        /**
         * Stays null until OnLoginNotify runs. It stops onResume from starting a second login and
         * ends the wait loop in run.
         */
        public UserLoginRet answer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The SDK is initialised and the listener set here in onCreate, so both are in place
            // before onResume starts the login.
            YSDKApi.init(this);
            LoginManager.getInstance().setUserListener(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            YSDKApi.onResume(this);
            // Only starts a login while no answer has arrived, so a later resume after a completed
            // login doesn't start another one.
            if (answer == null) {
                LoginManager.getInstance().login(ePlatform.QQ);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Hands the sign-in result to the SDK's user API, which is the step that completes the
            // QQ login and leads to OnLoginNotify.
            LoginManager.getInstance().getUserApi().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            answer = ret;
            System.out.println("OnLoginNotify: ret=" + ret.ret + " flag=" + ret.flag + " msg=" + ret.msg
                    + " platform=" + ret.platform + " open_id=" + ret.open_id
                    + " access token=" + ret.getAccessToken() + " pay token=" + ret.getPayToken());
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            System.out.println("OnWakeupNotify: " + ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            System.out.println("OnRelationNotify: " + ret);
        }
    }

    @Test
    public void run() throws Exception {
        SdkBackendServer server = SdkBackendServer.start();
        // Both settings are made before the activity is built, so they are already in place when
        // onCreate calls YSDKApi.init.
        System.setProperty("YSDK_URL", server.getUrl());
        BaseHttpRequest.domain = "";
        // The device's part: where the app's native libraries would be.
        Application app = RuntimeEnvironment.getApplication();
        // Points the application's native library folder at a real directory that getDir creates
        // (app_lib under the app's data folder).
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("YSDKApi.init: SDK " + YSDKApi.getVersion() + ", channel " + YSDKApi.getChannelId()
                + ", backend " + server.getUrl());

        // The QQ app's part: it signs in and answers the game's activity.
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this line let onResume's login start the sign-in activity for a result;
        // here its intent and request are taken.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // Only create() is run: the result code and intent that AssistActivity sets are then read
        // back from its shadow.
        Activity qq = Robolectric.buildActivity(AssistActivity.class, signIn.intent).create().get();
        // receiveResult calls the game's onActivityResult, which passes the result to the user API
        // as a device would.
        shadowOf(game).receiveResult(signIn.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        // Waits at most 1000 rounds of a looper idle plus 20 ms, about 20 seconds, and stops early
        // once answer is set; the loop itself never fails the test.
        for (int i = 0; i < 1000 && game.answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
    }
}
