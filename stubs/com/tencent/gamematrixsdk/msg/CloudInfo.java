package com.tencent.gamematrixsdk.msg;

/** Stand-in for the cloud-game host SDK's description of the cloud device. */
public class CloudInfo {
    public String deviceId;
    public String identity;
}
