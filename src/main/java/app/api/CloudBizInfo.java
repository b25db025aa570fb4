package app.api;

import app.cloud.login.CGInfo;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Cloud environment queries and events. CGInfo objects are registered with addListener and dropped
 * with removeListener.
 */
public interface CloudBizInfo {
    void addListener(CGInfo cgInfo);
    void removeListener(CGInfo cgInfo);
    String getCloudPlatformId();
    String getCloudBizId();
    String getCloudChannelId();
    boolean isCloudEnv();
    void sendGameEvent(String gameEvent);
    boolean isCloudSupported(ePlatform platform);
}
