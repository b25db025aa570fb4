package com.tencent.ysdk.shell.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's settings and switches. A key is looked up in this order: a JVM system property of the
 * same name (runs point the hosts at local stand-in servers that way), the server's sdk_conf saved
 * for the current user, assets/ysdkconf.ini, then the caller's default.
 */
public class ConfigManager {
    public static final String INI_FILE = "ysdkconf.ini";
    public static final String SP_NAME = "ysdk_sdk_conf";

    private static volatile ConfigManager instance;

    public final Properties ini = new Properties();
    public JSONObject serverConf = new JSONObject();
    /** Platform 0 and no openid: the user before login, whose settings a new start reads. */
    public String user = "0_";
    public Context context;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /** Reads the ini from the assets and the server config saved for the current user. */
    public synchronized void load(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Cleared first so a reload drops keys no longer in the ini; if the file cannot be read it
        // stays empty.
        ini.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(INI_FILE);
            ini.load(in);
        } catch (Exception e) {
            Logger2.error("YSDK_CONFIG", "read " + INI_FILE + " failed: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Uses the current user key, "0_" on a first load.
        serverConf = readSaved();
    }

    private void ensureLoaded() {
        // Loads lazily from SdkConfig's context; until that exists, only system properties and
        // callers' defaults answer.
        if (context == null && SdkConfig.getInstance().getContext() != null) {
            load(SdkConfig.getInstance().getContext());
        }
    }

    private JSONObject readSaved() {
        try {
            // One key per user, e.g. platform 1 and openid "abc" read "sdk_conf_1_abc".
            String saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("sdk_conf_" + user, "");
            if (saved.length() > 0) {
                return new JSONObject(saved);
            }
        } catch (Exception e) {
            Logger2.error("YSDK_CONFIG", "bad saved sdk_conf: " + e);
        }
        // A missing or unparsable saved config counts as none.
        return new JSONObject();
    }

    /** Later saves and reads use the server config of this user (platform 0 and "" before login). */
    public synchronized void setUser(int platform, String openId) {
        ensureLoaded();
        // A null openId counts as "", so platform 0 with null gives the pre-login key "0_".
        user = platform + "_" + (openId == null ? "" : openId);
        // Without a context, the old serverConf stays until load reads it for the new user.
        if (context != null) {
            serverConf = readSaved();
        }
    }

    /** Keeps the server's sdk_conf (a JSON object of keys and values) for the current user. */
    public synchronized void saveConfig(String sdkConf) {
        ensureLoaded();
        try {
            // Parsed before saving, so bad JSON changes neither memory nor storage.
            serverConf = new JSONObject(sdkConf);
        } catch (Exception e) {
            Logger2.error("YSDK_CONFIG", "bad sdk_conf: " + e);
            return;
        }
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously, so the value is on disk when this returns.
            sp.edit().putString("sdk_conf_" + user, sdkConf).commit();
        }
    }

    public synchronized String get(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        ensureLoaded();
        if (serverConf.has(key)) {
            // Server values come back untrimmed, unlike ini values.
            return serverConf.optString(key);
        }
        value = ini.getProperty(key);
        // null when no layer has the key; callers supply the default.
        return value == null ? null : value.trim();
    }

    public static String getString(String key, String defValue) {
        String value = getInstance().get(key);
        return value == null ? defValue : value;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getInstance().get(key);
        // "true" in any case, or "1"; an unknown value falls to defValue.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defValue;
    }

    public static int getInt(String key, int defValue) {
        try {
            // A missing key (null) or a non-number gives defValue; ini values are trimmed first,
            // server values are not.
            return Integer.parseInt(getInstance().get(key));
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void printAll() {
        ConfigManager manager = getInstance();
        manager.ensureLoaded();
        for (Map.Entry entry : manager.ini.entrySet()) {
            Logger2.info("YSDK_CONFIG", "ini " + entry.getKey() + "=" + entry.getValue());
        }
        Iterator<String> keys = manager.serverConf.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Logger2.info("YSDK_CONFIG", "sdk_conf " + key + "=" + manager.serverConf.optString(key));
        }
    }
}
