/*
 * Gives every report of one process run the same session id and start time, plus the id of the run
 * before. Each getter calls start first, so whichever getter runs first creates the session, and
 * the values never change after that.
 */
package com.tencent.ysdk.shell.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The report session: one per process, started on first use. The id of the session before it is
 * kept in the "YSDK_STAT_CONFIG" preferences.
 */
public class ReportSession {
    private static String sessionId;
    private static String startTime;
    private static String lastSessionId = "";

    /**
     * synchronized and guarded by the sessionId check, so concurrent first calls create exactly
     * one session.
     */
    private static synchronized void start() {
        if (sessionId != null) {
            return;
        }
        // A random UUID without its dashes: 32 hex characters.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        startTime = String.valueOf(System.currentTimeMillis());
        Context context = SdkConfig.getInstance().getContext();
        // Without a context, the previous id stays "" and this id is not saved, so the next run
        // cannot see it.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("YSDK_STAT_CONFIG", Context.MODE_PRIVATE);
            // Read before the write, so it holds the last run's id and not this one.
            lastSessionId = sp.getString("session_id", "");
            sp.edit().putString("session_id", sessionId).apply();
        }
    }

    /** The previous session's id, "" on the first run. */
    public static String getLastSessionId() {
        start();
        return lastSessionId;
    }

    public static String getSessionId() {
        start();
        return sessionId;
    }

    /** The session's start, in milliseconds since the epoch. */
    public static String getStartTime() {
        start();
        return startTime;
    }
}
