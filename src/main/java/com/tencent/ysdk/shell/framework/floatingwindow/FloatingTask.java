package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * One SDK popup waiting in FloatingTaskManager's queue. The type tells the popups apart: 1 the
 * floating icon, 2 a message box window, 3 the login ad. execute runs on the UI thread.
 */
public abstract class FloatingTask {
    private final int taskType;

    /**
     * Type 0, which matches none of the three popup types.
     */
    public FloatingTask() {
        this(0);
    }

    public FloatingTask(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Runs once, on the UI thread, after the task has left the queue.
     */
    public abstract void execute();
}
