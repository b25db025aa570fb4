/*
 * Tries to wake another application from this SDK. run sends a start-service intent to a fixed
 * component, then tryWake binds to it and, if binding fails, starts that package's
 * instrumentation. Each reported outcome is a YSDK_Wake_Up event tagged with the login record's
 * platform and open id. A failed instrumentation start resubmits the same task through EventBus
 * until retryCount reaches maxRetries, and only the last attempt reports.
 */
package app.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.report2.ReportHelper;
import app.thread.EventBus;
import app.user.LoginManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class WakeupTask implements Runnable {

    /**
     * Counts the resubmissions made so far. With maxRetries 2, tryWake is reached up to three
     * times before -1 is reported.
     */
    public int retryCount;
    public int maxRetries;

    public Context context;

    public EventBus manager;

    public WakeupTask(int maxRetries) {
        this.maxRetries = maxRetries;
        this.context = SdkConfig.getInstance().getContext();
        this.manager = EventBus.getInstance();
    }

    public Intent createIntent(Context context) {
        // The extras name the calling package and mark the source as ysdk. The same intent serves
        // both startService and bindService.
        Intent wakeupIntent = new Intent();
        wakeupIntent.putExtra("from", context.getPackageName());
        wakeupIntent.putExtra("via", "ysdk");
        wakeupIntent.setComponent(new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService"));
        return wakeupIntent;
    }

    /**
     * ysdk拉起统计方法
     *
     * @param param_IntCode 上报错误码
     * @param mpHashMap     附加信息
     */
    public void reportWakeUp(int param_IntCode, Map mpHashMap) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();

        ReportHelper.reportEvent("YSDK_Wake_Up",
                param_IntCode,
                "ysdk wake up yyb",
                loginRet.platform,
                loginRet.open_id,
                mpHashMap,
                System.currentTimeMillis(),
                true);
    }

    /**
     * 从ysdk拉醒应用宝
     */
    public boolean tryWake(Context context) {
        WakeupConnection serviceConnection = new WakeupConnection();
        // A successful bind is unbound at once, so no connection is held. It is reported with code
        // 0 and wake_up_type 0.
        if (context.bindService(createIntent(context), serviceConnection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(serviceConnection);

            // 拉起成功上报
            Map hashMap = new HashMap();
            hashMap.put("wake_up_type", Integer.toString(0));
            reportWakeUp(0, hashMap);

            return true; // 成功拉醒
        }

        // 失败拉醒instrumentation
        Bundle bundle = new Bundle();
        bundle.putString("from", context.getPackageName());
        bundle.putString("via", "ysdk");
        boolean startSucess = context.startInstrumentation(
                new ComponentName("com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation"),
                null,
                bundle);

        if (!startSucess) {
            if (retryCount < maxRetries) {
                retryCount++;
                this.manager.execute(this);
                return false; // instrumentation失败，准备重试
            }
        }

        // Reached on success or after retries run out: the code is 0 when instrumentation started
        // and -1 otherwise, with wake_up_type 1.
        int param_IntCode = !startSucess ? -1 : 0;
        // instrumentation拉起结果上报
        Map hashMap = new HashMap();
        hashMap.put("wake_up_type", Integer.toString(1));
        reportWakeUp(param_IntCode, hashMap);

        return startSucess; // 拉醒，成功或失败
    }

    @Override
    public void run() {
        try {
            if (context == null) {
                return;
            }

            // 拉起服务
            Intent wakeupIntent = createIntent(context);
            // Every run, retries included, sends startService before trying to bind.
            context.startService(wakeupIntent);

            // ServiceConnection的bindService拉起应用
            // Context的startInstrumentation拉起应用
            tryWake(context);

        } catch (Exception exception) {
            // Any exception from starting, binding or reporting goes to reportFailure instead of
            // escaping the runnable.
            ReportHelper.reportFailure(null, exception);
        }
    }

    public static class WakeupConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Do nothing
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Do nothing
        }
    }
}
