/*
 * Keyed periodic job driven by TaskManager ticks: a counter compared against getLimit, with
 * onTimeout called on a match.
 */
package com.tencent.ysdk.shell.framework.task;

public abstract class Task {
    private int count = 0;
    private String key = "";

    public Task(String key2) {
        setKey(key2);
    }

    public String getKey() {
        return this.key;
    }

    public final int getCount() {
        return this.count;
    }

    public final void increment() {
        this.count++;
    }

    public final void clearCount() {
        this.count = 0;
    }

    public void resetCount() {
        // With limit 10 and base 3 the count becomes 7, so only base more increments reach the
        // limit.
        this.count = getLimit() - getBase();
    }

    public void setKey(String key2) {
        this.key = key2;
    }

    public abstract int getBase();

    public abstract int getLimit();

    public abstract void onTimeout();
}
