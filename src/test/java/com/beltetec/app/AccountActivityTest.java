package com.beltetec.app;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.dialogTexts;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetec.base.SessionManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;

import app.config.ad.AdConfig;
import app.crypto.RsaUtils;
import standin.AppApiServer;
import standin.PuzzleGame;

/** The withdraw screen and its log. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private AppApiServer server;
    private PuzzleGame.Player player;

    @Before
    public void setUp() {
        server = AppApiServer.start();
        AdConfig.baseUrl = server.baseUrl;
        RsaUtils.key = server.publicKey;
        JsonObject user = new JsonObject();
        user.addProperty("id", 7);
        user.addProperty("token", "t7");
        server.users.put("t7", user);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(user.toString());
        player = server.game.player("7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void balanceAndOptionsShownAndTheSelectedOneWithdrawn() throws Exception {
        // 250.999 gold shows as ≈2.50元, which is 2.50999 cut to two places rather than rounded up
        // to 2.51.
        player.gold = new BigDecimal("250.999");
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.balance_amount);
        await(() -> "≈2.50元".equals(balance.getText().toString()));
        RecyclerView grid = activity.findViewById(R.id.selectable_item_view);
        assertEquals(Arrays.asList("0.3元", "1元", "5元"), texts(grid));
        // The first option starts selected, and clicking another moves the single selection to it.
        assertTrue(grid.getChildAt(0).isSelected());
        grid.getChildAt(1).performClick();
        assertTrue(grid.getChildAt(1).isSelected());
        assertFalse(grid.getChildAt(0).isSelected());

        View button = activity.findViewById(R.id.withdraw_button);
        button.performClick();
        // Right after the click, the button is disabled and a countdown is shown until the
        // cooldown ends.
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countdown_text).getVisibility());
        await(() -> dialogTexts().contains("提现申请已提交") && "≈1.50元".equals(balance.getText().toString()));
        // The 1元 option costs 100 gold, so 250.999 becomes 150.999, shown as ≈1.50元.
        assertEquals(new BigDecimal("150.999"), player.gold);
        // Idling the main looper for five seconds runs the countdown out, and the button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(button.isEnabled());

        activity.findViewById(R.id.withdraw_log).performClick();
        assertEquals(AccountLogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logListFilled() throws Exception {
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("amount", new BigDecimal("1.25"));
        withdrawal.addProperty("stateText", "已到账");
        withdrawal.addProperty("createDate", "2024-05-02 10:00");
        // The server serves this record as player 7's withdrawal history, which the log screen
        // fetches on start.
        player.withdrawals.add(withdrawal);
        AccountLogActivity activity = Robolectric.buildActivity(AccountLogActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.withdraw_list);
        await(() -> list.getChildCount() == 1);
        // amounts are shown to one place, rounded down
        assertEquals(Arrays.asList("已到账", "2024-05-02 10:00", "1.2"), texts(list));
    }
}
