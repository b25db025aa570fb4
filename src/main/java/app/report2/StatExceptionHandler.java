package app.report2;

import app.storage.Logger2;

import java.util.Map;

/**
 * Handles a failure while an event's parameters are built: the event still goes out, with the
 * error noted in it when there is a parameter map.
 */
public class StatExceptionHandler {

    public static void handle(Map<String, String> params, Throwable e) {
        Logger2.error("YSDK_STAT", e);
        // A null map, as ReportHelper passes, means the error is only logged.
        if (params != null) {
            params.put("stat_error", e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
