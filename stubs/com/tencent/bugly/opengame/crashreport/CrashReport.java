package com.tencent.bugly.opengame.crashreport;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash report service's client. initCrashReport installs an uncaught-exception
 * handler: on a crash it asks the strategy's callback for its extra fields and data, keeps the
 * report (with the user id and device model set here) in {@link #reports} instead of sending it,
 * and then hands the crash to the handler that was there before.
 */
public class CrashReport {
    /** The reports made so far, oldest first. */
    public static final List<Report> reports = new ArrayList<>();
    public static String appId;
    public static String userId;
    public static String deviceModel;
    public static UserStrategy strategy;

    public static class Report {
        public String errorType;
        public String errorMessage;
        public String userId;
        public String deviceModel;
        public Map<String, String> extras;
        public byte[] extraData;
    }

    public static class CrashHandleCallback {
        /** Extra key-value fields for the report; none by default. */
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        public String appPackageName;
        public String appVersion;
        public String appChannel;
        public long appReportDelay;
        public CrashHandleCallback callback;

        public UserStrategy(Context context) {
            appPackageName = context.getPackageName();
        }

        public void setAppPackageName(String name) {
            appPackageName = name;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setAppReportDelay(long delayMs) {
            appReportDelay = delayMs;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * The debug flag and the strategy's report delay are never read here. In Bugly they turn on
     * its debug logging and put off its start.
     */
    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                report(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    /** Makes the report of one Java crash (crash type 0). */
    public static Report report(Throwable e) {
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        Report report = new Report();
        report.errorType = e.getClass().getName();
        report.errorMessage = String.valueOf(e.getMessage());
        report.userId = userId;
        report.deviceModel = deviceModel;
        CrashHandleCallback callback = strategy != null ? strategy.callback : null;
        if (callback != null) {
            report.extras = callback.onCrashHandleStart(0, report.errorType, report.errorMessage, stack.toString());
            report.extraData = callback.onCrashHandleStart2GetExtraDatas(0, report.errorType, report.errorMessage, stack.toString());
        }
        synchronized (reports) {
            reports.add(report);
        }
        return report;
    }
}
