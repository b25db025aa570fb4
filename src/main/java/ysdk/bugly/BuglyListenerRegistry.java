/*
 * Lets a loaded module receive the game's BuglyListener for crash reports.
 */
package ysdk.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyListenerRegistry {
    void setBuglyListener(BuglyListener mBuglyListener);
}
