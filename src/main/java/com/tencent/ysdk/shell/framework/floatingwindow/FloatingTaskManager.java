/*
 * Holds FloatingTask objects in a first-in, first-out list guarded by the manager's own monitor,
 * and drains them through a single Runnable posted to a main-looper Handler. addTask appends a
 * task and calls schedule. The scheduled flag keeps at most one post of runNext pending. Each run
 * clears that flag before it decides whether to post again, so every path that leaves tasks in the
 * list leaves exactly one post waiting.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.os.Handler;
import android.os.Looper;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.LinkedList;

/**
 * The queue of SDK popups. Tasks run on the UI thread in the order they were added, one per turn
 * of the main loop, once the SDK has an activity to show them over; until then the queue waits.
 */
public class FloatingTaskManager {
    private static final String TAG = "YSDK FloatingTask";
    /**
     * The wait between checks while SdkConfig has no activity; the queue polls at this rate, since
     * nothing wakes it when an activity appears.
     */
    private static final long WAIT_FOR_ACTIVITY_MS = 500L;
    private static volatile FloatingTaskManager instance;

    private final LinkedList<FloatingTask> tasks = new LinkedList<FloatingTask>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while runNext is posted and has not started yet. It is only read or written under the
     * manager's lock, because schedule is called only from synchronized code.
     */
    private boolean scheduled;

    private final Runnable runNext = new Runnable() {
        @Override
        public void run() {
            FloatingTask task;
            synchronized (FloatingTaskManager.this) {
                // Cleared first, so the schedule calls below, or an addTask racing this run, can
                // post again.
                scheduled = false;
                if (tasks.isEmpty()) {
                    return;
                }
                if (SdkConfig.getInstance().getActivity() == null) {
                    // The task stays at the head of the list, and the check repeats every 500 ms
                    // until an activity exists.
                    schedule(WAIT_FOR_ACTIVITY_MS);
                    return;
                }
                task = tasks.removeFirst();
                if (!tasks.isEmpty()) {
                    // Posting the next turn, instead of looping here, lets other main-thread work
                    // run between popups.
                    schedule(0L);
                }
            }
            Logger2.info(TAG, "run task type " + task.getTaskType());
            // Runs outside the lock, so other threads calling addTask are not blocked while the
            // popup is built.
            task.execute();
        }
    };

    public static FloatingTaskManager getInstance() {
        if (instance == null) {
            synchronized (FloatingTaskManager.class) {
                if (instance == null) {
                    instance = new FloatingTaskManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addTask(FloatingTask task) {
        Logger2.info(TAG, "add task type " + task.getTaskType());
        tasks.add(task);
        schedule(0L);
    }

    private void schedule(long delayMs) {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(runNext, delayMs);
        }
    }
}
