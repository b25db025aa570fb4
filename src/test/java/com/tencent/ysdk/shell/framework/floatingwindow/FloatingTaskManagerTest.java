/*
 * Tests that FloatingTaskManager holds queued tasks while SdkConfig has no activity, and then runs
 * them on the main looper in the order they were added. Looper time is advanced with idleFor
 * rather than real sleeps.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatingTaskManagerTest {

    /**
     * Each task fails if it is run off the main looper, and records its type so the order of
     * execution can be checked.
     */
    private static FloatingTask task(final int type, final List<Integer> ran) {
        return new FloatingTask(type) {
            @Override
            public void execute() {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                ran.add(getTaskType());
            }
        };
    }

    @Test
    public void queuedTasksWaitForAnActivityThenRunInOrderOnTheUiThread() {
        SdkConfig.getInstance().setActivity(null);
        List<Integer> ran = new ArrayList<Integer>();
        FloatingTaskManager.getInstance().addTask(task(2, ran));
        FloatingTaskManager.getInstance().addTask(task(1, ran));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Two seconds of looper time with no activity set run nothing.
        assertEquals(0, ran.size());

        SdkConfig.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The tasks run as 2 then 1, the order they were added, not sorted by type.
        assertEquals(Arrays.asList(2, 1), ran);
    }
}
