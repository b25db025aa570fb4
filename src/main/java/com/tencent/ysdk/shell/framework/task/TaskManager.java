/*
 * Runs keyed tasks from one shared Timer that ticks every timerMs milliseconds, starting
 * immediately. Adding a task starts the timer if it is not running; each tick walks every task,
 * calls onTimeout when its count equals its limit and clears it, then increments the count. Puts,
 * removes and ticks synchronize on the task map so they do not overlap.
 */
package com.tencent.ysdk.shell.framework.task;

import app.storage.Logger;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {
    private static volatile TaskManager instance = null;
    public boolean started = false;
    public ConcurrentHashMap tasks = new ConcurrentHashMap();
    public Timer timer = null;
    /**
     * Read only when startTimer schedules, so changes after the timer starts have no effect.
     */
    public long timerMs = 60000;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    // Each tick fires the tasks whose count has reached their limit.
    public class TaskRunner extends TimerTask {
        private TaskRunner() {
        }

        @Override
        public void run() {
            synchronized (TaskManager.this.tasks) {
                for (Map.Entry e : (Set<Map.Entry>) TaskManager.this.tasks.entrySet()) {
                    Task task = (Task) e.getValue();
                    // With limit 3 and a fresh count of 0, ticks see 0,1,2,3 and fire on the
                    // fourth; after clearing and incrementing to 1, later fires come every third
                    // tick.
                    if (task.getCount() == task.getLimit()) {
                        task.onTimeout();
                        task.clearCount();
                    }
                    task.increment();
                }
            }
        }
    }

    public void startTimer() {
        if (!this.started) {
            this.timer = new Timer();
            this.timer.schedule(new TaskRunner(), 0, this.timerMs);
            this.started = true;
        }
    }

    public int addTask(Task task) {
        Logger.d("YSDK_TASK", "add task:" + task.getKey());
        int result = 0;
        // A duplicate key returns -1 and keeps the existing task, but still starts the timer if
        // needed.
        if (!this.tasks.containsKey(task.getKey())) {
            synchronized (this.tasks) {
                this.tasks.put(task.getKey(), task);
                task.clearCount();
            }
        } else {
            result = -1;
        }
        if (!this.started) {
            startTimer();
        }
        return result;
    }

    public Task findTask(String key) {
        if (this.tasks.containsKey(key)) {
            return (Task) this.tasks.get(key);
        }
        return null;
    }

    public Boolean removeTask(String key) {
        Logger.d("YSDK_TASK", "remove task:" + key);
        // The null check must come first because ConcurrentHashMap rejects null keys with an
        // exception.
        if (key == null || !this.tasks.containsKey(key)) {
            return false;
        }
        synchronized (this.tasks) {
            this.tasks.remove(key);
        }
        return true;
    }
}
