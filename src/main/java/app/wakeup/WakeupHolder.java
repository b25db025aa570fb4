package app.wakeup;

import app.thread.EventBus;

/**
 * Holds the shared EventBus; instance is volatile so a value set on one thread is seen by others.
 */
public class WakeupHolder {

    public static volatile WakeupHolder instance;

    public EventBus manager;

    public WakeupHolder() {
        this.manager = EventBus.getInstance();
    }
}
