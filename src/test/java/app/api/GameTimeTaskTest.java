/*
 * Checks GameTimeTask's ticks by moving its startTime back instead of waiting. Each onTimeout
 * records one beacon event (two in all), and getLimit goes from 1 to 5 once the play time passes
 * ten minutes.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.module2.ModuleRegistry;

import com.tencent.ydkbeacon.BeaconService;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTimeTaskTest {

    @Test
    public void theGameTimeIsReportedEachTickAndEveryFifthTickAfterTenMinutes() throws Exception {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ModuleRegistry.getInstance().loadModule("stat");
        BeaconService.getInstance().clear();
        GameTimeTask task = new GameTimeTask();
        // startTime is in seconds: 590 s back is just under ten minutes, so the limit stays 1.
        task.startTime -= 590;
        task.onTimeout();
        assertEquals(1, task.getLimit());
        // Another 20 s makes 610 s, past ten minutes, and the limit becomes 5.
        task.startTime -= 20;
        task.onTimeout();
        assertEquals(5, task.getLimit());

        List<BeaconService.Event> events = BeaconService.getInstance().getEvents();
        assertEquals(2, events.size());
        assertEquals("YSDK_Game_GameTime", events.get(0).code);
        // event_value is URL-encoded twice; a gameTime of 610 to 614 allows up to 4 s for the
        // test's own run.
        String value = URLDecoder.decode(URLDecoder.decode(events.get(1).params.get("event_value"), "UTF-8"), "UTF-8");
        assertTrue(value, value.matches(".*&gameTime=61[0-4]&.*"));
    }
}
