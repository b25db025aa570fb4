package app.report2;

import java.util.Map;

/**
 * What StatManager hands events to: the module registered as "stat".
 */
public interface ReportChannel {
    String getReporterName();

    /**
     * Returns whether the event was accepted; a refusal is a false result, not an exception.
     */
    boolean reportBeaconEvent(String classId, boolean success, long duration, long nicolInt64, Map<String, String> userParams,
                              Map<String, String> units, boolean logCloseIfEventFull);
}
