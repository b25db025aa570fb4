/*
 * Keeps a reference to the shared EventBus, taken when constructed.
 */
package app.wakeup;

import app.thread.EventBus;

public class WakeupHolder {

    public static volatile WakeupHolder instance;

    public EventBus executor;

    public WakeupHolder() {
        this.executor = EventBus.getInstance();
    }
}
