package com.tencent.ysdk.innerapi;

import app.report2.ReportHelper;

import java.util.Map;

/** What the SDK's dynamically loaded parts may call back into the SDK. */
public class DynamicInnerApi {
    /** Reports an event of the current user; the report carries the device info. */
    public static void reportApiEventWithDeviceInfo(String name, int ret, String msg, Map<String, String> params) {
        ReportHelper.reportEventWithUser(name, ret, msg, params, System.currentTimeMillis(), true);
    }
}
