package com.tencent.ysdk.framework.common;

/** The account platforms a user logs in with; val() is the id carried in login results. */
public enum ePlatform {
    None(0, "none"),
    QQ(1, "qq"),
    WX(2, "wx"),
    Guest(7, "guest"),
    FreeLogin(8, "freelogin");

    private final int value;
    private final String pf;

    ePlatform(int value, String pf) {
        this.value = value;
        this.pf = pf;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return pf;
    }

    public String platformStr() {
        return name() + "(" + value + ")";
    }

    /** The platform with this id; None for an id that names no platform. */
    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
