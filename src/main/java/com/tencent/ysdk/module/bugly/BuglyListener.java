package com.tencent.ysdk.module.bugly;

/** Supplied by the game to add its own message and data to a crash report. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
