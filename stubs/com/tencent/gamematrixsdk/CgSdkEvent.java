package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

/** Stand-in for the cloud-game host SDK's callback: what the host tells the game. */
public interface CgSdkEvent {
    void onClientEvent(String event);

    void onCloudInfo(CloudInfo cloudInfo);

    void onDeviceInfo(DeviceInfo deviceInfo);
}
