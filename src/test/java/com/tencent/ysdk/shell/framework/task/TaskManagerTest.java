/*
 * Tests TaskManager's counted tasks and their add and remove rules. The task's base is 0 and its
 * limit is 3, and getLimit is read once per tick, so the tick count is known at each timeout. With
 * ticks every 5 ms, the counts run 0, 1, 2, 3, giving the first timeout at tick 4, and then 1, 2,
 * 3, giving the second at tick 7.
 */
package com.tencent.ysdk.shell.framework.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void countedTaskTimesOutWhenItsCountReachesTheLimit() throws InterruptedException {
        final CountDownLatch twice = new CountDownLatch(2);
        final List<Integer> timeoutTicks = new CopyOnWriteArrayList<>();
        final int[] ticks = {0};
        Task task = new Task("counted") {
            @Override
            public int getBase() {
                return 0;
            }

            @Override
            public int getLimit() {
                ticks[0]++; // read once per tick
                return 3;
            }

            @Override
            public void onTimeout() {
                timeoutTicks.add(ticks[0]);
                twice.countDown();
            }
        };
        TaskManager manager = TaskManager.getInstance();
        // The interval is set on the shared instance before the task is added, so the seven ticks
        // pass in a few milliseconds.
        manager.timerMs = 5;
        // The first add returns 0. Adding the same task again returns -1 and does not queue a
        // second copy.
        assertEquals(0, manager.addTask(task));
        assertEquals(-1, manager.addTask(task));
        assertTrue(twice.await(5, TimeUnit.SECONDS));
        // Removing by name succeeds once; the second remove finds nothing and returns false.
        assertTrue(manager.removeTask("counted"));
        assertFalse(manager.removeTask("counted"));
        // The count starts at 0 and restarts at 1 after a timeout.
        assertEquals(4, (int) timeoutTicks.get(0));
        assertEquals(7, (int) timeoutTicks.get(1));
    }
}
