/*
 * Passed to EventBus.execute by the bugly module's init. It writes the SDK version string into the
 * private "BuglySdkInfos" preferences under a fixed key, using a synchronous commit.
 */
package ysdk.bugly.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.SdkConfig;

public class BuglySdkInfoWriter implements Runnable {
    @Override
    public void run() {
        SharedPreferences loginCountSp = SdkConfig.getInstance().getContext().getSharedPreferences(
                "BuglySdkInfos", Context.MODE_PRIVATE); //Bugly用于记录用量信息的SP名称
        SharedPreferences.Editor loginCountEditor = loginCountSp.edit();
        String ysdkVer = SdkConfig.getInstance().getSdkVersion();
        loginCountEditor.putString("YOUR_BUGLY_SDK_APP_ID", ysdkVer); //第三方 SDK 编码，不同编码可记录多个信息
        loginCountEditor.commit();
    }
}
