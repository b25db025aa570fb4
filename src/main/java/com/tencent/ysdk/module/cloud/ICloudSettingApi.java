package com.tencent.ysdk.module.cloud;

/** The game's entry to the cloud settings. */
public interface ICloudSettingApi {
    void pullCloudSettings(int scene);

    String getSoMd5();

    void printAllConfig();
}
