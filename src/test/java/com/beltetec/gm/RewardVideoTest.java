/*
 * Each test starts user 7 at zero energy, so MainActivity opens with the low-energy notice, and
 * clicking the energy icon opens the recharge dialog whose button starts the reward video. Load
 * progress lives in the static AdState fields, cleared in setUp and read by the tests to follow a
 * load. open() turns the Intent MainActivity started into a RewardVideoActivity. When a video
 * closes it leaves its result in RewardVideoActivity.rewardEcpm; pausing and resuming the game
 * screen makes it settle that result with the server, which files each reported event in
 * player.plays by sid.
 */
package com.beltetec.gm;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.dialogTexts;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beltetec.app.MainActivity;
import com.beltetec.app.R;
import com.beltetec.base.SessionManager;
import com.beltetec.vo.AdConfigResponse;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ad.mediation.AdState;
import app.config.ad.AdConfig;
import app.core.ad.manager.RewardVideoManager;
import app.crypto.RsaUtils;
import app.http.GsonUtil;
import standin.AppApiServer;
import standin.PuzzleGame;

/** The recharge reward video on the game screen: loaded, shown, reported and paid out. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private AppApiServer server;
    private PuzzleGame.Player player;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), new GMAdConfig.Builder().setAppId("5001121").build());
        server = AppApiServer.start();
        AdConfig.baseUrl = AdConfig.imageBaseUrl = server.baseUrl;
        RsaUtils.key = server.publicKey;
        // Ad ids are parsed from the server's ad config JSON, so the reward code id is the one the
        // server hands out.
        AdConfig.adIds = GsonUtil.fromJson(server.ad, AdConfigResponse.class);
        AdConfig.adEnabled = true;
        AdState.rewardManager = null;
        // The reward load state is static and shared, so it is cleared to start with nothing
        // loading, cached or requested.
        AdState.rewardLoading = AdState.rewardCached = AdState.rewardShowRequested = false;
        JsonObject user = new JsonObject();
        user.addProperty("id", 7);
        user.addProperty("token", "t7");
        server.users.put("t7", user);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(user.toString());
        player = server.game.player("7");
        player.energy = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> dialogTexts().contains("体力不足，请先补充体力"));
        main.findViewById(R.id.energy_iv).performClick();
        await(() -> main.dialog != null && texts(main.dialog.getWindow().getDecorView()).contains("看视频补充体力"));
    }

    @After
    public void tearDown() {
        AdConfig.adEnabled = false;
        RewardVideoActivity.rewardEcpm = null;
        server.stop();
    }

    private RewardVideoActivity open() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Channel 1 is the energy channel the recharge dialog asks for.
        assertEquals(1, intent.getIntExtra("channelId", 0));
        return Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
    }

    private List<String> plays(String sid) {
        List<String> told = player.plays.get(sid);
        // The server holds no list for a sid that reported nothing, so an empty list stands in for
        // it.
        return told == null ? Collections.<String>emptyList() : told;
    }

    @Test
    public void rewardWatchedToTheEndPaysOut() throws Exception {
        // the first press loads the video, a second one while it loads waits for it
        click(main.dialog.getWindow().getDecorView(), "看视频补充体力");
        // The first press only starts the load.
        assertTrue(AdState.rewardLoading);
        click(main.dialog.getWindow().getDecorView(), "看视频补充体力");
        // One second lets the load finish and the waiting press open the video screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The manager behind this video, kept to compare its sid and to see it replaced
        // afterwards.
        RewardVideoManager shown = AdState.rewardManager;
        RewardVideoActivity video = open();
        View content = video.findViewById(android.R.id.content);
        // Clicking the ad reports a click; five seconds on the clock run the video to its end
        // before Close.
        click(content, "AD");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(content, "Close");
        assertTrue(video.isFinishing());
        String sid = RewardVideoActivity.rewardEcpm.getSid();
        // The result carries the sid of the ad that was shown, the key the server files its events
        // under.
        assertEquals(shown.adParams.sid, sid);

        // Resuming settles the pending result: the server pays 5 energy and collects the show,
        // click, complete, verify and close reports.
        controller.pause().resume();
        await(() -> texts(main.dialog.getWindow().getDecorView()).contains("体力到账"));
        assertEquals(5, player.energy);
        await(() -> plays(sid).containsAll(Arrays.asList("show", "click", "complete", "verify", "close")));
        // back on the game screen the next video is loaded
        assertNotSame(shown, AdState.rewardManager);
        // The show request is cleared once the video has played.
        assertFalse(AdState.rewardShowRequested);
    }

    @Test
    public void skippedVideoPaysNothing() throws Exception {
        click(main.dialog.getWindow().getDecorView(), "看视频补充体力");
        // Waiting until the video is cached makes the second press show it at once instead of
        // waiting on a load.
        await(() -> AdState.rewardCached);
        click(main.dialog.getWindow().getDecorView(), "看视频补充体力");
        RewardVideoActivity video = open();
        click(video.findViewById(android.R.id.content), "Skip");
        assertTrue(video.isFinishing());
        // A skipped video leaves an unverified result, which the activity answers with a no-reward
        // notice and no energy.
        assertEquals(0, (int) RewardVideoActivity.rewardEcpm.getIsVerify());
        String sid = RewardVideoActivity.rewardEcpm.getSid();

        controller.pause().resume();
        await(() -> dialogTexts().contains("视频未看完，不发放奖励"));
        assertEquals(0, player.energy);
        // The skip is still reported under the video's sid.
        await(() -> plays(sid).contains("skip"));
    }

    @Test
    public void failedLoadOpensNothingAndTheNextPressLoadsAgain() throws Exception {
        // With no reward code id the load fails: both flags end false and no video screen is
        // started.
        AdConfig.adIds.setReward(null);
        click(main.dialog.getWindow().getDecorView(), "看视频补充体力");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdState.rewardLoading);
        assertFalse(AdState.rewardCached);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Restoring an id lets the next press start a new load that ends cached, so one failure
        // does not block later tries.
        AdConfig.adIds.setReward("102100005");
        click(main.dialog.getWindow().getDecorView(), "看视频补充体力");
        await(() -> AdState.rewardCached);
    }
}
