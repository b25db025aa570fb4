/*
 * Checks three decisions behind the floating icon: which screen edge SdkUtils.computeIconDockSide
 * picks for a point, how DefaultIconViewInterceptor.clampLocation moves a point out from under a
 * top notch, and which tabs MenuStaticInfoResponse keeps when parsing. Setup creates an Activity,
 * initialises SdkConfig with it and measures a 44 by 44 view, which the layout calls receive as
 * the icon.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import app.notch.IconNotchHelper;
import app.notch.NotchInfo;
import app.notch.vendor.DefaultNotchHelper;
import app.report.SdkUtils;
import app.util2.JsonWrapper;
import ui.icon.intercept.DefaultIconViewInterceptor;
import ui.icon.request.MenuStaticInfoResponse;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the floating icon's jobs rest on: the dock side, the notch clamp, which tabs the menu keeps. */
@RunWith(RobolectricTestRunner.class)
public class IconRulesTest {
    private Activity game;
    private View icon;

    @Before
    public void startTheGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(game);
        icon = new View(game);
        // Measured at exactly 44 px in both directions, so any method that reads the icon's
        // measured size sees 44.
        icon.measure(View.MeasureSpec.makeMeasureSpec(44, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(44, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void theIconDocksOnTheNearestEdgeOfThe320x470Screen() {
        Rect any = new Rect();
        // The cases give the side codes: x 10 is nearest the left (0), x 300 the right (1), y 5
        // the top (2), and y 440, 30 px from the bottom of a 470 screen, the bottom (3); the Rect
        // argument is not checked here.
        assertEquals(0, SdkUtils.computeIconDockSide(icon, 10, 200, any));
        assertEquals(1, SdkUtils.computeIconDockSide(icon, 300, 200, any));
        assertEquals(2, SdkUtils.computeIconDockSide(icon, 150, 5, any));
        assertEquals(3, SdkUtils.computeIconDockSide(icon, 150, 440, any));
    }

    @Test
    public void belowATopNotchTheIconIsKeptOutOfItOnlyWhereItIsUnderIt() {
        // The notch spans x 110 to 210 and y 0 to 30; getNotchHelper is overridden so the
        // interceptor sees this notch instead of querying the device.
        final NotchInfo notch = new NotchInfo(new Rect(110, 0, 210, 30));
        DefaultIconViewInterceptor interceptor = new DefaultIconViewInterceptor(SdkConfig.getInstance()) {
            @Override
            public IconNotchHelper getNotchHelper() {
                return context -> notch;
            }
        };
        Point under = new Point(120, 5);
        Point beside = new Point(10, 5);
        interceptor.clampLocation(icon, under, false);
        interceptor.clampLocation(icon, beside, false);
        // (120, 5) lies inside the notch's x range, so its y is pushed down to the notch bottom,
        // 30; (10, 5) is left of the notch and stays unchanged.
        assertEquals(new Point(120, 30), under);
        assertEquals(new Point(10, 5), beside);

        // The default helper should report no notch for the test activity.
        assertFalse(new DefaultNotchHelper().getNotchInfo(game).hasNotch);
    }

    @Test
    public void theMenuKeepsTabsWithoutARedPointAndDropsTheOnesTheServerHides() throws Exception {
        // Each tab fills uniq_id and then optional extra fields; the second tab's red_point has
        // show_me 0 and is expected to be dropped, while the first, which has no red_point, is
        // kept.
        String tab = "{\"uniq_id\":\"%s\",\"title\":\"t\",\"jmp_url\":\"http://h/p\",\"pic_url\":\"http://h/i\"%s}";
        String list = "[" + String.format(tab, "plain", "") + ","
                + String.format(tab, "hidden", ",\"red_point\":{\"show_me\":0}") + "]";
        MenuStaticInfoResponse response = new MenuStaticInfoResponse();
        response.parse(new JsonWrapper("{\"ret\":0,\"data\":{\"static\":{\"icon_can_be_showed\":1,\"menu_list\":"
                + list + "}}}"));
        assertEquals(1, response.menuItems.size());
        assertEquals("plain", response.menuItems.get(0).uniqId);
    }
}
