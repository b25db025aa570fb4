package com.tencent.ysdk.shell.framework.prefs;

import android.content.SharedPreferences;

/** A Counter kept in a SharedPreferences file. */
public class PrefsCounter implements Counter {
    /**
     * The file that holds the counts, open to callers as it is.
     */
    public final SharedPreferences prefs;

    public PrefsCounter(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
