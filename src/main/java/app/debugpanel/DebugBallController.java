/*
 * Owns a single floating debug ball and a single configuration panel, both created from the UI
 * context on the first getInstance call. showBall posts ShowPanelTask to the main looper to attach
 * the ball. Tapping the ball calls show, which refreshes the panel's texts and then attaches the
 * panel or re-lays it out. Each attach first calls getWindowManager, so it uses the window service
 * of whatever context SdkConfig reports as current at that moment.
 */
package app.debugpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import app.zenvario.ZenvaRioHandler;
import app.zenvario.ZenvaRioManager;
import app.debugpanel.view.DebugConfigView;
import app.debugpanel.view.DebugIconView;
import app.report.SdkUtils;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.Objects;

public class DebugBallController {

    public static DebugBallController instance;

    /** The WindowManager of the context current at the last call (the screen showing the ball). */
    public static WindowManager windowManager;

    public DebugIconView iconView;

    public DebugConfigView configView;

    /**
     * The second null check runs inside the class lock, so two threads racing on the first call
     * build only one controller. Its views stay bound to the context captured on that first call.
     */
    public static DebugBallController getInstance() {
        if (instance == null) {
            synchronized (DebugBallController.class) {
                if (instance == null) {
                    instance = new DebugBallController(SdkConfig.getInstance().getUiContext());
                }
            }
        }
        return instance;
    }

    /**
     * Re-reads the current context on every call instead of caching it, and overwrites the static
     * field with the result.
     */
    public WindowManager getWindowManager() {
        windowManager = (WindowManager) SdkConfig.getInstance().getCurrentContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    /**
     * Writes one 'label: value' line per field, separated by newlines. The final value is the
     * anti-addiction duration in seconds.
     */
    public String buildDebugInfo() {
        StringBuilder builder = new StringBuilder();
        UserLoginRet ret = LoginManager.getInstance().getLoginRecord();
        builder.append("pkgName: ");
        builder.append(SdkConfig.getInstance().getPackageName());
        builder.append("\n");
        builder.append("appid: ");
        builder.append(SdkConfig.getInstance().getAppId());
        builder.append("\n");
        builder.append("ysdk_version: ");
        builder.append(SdkConfig.getInstance().getSdkVersion());
        builder.append("\n");
        builder.append("wx_appkey: ");
        builder.append(SdkConfig.getInstance().getWxAppKey());
        builder.append("\n");
        builder.append("qimei: ");
        builder.append(YSDKApi.getQImei());
        builder.append("\n");
        builder.append("qimei36: ");
        builder.append(YSDKApi.getQImei36());
        builder.append("\n");
        builder.append("openid: ");
        TextHelper.appendThree(builder, ret.open_id, "\n", "pf: ");
        TextHelper.appendThree(builder, ret.pf, "\n", "pfkey: ");
        builder.append(ret.pf_key).append("\n").append("防沉迷时长(秒，每5分钟刷新一次)：");
        // Stays -1 when no handler is registered, so the last line shows -1 instead of throwing.
        int loginDuration = -1;
        ZenvaRioHandler handler = ZenvaRioManager.getInstance().getHandler();
        if (handler != null) {
            loginDuration = handler.getLoginDuration();
        }
        return builder.append(loginDuration).toString();
    }

    public DebugBallController(Context context) {
        iconView = new DebugIconView(context);
        configView = new DebugConfigView(context);
    }

    /** Puts the debug ball on the screen (on the UI thread); a tap on it opens the panel (show). */
    public void showBall() {
        new Handler(Looper.getMainLooper()).post(new ShowPanelTask(this));
    }

    public void show() {
        // 显示配置面板
        DebugConfigView configView = this.configView;

        DebugConfigView debugConfigView = configView;
        Objects.requireNonNull(debugConfigView);
        // The domain and info text are refreshed on every call, so reopening the panel shows
        // current values rather than those from the first opening.
        TextView domainText = debugConfigView.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_current_domain_text")
        );
        Objects.requireNonNull(DebugBallController.getInstance());
        domainText.setText(SdkConfig.getInstance().getHttpDomain());

        debugConfigView.infoText.setText(DebugBallController.getInstance().buildDebugInfo());
        // The panel keeps this manager so its close button removes it from the same window it was
        // added to.
        debugConfigView.windowManager = DebugBallController.getInstance().getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1000);
        layoutParams.height = -2;
        layoutParams.width = -2;
        layoutParams.format = -3; // PixelFormat.TRANSLUCENT
        // An attached view has a parent, and WindowManager rejects adding it twice, so an already
        // open panel is only re-laid out.
        if (debugConfigView.getParent() == null) {
            debugConfigView.windowManager.addView(debugConfigView, layoutParams);
        } else {
            debugConfigView.windowManager.updateViewLayout(debugConfigView, layoutParams);
        }
    }
}
