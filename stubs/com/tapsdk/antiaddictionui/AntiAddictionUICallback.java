package com.tapsdk.antiaddictionui;

import java.util.Map;

/**
 * Stand-in for the TapTap anti-addiction UI callback: a result code and its extras.
 */
public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
