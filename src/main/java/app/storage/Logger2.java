/*
 * Every public method forwards to write with one of four priorities, so the many names are
 * synonyms by level: the debug forms, the info forms (logBool included), the warn forms and the
 * error forms. write picks the tag and turns the message into text, and dumpIntent builds one
 * debug line from an intent before handing it to write. Nothing is filtered by level here; what
 * reaches the log is up to android.util.Log.
 */
package app.storage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's one log facade over android.util.Log. The one-argument forms log under DEFAULT_TAG;
 * a Throwable message also logs its stack trace.
 */
public class Logger2 {
    public static final String DEFAULT_TAG = "YSDK";

    /**
     * Protected so Logger can extend it; all members are static, so no instance is needed.
     */
    protected Logger2() {
    }

    private static void write(int priority, String tag, Object msg) {
        // Only a null tag is replaced; an empty tag is passed on as is.
        String t = tag == null ? DEFAULT_TAG : tag;
        if (msg instanceof Throwable) {
            // A Throwable is written as its full stack trace, which includes its class, message
            // and causes.
            Log.println(priority, t, Log.getStackTraceString((Throwable) msg));
        } else {
            // Any other object goes through String.valueOf, so a null message logs the text
            // "null".
            Log.println(priority, t, String.valueOf(msg));
        }
    }

    /**
     * Debug level: d, debug, debugWithTag and logDebug.
     */
    public static void d(Object msg) { write(Log.DEBUG, null, msg); }

    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    public static void debug(Object msg) { write(Log.DEBUG, null, msg); }

    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    public static void debugWithTag(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    public static void logDebug(Object msg) { write(Log.DEBUG, null, msg); }

    public static void logDebug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    /**
     * Info level from here through logBool.
     */
    public static void i(Object msg) { write(Log.INFO, null, msg); }

    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void log(Object msg) { write(Log.INFO, null, msg); }

    public static void log(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void info(Object msg) { write(Log.INFO, null, msg); }

    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void logInfo(Object msg) { write(Log.INFO, null, msg); }

    public static void logInfo(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void logWithTag(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void logMessage(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void logNotice(String tag, Object msg) { write(Log.INFO, tag, msg); }

    /**
     * The boolean is boxed and logged as "true" or "false".
     */
    public static void logBool(String tag, boolean value) { write(Log.INFO, tag, value); }

    /**
     * Warn level from here through logWarning.
     */
    public static void warn(Object msg) { write(Log.WARN, null, msg); }

    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg); }

    public static void warnWithTag(String tag, Object msg) { write(Log.WARN, tag, msg); }

    public static void warnMessage(Object msg) { write(Log.WARN, null, msg); }

    public static void logWarn(String tag, Object msg) { write(Log.WARN, tag, msg); }

    public static void logWarning(Object msg) { write(Log.WARN, null, msg); }

    public static void logWarning(String tag, Object msg) { write(Log.WARN, tag, msg); }

    /**
     * Error level from here through alert.
     */
    public static void e(Object msg) { write(Log.ERROR, null, msg); }

    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void error(Object msg) { write(Log.ERROR, null, msg); }

    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void errorWithTag(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void errorMessage(Object msg) { write(Log.ERROR, null, msg); }

    public static void logError(Object msg) { write(Log.ERROR, null, msg); }

    public static void logError(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void logException(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void exception(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void severe(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void alert(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    /** Logs the intent's action, data and every extra. */
    public static void dumpIntent(String tag, Intent intent) {
        // A null intent logs a note instead of failing.
        if (intent == null) {
            write(Log.DEBUG, tag, "intent is null");
            return;
        }
        StringBuilder sb = new StringBuilder("intent action=").append(intent.getAction())
                .append(" data=").append(intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras appear in the Bundle's key order, each as key=value separated by spaces; a
            // null value prints as "null".
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        // The whole dump goes out as one debug line.
        write(Log.DEBUG, tag, sb.toString());
    }
}
