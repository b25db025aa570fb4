/*
 * Tests where SdkConfig and ConfigManager get their values. SdkConfig's domain and QQ app id come
 * from its ini, and a debug domain stored in the sp_data preferences replaces the HTTP domain on
 * the next init. ConfigManager keeps a server config saved per user. That config overrides ini
 * values, including SdkConfig's QQ app id, only while the same user is set.
 */
package com.tencent.ysdk.shell.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void domainComesFromTheIniUnlessTheDebugPanelStoredOne() {
        Context app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(app);
        assertEquals("https://sdk.example", SdkConfig.getInstance().getDomain());
        assertEquals("1000000000", SdkConfig.getInstance().getQqAppId());

        // commit() writes synchronously, so the init call on the next line already sees the debug
        // domain.
        app.getSharedPreferences("sp_data", 0).edit().putString("key_debug_http_domain", "https://ysdktest.qq.com").commit();
        SdkConfig.getInstance().init(app);
        assertEquals("https://ysdktest.qq.com", SdkConfig.getInstance().getHttpDomain());
    }

    @Test
    public void savedServerConfigOverridesTheIniForItsUserOnly() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ConfigManager config = ConfigManager.getInstance();
        config.setUser(1, "openA");
        assertTrue(ConfigManager.getBoolean("YSDK_ICON_SWITCH", true));
        // The string "0" reads as false and the number 7 reads as an int, and QQ_APP_ID also
        // replaces the app id that SdkConfig returns.
        config.saveConfig("{\"YSDK_ICON_SWITCH\":\"0\",\"YSDK_WAKE_TIMES\":7,\"QQ_APP_ID\":\"42\"}");
        assertFalse(ConfigManager.getBoolean("YSDK_ICON_SWITCH", true));
        assertEquals(7, ConfigManager.getInt("YSDK_WAKE_TIMES", 3));
        assertEquals("42", SdkConfig.getInstance().getQqAppId());

        // Switching to user 2 brings back the ini values, and switching back to user 1 restores 7,
        // so the saved config is kept per user.
        config.setUser(2, "openB");
        assertTrue(ConfigManager.getBoolean("YSDK_ICON_SWITCH", true));
        assertEquals("1000000000", SdkConfig.getInstance().getQqAppId());
        config.setUser(1, "openA");
        assertEquals(7, ConfigManager.getInt("YSDK_WAKE_TIMES", 3));
    }
}
