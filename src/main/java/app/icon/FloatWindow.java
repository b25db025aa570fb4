/*
 * Plain holder for reporting-event data, made only of public mutable fields with no behavior, so
 * callers fill and read them directly and unset fields keep Java's null or zero defaults.
 */
package app.icon;

import app.report2.StatEventType;

import java.util.Map;

public class FloatWindow {
    public String eventName;


    public String channel;
    public String message;

    public String tabName;

    public int reportType;

    public String errorCode;

    /**
     * Raw Map with no type arguments, so readers must cast keys and values themselves.
     */
    public Map params;


    public int status;


    public StatEventType statType;

    // The page-event fields that MenuPanel sets and SdkUtils.reportWithFullParams reports.
    public int type;
    public String action;
    public int level;
    public String value;
    public StatEventType eventType;
    public String target;

}
