/*
 * Drives MainActivity under Robolectric against a local AppApiServer, whose PuzzleGame player
 * record is the game state the screen reads and changes. setUp logs user 7 in through
 * SessionManager and points AdConfig and RsaUtils at the server. start() builds the activity and
 * waits for a level or a dialog. Tests then drag jigsaw pieces with synthetic touch events, click
 * icons or pause and resume the activity, and check both the views and the player's level, energy
 * and gold. tearDown resets the static ad flag and pending video reward so later tests start
 * clean.
 */
package com.beltetec.app;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.dialogTexts;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.base.SessionManager;
import com.beltetec.gm.RewardVideoActivity;
import com.beltetec.vo.AdConfigResponse;
import com.beltetec.vo.RewardEcpm;
import com.example.jigsaw.TouchImageView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.config.ad.AdConfig;
import app.crypto.RsaUtils;
import app.jigsaw.model.PicInfo;
import app.ui.MainEcpmListener;
import app.view.puzzle.ViewPosition;
import standin.AppApiServer;
import standin.PuzzleGame;

/**
 * Native graphics gives bitmaps real pixels, which the tests need because they read colours out of
 * the cut piece bitmaps and the corner views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private AppApiServer server;
    /**
     * Server-side record of user 7; tests set its gold or energy before start() and afterwards
     * read back the level, energy and gold the server changed.
     */
    private PuzzleGame.Player player;
    /**
     * Kept so tests can pause and resume the activity, which is how a pending video reward is
     * delivered to it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = AppApiServer.start();
        // Base URL, image URL and RSA public key all come from this server, so the activity's
        // requests go to it, encrypted with the key it hands out.
        AdConfig.baseUrl = server.baseUrl;
        AdConfig.imageBaseUrl = server.baseUrl;
        RsaUtils.key = server.publicKey;
        // Only feed and banner ids are set; adEnabled stays off, and tests that want ads switch it
        // on themselves.
        AdConfig.adIds = new AdConfigResponse();
        AdConfig.adIds.setFeed("102100001");
        AdConfig.adIds.setBanner("102100002");
        JsonObject user = new JsonObject();
        user.addProperty("id", 7);
        user.addProperty("nickname", "玩家7");
        user.addProperty("token", "t7");
        server.users.put("t7", user);
        // The stored login carries token t7, the key under which server.users holds this user, so
        // the activity's requests resolve to user 7.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(user.toString());
        player = server.game.player("7");
    }

    @After
    public void tearDown() {
        // These statics outlive the activity, so they are reset for the next test: ads off and no
        // pending reward.
        AdConfig.adEnabled = false;
        RewardVideoActivity.rewardEcpm = null;
        server.stop();
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A dialog also counts as loaded, because a start with no energy ends in a notice dialog.
        await(() -> activity.levelText.length() > 0 || !dialogTexts().isEmpty());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TouchImageView[] pieces() {
        return new TouchImageView[]{activity.touchImage1, activity.touchImage2, activity.touchImage3};
    }

    /**
     * Corners are indexed 0 bottom-right, 1 bottom-left, 2 top-right, 3 top-left, the same order
     * cornerView and outerPixel use.
     */
    private boolean filled(int corner) {
        return new boolean[]{activity.bottomRightFilled, activity.bottomLeftFilled, activity.topRightFilled, activity.topLeftFilled}[corner];
    }

    private ImageView cornerView(int corner) {
        return new ImageView[]{activity.bottomRightImage, activity.bottomLeftImage, activity.topRightImage, activity.topLeftImage}[corner];
    }

    /** Drags the piece so that the dragged copy's top-left point lands on the corner's, dx to the right. */
    private void drop(TouchImageView piece, int corner, int dx) {
        // Finds the ViewPosition the piece's callback holds for this corner; if none matches,
        // target stays null and the drop throws a NullPointerException.
        ViewPosition target = null;
        for (Object position : ((MainEcpmListener) piece.touchUpCallback).viewInfos) {
            if (((ViewPosition) position).position == corner) target = (ViewPosition) position;
        }
        // Presses at (1, 1) inside the piece to start the drag before any move.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int[] location = new int[2];
        piece.getLocationOnScreen(location);
        // Event coordinates are relative to the piece, so the target's screen point is shifted by
        // the piece's screen location, and half the drag copy's size is added so that its top-left
        // lands on the target. With target x 300, piece at x 100, a copy 200 wide and dx 0: x =
        // 300 - 100 + 100 = 300.
        float x = target.x + dx - location[0] + piece.dragView.getWidth() / 2f;
        float y = target.y - location[1] + piece.dragView.getHeight() / 2f;
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The colour at the piece's outer corner, the corner of the whole image it was cut from. */
    private static int outerPixel(Bitmap piece, int corner) {
        // Left column for corners 1 and 3, top row for 2 and 3; e.g. corner 2 (top-right) reads x
        // = width - 1, y = 0.
        return piece.getPixel(corner == 1 || corner == 3 ? 0 : piece.getWidth() - 1, corner >= 2 ? 0 : piece.getHeight() - 1);
    }

    @Test
    public void levelIsLoadedAndItsImageCutIntoTheFourCorners() throws Exception {
        player.gold = new BigDecimal("12.5");
        start();
        await(() -> activity.touchImage3.getVisibility() == View.VISIBLE);

        assertEquals("第一关", text(R.id.level_text));
        // 12.5 gold set on the server is shown as "12"; the 5 energy is the server's value for a
        // new player.
        assertEquals("12", text(R.id.gold_txt));
        assertEquals("5", text(R.id.energy_txt));
        Set<Integer> corners = new HashSet<>();
        for (TouchImageView piece : pieces()) {
            PicInfo info = piece.picInfo;
            corners.add(info.index);
            assertFalse(filled(info.index));
            // OR-ing 0xFF000000 sets a full alpha byte, so the level-1 quarter colour is compared
            // as an opaque ARGB pixel.
            assertEquals(0xFF000000 | PuzzleGame.quarterColor(1, info.index), outerPixel(info.bitmap, info.index));
            // the pinwheel: top-left and bottom-right pieces lie wide, the other two stand tall
            assertEquals(info.index == 0 || info.index == 3, info.bitmap.getWidth() > info.bitmap.getHeight());
        }
        // Three distinct indices among 0..3 leave exactly one corner out; the loop finds it, and
        // the activity must show that corner already filled with its own quarter.
        assertEquals(3, corners.size());
        int given = -1;
        for (int corner = 0; corner < 4; corner++) {
            if (!corners.contains(corner)) given = corner;
        }
        assertTrue(filled(given));
        Bitmap shown = ((BitmapDrawable) cornerView(given).getDrawable()).getBitmap();
        assertEquals(0xFF000000 | PuzzleGame.quarterColor(1, given), outerPixel(shown, given));
    }

    @Test
    public void pieceDroppedOnAnotherCornerComesBackAndOnItsOwnFillsIt() throws Exception {
        start();
        await(() -> activity.touchImage1.getVisibility() == View.VISIBLE);
        TouchImageView piece = activity.touchImage1;
        int own = piece.picInfo.index;

        // A neighbouring corner, e.g. own 2 drops on 3: the piece comes back visible and nothing
        // fills.
        drop(piece, (own + 1) % 4, 0);
        assertEquals(View.VISIBLE, piece.getVisibility());
        assertFalse(filled(own));

        // just inside the left edge of the corner's catch area, in screen coordinates
        drop(piece, own, 2 - activity.imageWidth / 2);
        assertTrue(filled(own));
        assertEquals(View.INVISIBLE, piece.getVisibility());
        assertEquals(piece.picInfo.bitmap, ((BitmapDrawable) cornerView(own).getDrawable()).getBitmap());
    }

    @Test
    public void allFourPlacedPostsTheAnswerAndLoadsTheNextLevel() throws Exception {
        start();
        await(() -> activity.touchImage3.getVisibility() == View.VISIBLE);
        // Each piece goes to its own corner; with the given fourth corner the picture is complete
        // and the activity posts the answer.
        for (TouchImageView piece : pieces()) drop(piece, piece.picInfo.index, 0);

        // The answer and the next level's load both go through the server, so the test waits for
        // the new label and its third piece.
        await(() -> "第二关".equals(text(R.id.level_text)) && activity.touchImage3.getVisibility() == View.VISIBLE);
        assertEquals(2, player.level);
        // Energy drops from 5 to 4 across the answer.
        assertEquals("4", text(R.id.energy_txt));
        assertTrue(dialogTexts().contains("拼图正确，继续下一关"));
        // The new pieces are cut from the level-2 image, checked through one piece's outer corner.
        assertEquals(0xFF000000 | PuzzleGame.quarterColor(2, activity.touchImage1.picInfo.index),
                outerPixel(activity.touchImage1.picInfo.bitmap, activity.touchImage1.picInfo.index));

        // past the twentieth level the label says that all are cleared
        activity.levelIndex = 20;
        // loadLevel is called directly after moving the index, without answering a puzzle.
        activity.loadLevel();
        await(() -> "已全部通关".equals(text(R.id.level_text)));
    }

    @Test
    public void eachRewardChannelOpensItsDialog() throws Exception {
        start();
        await(() -> activity.touchImage3.getVisibility() == View.VISIBLE);

        // recharge: refused while energy is left, opened without it; the device is sent when asked
        activity.findViewById(R.id.energy_iv).performClick();
        await(() -> dialogTexts().contains("体力充足，无需补充"));
        // Only the server record changes, so the second click's different outcome comes from what
        // the server now reports.
        player.energy = 0;
        activity.findViewById(R.id.energy_iv).performClick();
        await(() -> activity.dialog != null && texts(activity.dialog.getWindow().getDecorView()).contains("补充体力"));
        await(() -> player.device != null);
        // A null view is passed; closing hides the dialog, which stays in activity.dialog for the
        // check.
        activity.closeDialog(null);
        assertFalse(activity.dialog.isShowing());

        activity.findViewById(R.id.gold_iv).performClick();
        await(() -> activity.dialog.isShowing() && texts(activity.dialog.getWindow().getDecorView()).contains("气泡红包"));
        activity.closeDialog(null);

        // pass: after an answer with ads on; closing it keeps the level that the answer loaded
        player.energy = 2;
        AdConfig.adEnabled = true;
        for (TouchImageView piece : pieces()) drop(piece, piece.picInfo.index, 0);
        await(() -> activity.dialog.isShowing() && texts(activity.dialog.getWindow().getDecorView()).contains("恭喜过关"));
        await(() -> "第二关".equals(text(R.id.level_text)));
        activity.closeDialog(null);
        // Gives background work time to post back, then runs what the main looper holds, so a
        // reload started by closing would show before the check.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("第二关", text(R.id.level_text));
    }

    @Test
    public void rewardsArePaidOutBackFromTheVideo() throws Exception {
        player.energy = 0;
        start();
        assertTrue(dialogTexts().contains("体力不足，请先补充体力"));

        activity.findViewById(R.id.energy_iv).performClick();
        await(() -> activity.dialog != null && activity.dialog.isShowing());
        // A verified result for channel 1, put where RewardVideoActivity leaves it when a video
        // ends; pausing and resuming make the activity pick it up.
        RewardVideoActivity.rewardEcpm = RewardEcpm.builder().isVerify(1).channelId(1).requestId("r1").preEcpm("900").build();
        controller.pause().resume();
        await(() -> texts(activity.dialog.getWindow().getDecorView()).contains("体力到账"));
        // Channel 1 pays energy, shown as "+5", and the dialog also fills in a creation date.
        assertEquals("+5", ((TextView) activity.dialog.findViewById(R.id.reward_amount_txt)).getText().toString());
        assertNotNull(((TextView) activity.dialog.findViewById(R.id.create_date_txt)).getText());
        // Closing this way also reloads, which brings back the first level with the 5 energy.
        activity.closeDialogAndReload(null);
        await(() -> "第一关".equals(text(R.id.level_text)));
        assertEquals("5", text(R.id.energy_txt));

        activity.findViewById(R.id.gold_iv).performClick();
        await(() -> texts(activity.dialog.getWindow().getDecorView()).contains("气泡红包"));
        // Channel 3 pays gold: the dialog shows "+12" while the server records 12.50.
        RewardVideoActivity.rewardEcpm = RewardEcpm.builder().isVerify(1).channelId(3).requestId("r2").preEcpm("1250").build();
        controller.pause().resume();
        await(() -> texts(activity.dialog.getWindow().getDecorView()).contains("金币到账"));
        assertEquals("+12", ((TextView) activity.dialog.findViewById(R.id.reward_amount_txt)).getText().toString());
        assertEquals(new BigDecimal("12.50"), player.gold);
    }

    @Test
    public void headerShowsTheUserAndOpensProfileAndAccount() throws Exception {
        AdConfig.adEnabled = true;
        start();
        assertEquals("玩家7", text(R.id.nickname_txt));
        assertEquals("UID:7", text(R.id.uid_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.energy_iv).getVisibility());
        activity.findViewById(R.id.mb).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // account screen.
        assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.gold_txt).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        start();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // Registering an app task gives the exit path a task to finish and remove, which the test
        // inspects.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only warns with a toast; the second comes at once, well inside two
        // seconds, and finishes the task.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(task).isFinishedAndRemoved());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }
}
