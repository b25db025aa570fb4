/*
 * Maps login-mode integers to handler instances in a static SparseArray that is filled once at
 * class load. Modes -1, 4 and 7 each get their own UnsupportedLoginHandler instance. A lookup for
 * any unlisted mode returns null, and callers must cast the raw values.
 */
package app.cloud.login;

import android.util.SparseArray;

import sdk.login.AsyncLoginHandler;
import sdk.login.GameInnerLoginHandler;
import sdk.login.PlatformFreeLoginHandler;
import sdk.login.UnsupportedLoginHandler;

public class HandlerRegistry {

    // Login handlers keyed by login mode
    public static final SparseArray handlers = new SparseArray();

    static {
        handlers.put(-1, new UnsupportedLoginHandler());
        handlers.put(1, new AsyncLoginHandler());
        handlers.put(4, new UnsupportedLoginHandler());
        handlers.put(5, new PlatformFreeLoginHandler());
        handlers.put(6, new GameInnerLoginHandler());
        handlers.put(7, new UnsupportedLoginHandler());
    }
}
