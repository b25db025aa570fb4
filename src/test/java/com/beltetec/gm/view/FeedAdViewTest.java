/*
 * Tests that the profile screen's feed ad view shows the ad that the mediation SDK supplies,
 * reports its show and click to its listener, and empties itself after a dislike. Before each
 * test, setUp initialises the SDK with an app id, turns ads on, sets the feed ad code and stores a
 * logged-in user. tearDown turns ads off again and puts the native slot's style back. The helpers
 * build UserActivity and return its ad container, pick the first choice in the newest dialog, and
 * read the listener's callbacks back from the log in the order they were logged.
 */
package com.beltetec.gm.view;

import static com.beltetec.app.AppTests.click;
import static com.beltetec.app.AppTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.beltetec.app.R;
import com.beltetec.app.UserActivity;
import com.beltetec.base.SessionManager;
import com.beltetec.vo.AdConfigResponse;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ad.AdConfig;

/** The feed ad on the profile screen: shown as the ad SDK renders it, removed by a dislike. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdViewTest {
    @Before
    public void setUp() {
        GMMediationAdSdk.initialize(RuntimeEnvironment.getApplication(), new GMAdConfig.Builder().setAppId("5001121").build());
        AdConfig.adEnabled = true;
        AdConfig.adCodes = new AdConfigResponse();
        AdConfig.adCodes.setFeed("102100001");
        // The login is stored before show() builds UserActivity, so the profile screen is created
        // with a signed-in user.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin("{\"id\":7,\"nickname\":\"玩家7\",\"token\":\"t7\"}");
    }

    @After
    public void tearDown() {
        AdConfig.adEnabled = false;
        // configStyleType is static, so without this reset the express style set by the second
        // test would carry into every later test in the same run.
        GMAdSlotNative.configStyleType = GMAdSlotNative.TYPE_NATIVE;
    }

    private FeedAdView show() {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Idling the main looper runs the posted work, so the ad has been loaded and rendered into
        // the container before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.ad_container);
    }

    private static void dislike() {
        // Picks the first item of the dialog that the dislike control opened, then idles again so
        // that the removal posted after the choice has run before the caller checks the view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the ad's listener was told of the ad's show and clicks. */
    private static List<String> listenerTold() {
        List<String> told = new ArrayList<>();
        // Only messages under the FeedAd tag that start with onAd are kept, so other lines logged
        // under that tag don't change the expected lists.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeedAd")) {
            if (item.msg.startsWith("onAd")) told.add(item.msg);
        }
        return told;
    }

    @Test
    public void selfRenderedAdShownByItsImageModeClickedByItsButtonAndDislikeRemovesIt() {
        FeedAdView view = show();
        // the stand-in's self-rendered ads are large-image ads
        assertNotNull(view.findViewById(R.id.iv_listitem_image));
        assertTrue(texts(view).containsAll(Arrays.asList("AD", "A placeholder ad (102100001)", "Open")));
        // Rendering alone gives exactly one onAdShow, and the creative button adds a single
        // onAdClick after it.
        assertEquals(Arrays.asList("onAdShow"), listenerTold());
        view.findViewById(R.id.btn_listitem_creative).performClick();
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), listenerTold());
        view.findViewById(R.id.iv_listitem_dislike).performClick();
        dislike();
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void expressAdRenderedIntoItsContainerAndDislikeRemovesIt() {
        // Switches the slot to the express style before show(), so the SDK renders its own view
        // into ly_container instead of filling the self-rendered image layout.
        GMAdSlotNative.configStyleType = GMAdSlotNative.TYPE_EXPRESS_AD;
        FeedAdView view = show();
        ViewGroup container = view.findViewById(R.id.ly_container);
        assertEquals(1, container.getChildCount());
        // The express ad's control showing × is what opens the dislike dialog in this style.
        click(container, "×");
        dislike();
        assertEquals(0, view.getChildCount());
    }
}
