package app.api;

import app.cloud.login.CGInfo;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Cloud environment queries and events. launch logs in with a new CGInfo; setCgInfo only stores
 * it for the next login.
 */
public interface CloudBizInfo {
    void launch(CGInfo cgInfo);
    void setCgInfo(CGInfo cgInfo);
    String getCloudPlatformId();
    String getCloudBizId();
    String getCloudChannelId();
    boolean isCloudEnv();
    void sendGameEvent(String gameEvent);
    boolean cgInnerLogin(ePlatform platform);
}
