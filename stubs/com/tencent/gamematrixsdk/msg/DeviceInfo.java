package com.tencent.gamematrixsdk.msg;

/** Stand-in for the cloud-game host SDK's description of the player's device. */
public class DeviceInfo {
    public String qimei;
    public String imei;
    public String type;
    public String uevent;
    public String extra;
}
