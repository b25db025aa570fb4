/*
 * Floating debug panel inflated from a named layout, with one click handler that routes every
 * button by identity. The environment buttons write or remove the stored HTTP domain in shared
 * preferences. The copy button puts the controller's debug info on the clipboard as a single line,
 * and the remove button detaches the floating ball. The eight anti-addiction buttons each build a
 * simulated instruction through reportAntiAddict and hand it to the ZenvaRioManager handler, so
 * they only have an effect while that handler exists. DebugBallController.show fills in
 * windowManager before adding the panel, and close uses it to detach the panel.
 */
package app.debugpanel.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.zenvario.ZenvaRioHandler;
import app.zenvario.ZenvaRioManager;
import app.debugpanel.DebugBallController;
import app.report.SdkUtils;
import app.storage.Logger2;
import app.util.TextHelper;
import app.util2.ApplyMethodHolder;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugConfigView extends LinearLayout implements View.OnClickListener {

    public Context context;

    public Button closeButton;
    public Button formalButton;
    public Button testButton;
    public Button clearButton;
    public TextView infoText;
    public Button copyButton;
    public TextView removeIconText;

    /**
     * Set by DebugBallController.show just before the panel is added. It is null until then, in
     * which case close does nothing.
     */
    public WindowManager windowManager;

    /**
     * Inflates the layout into this view and resolves each widget by resource name through
     * SdkUtils. If a name's id is absent from the inflated layout, findViewById returns null and
     * the listener registration below fails with a NullPointerException.
     */
    public DebugConfigView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(
                SdkUtils.getLayoutId("com_tencent_ysdk_debug_config_view"),
                this
        );

        this.closeButton = (Button) this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_close_button")
        );
        this.formalButton = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_formal_button")
        );
        this.testButton = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_test_button")
        );
        this.clearButton = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_clear_button")
        );
        this.infoText = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_info_text")
        );
        this.copyButton = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_copy_button")
        );
        this.removeIconText = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_config_remove_icon")
        );

        loginTipsButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
        loginLogoutHalfHoursButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"));
        loginOpenUrlOneButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
        loginOpenUrlTwoButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));

        timeTipsButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
        timeLogoutButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"));
        timeOpenUrlOneButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
        timeOpenUrlTwoButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));

        // The panel itself is also a click target. Its clicks match no branch in onClick, so taps
        // on the background are consumed without effect.
        this.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIconText.setOnClickListener(this);

        loginTipsButton.setOnClickListener(this);
        loginLogoutHalfHoursButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);

        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);

        setGravity(Gravity.START);
    }

    /**
     * Packs the arguments into a JSON object, builds a SingleInstructionModel from it and wraps
     * that in an AntiAddictRet with an empty second argument. The result goes to the handler's
     * notifyRetCode with ret as the code. With no handler the instruction is built and then
     * dropped. A JSONException raised while building it is only logged with its message, so
     * nothing is sent and the button press does not throw.
     */
    public final void reportAntiAddict(int ret, int type, String title, String msg, int modal, String ruleFamily, String url) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("title", title);
            data.put("msg", msg);
            data.put("modal", modal);
            data.put("ruleFamily", ruleFamily);
            data.put("url", url);
            SingleInstructionModel instruction = new SingleInstructionModel(data);
            AntiAddictRet antiAddictRet = new AntiAddictRet(instruction, "");
            ZenvaRioHandler handler = ZenvaRioManager.getInstance().getHandler();
            if (handler != null) {
                handler.notifyRetCode(ret, antiAddictRet);
            }
        } catch (JSONException exception) {
            Logger2.log("DebugConfigView", "模拟防沉迷指令下发异常");
            Logger2.log("DebugConfigView", exception.getLocalizedMessage());
        }
    }

    /**
     * Uses the same lookup as buildDebugInfo: the handler's login duration in seconds, or -1 when
     * no handler is registered.
     */
    public final int getPlayedSeconds() {
        ZenvaRioHandler handler = ZenvaRioManager.getInstance().getHandler();
        return handler != null ? handler.getLoginDuration() : -1;
    }

    /**
     * Login-group buttons send ret code 1 and time-group buttons send ret code 2. Within each
     * group the type is 1 for the tips button, 2 for the logout button and 3 for both open-URL
     * buttons. The modal value is 0 for the tips button and the first open-URL button, and 1 for
     * the other two.
     */
    public Button loginTipsButton;
    public Button loginLogoutHalfHoursButton;
    public Button loginOpenUrlOneButton;
    public Button loginOpenUrlTwoButton;

    public Button timeTipsButton;
    public Button timeLogoutButton;
    public Button timeOpenUrlOneButton;
    public Button timeOpenUrlTwoButton;

    /**
     * Dispatches on reference identity against the stored widgets. A view that matches none of
     * them, such as the panel itself, falls through and nothing is done.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // Without a window manager the panel was never added by show, so there is nothing to
            // remove.
            if (windowManager != null) {
                windowManager.removeView(this);
            }
        } else if (view == testButton) {
            Objects.requireNonNull(DebugBallController.getInstance());

            // Stores the domain from ConfigManager under key_debug_http_domain, falling back to
            // the built-in default when the config has no DEBUG_TEST_URL. Only the preference
            // changes here, and the toast asks the user to restart.
            SdkUtils.putSharedPreference("key_debug_http_domain", com.tencent.ysdk.shell.framework.config.ConfigManager.getString("DEBUG_TEST_URL", "https://ysdktest.qq.com"));
            Toast.makeText(context, "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG).show(); // Toast.LENGTH_LONG = 显示较长时间
        } else if (view == formalButton) {
            Objects.requireNonNull(DebugBallController.getInstance());

            // Works like the test branch but reads DEBUG_FORMAL_URL, overwriting whatever domain
            // the test button stored.
            SdkUtils.putSharedPreference("key_debug_http_domain", com.tencent.ysdk.shell.framework.config.ConfigManager.getString("DEBUG_FORMAL_URL", "https://ysdk.qq.com"));
            Toast.makeText(context, "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (view == clearButton) {
            Objects.requireNonNull(DebugBallController.getInstance());

            // Removes the override directly from the sp_data preferences, so the domain from the
            // SDK's own configuration applies again.
            SharedPreferences.Editor spEditor = SdkConfig.getInstance().getContext().getSharedPreferences("sp_data", 0).edit();
            spEditor.remove("key_debug_http_domain");
            // Applies through the reflected apply Method when ApplyMethodHolder holds one, and
            // otherwise commits synchronously. If the reflective call throws one of the caught
            // exceptions, commit is used instead, so the removal is still written.
            Method applyMethod = ApplyMethodHolder.applyMethod;
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(spEditor);
                } else {
                    spEditor.commit();
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
                spEditor.commit();
            }
            Toast.makeText(context, "已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (view == copyButton) {
            DebugBallController ballController = DebugBallController.getInstance();
            Objects.requireNonNull(ballController);
            // The debug info is rebuilt at copy time and its newlines become commas. For example,
            // 'pkgName: a\nappid: b' becomes 'pkgName: a,appid: b', giving a single-line clip.
            ClipboardManager clipboardManager = (ClipboardManager) SdkConfig.getInstance().getCurrentContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", DebugBallController.getInstance().buildDebugInfo().replace("\n", ",")));
            Toast.makeText(this.context, "已复制进剪切板", Toast.LENGTH_LONG).show();
        } else if (view == removeIconText) {
            // 移除悬浮按钮
            DebugIconView iconView = DebugBallController.getInstance().iconView;
            // Hides the ball, detaches it from the window it was added to, and clears its manager
            // reference. Removal leaves the view without a parent, so a later ShowPanelTask run
            // takes the addView branch again with a fresh manager.
            iconView.setVisibility(View.GONE);
            WindowManager iconWindowManager = iconView.windowManager;
            if (iconWindowManager != null) {
                iconWindowManager.removeView(iconView);
            }
            iconView.windowManager = null;

            Toast.makeText(context, "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
        } else if (view == loginTipsButton) {
            // The message embeds getPlayedSeconds. When no handler exists that value is -1, but
            // reportAntiAddict then also finds no handler and sends nothing.
            String str = TextHelper.newBuilder("您今天的游戏时长为").append(getPlayedSeconds())
                    .append("秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。").toString();
            reportAntiAddict(1, 1, "登录-游戏温馨提示", str, 0, "xg_work_tip", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == loginLogoutHalfHoursButton) {
            String str = TextHelper.newBuilder("您今天的游戏时长为").append(getPlayedSeconds())
                    .append("秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。").toString();
            reportAntiAddict(1, 2, "登录-游戏温馨提示", str, 1, "xg_work_noplay", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == loginOpenUrlOneButton) {
            // The open-URL buttons send a fixed label instead of a duration message. All eight
            // buttons pass the same URL argument.
            String str = "登录时长OPENURl==1";
            reportAntiAddict(1, 3, "登录-游戏温馨提示", str, 0, "xg_holiday_tip", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == loginOpenUrlTwoButton) {
            String str = "登录时长OPENURl != 1";
            reportAntiAddict(1, 3, "登录-游戏温馨提示", str, 1, "xg_holiday_noplay", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == timeTipsButton) {
            String str = TextHelper.newBuilder("您今天的游戏时长为").append(getPlayedSeconds())
                    .append("秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。").toString();
            // Time-group counterpart of the login tips button, with the same message and ret 2.
            // All four time buttons share this ruleFamily.
            reportAntiAddict(2, 1, "时长-游戏温馨提示", str, 0, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == timeLogoutButton) {
            String str = TextHelper.newBuilder("您今天的游戏时长为").append(getPlayedSeconds())
                    .append("秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。").toString();
            reportAntiAddict(2, 2, "时长-游戏温馨提示", str, 1, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == timeOpenUrlOneButton) {
            String str = "登录时长OPENURl==1";
            reportAntiAddict(2, 3, "时长-游戏温馨提示", str, 0, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (view == timeOpenUrlTwoButton) {
            String str = "登录时长OPENURl != 1";
            reportAntiAddict(2, 3, "时长-游戏温馨提示", str, 1, "xg_alltime_noplaytime", "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HP_APP_ID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        }
    }
}
