/*
 * Shows the web payment page in a full-screen dialog and reports the outcome to a PayListener.
 * fillPayParams adds login-based account fields and a success redirect address to a caller's map,
 * and encodeParams turns the map into a query string. The constructor appends that string to the
 * sandbox or live payment page address and loads it in a WebView. The WebViewClient hands
 * app-launch links to outside apps and treats a load of the success redirect address as a finished
 * payment. The close button and H5PayKeyListener report a failure result instead.
 */
package app.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.report.SdkUtils;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

public class H5PayDialog extends Dialog {

    public static final int DEFAULT_CODE = 0;
    /**
     * Kept as a field so the WebViewClient, which is created outside the constructor, can report
     * success.
     */
    public PayListener payListener;

    public H5PayDialog(@NonNull Context context, String params, PayListener listener) {
        super(context);

        // Only an Activity context is set as the owner; with any other context the dialog is still
        // built.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        payListener = listener;

        WebView webView = new WebView(context);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // webViewClient is already set at this point, because instance field initializers run
        // after super() and before the rest of the constructor body.
        webView.setWebViewClient(webViewClient);

        // 生成webview的加载url
        String baseUrl = SdkConfig.getInstance().isSandbox() ?
                com.tencent.ysdk.shell.framework.config.ConfigManager.getString("H5_PAY_SANDBOX_URL", "https://sandbox.pay.qq.com/h5/index.shtml?") :
                com.tencent.ysdk.shell.framework.config.ConfigManager.getString("H5_PAY_URL", "https://pay.qq.com/h5/index.shtml?");

        // params is expected to be the output of encodeParams; both default base addresses end
        // with '?', so the two are joined directly.
        String url = TextHelper.concat(baseUrl, params);
        Logger2.info("YSDK.H5PayDialog", "url= " + url);
        // 打开h5充值界面
        webView.loadUrl(url);

        // 监听用户按键, 返回键返回上一页
        this.setOnKeyListener(new H5PayKeyListener(webView,listener));
        // The layout is inflated from the SDK's configured activity, not from the context passed
        // in.
        LayoutInflater inflater = LayoutInflater.from(SdkConfig.getInstance().getActivity());
        View view = inflater.inflate(SdkUtils.getLayoutId("com_tencent_ysdk_h5_pay_dialog"), null);
        setContentView(view);
        FrameLayout.LayoutParams mWebParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout contentLayout = findViewById(SdkUtils.getIdResIdDefault("com_tencent_h5_pay_webview_container"));
        // The WebView is created in code and placed in the container from the inflated layout,
        // filling it.
        contentLayout.addView(webView, mWebParams);

        View closeView = findViewById(SdkUtils.getIdResIdDefault("com_tencent_h5_pay_webview_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    PayRet ret = new PayRet();
                    ret.ret = 1;
                    // Closing reports ret 1 with flag 4003, the same result the back key gives
                    // when the page has no history.
                    ret.flag = 4003;
                    ret.msg = "pay error";
                    listener.OnPayNotify(ret);
                }
                dismiss();
            }
        });

        // 设置对话框属性
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params1 = window.getAttributes();
            // 填满屏幕
            params1.width = WindowManager.LayoutParams.MATCH_PARENT;
            params1.height = WindowManager.LayoutParams.MATCH_PARENT;

            // 底部展示
            window.setAttributes(params1);
            // The window fills the screen width and height and is anchored at the bottom.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.info("YSDK.H5PayDialog", "shouldOverrideUrlLoading url= " + url);
            // Links with the mqqapi, weixin or sms scheme are opened by an outside app through an
            // ACTION_VIEW intent, and the WebView does not load them.
            if (url != null && (url.startsWith("mqqapi://") || url.startsWith("weixin://") || url.startsWith("sms://"))) {
                // 唤起微信或者qq APP
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url != null && url.equals("https://pay.qq.com/YSDK_H5_PAY_SUCCESS_CALLBACK")) {
                // This address equals the su value set in fillPayParams, so reaching it marks a
                // completed payment. The dialog closes first, then the listener gets ret 0, flag 0
                // and payState 0.
                Logger2.info("YSDK.H5PayDialog", "shouldOverrideUrlLoading pay success");
                // 支付成功后会收到该回调
                dismiss();

                if (payListener != null) {
                    Logger2.info("YSDK.H5PayDialog", "notify pay result");
                    // 支付成功
                    PayRet ret = new PayRet();
                    ret.flag = 0;
                    ret.ret = 0;
                    ret.msg = "pay success";
                    ret.payState = 0;
                    payListener.OnPayNotify(ret);
                }
                return true;
            }
            // All other addresses load in the WebView as normal.
            return false;
        }
    };

    /**
     * The map is changed in place and returned. Only QQ and WX logins get the c, account,
     * sessionid, sessiontype, openid and openkey keys: QQ uses the pay token as openkey and WX
     * uses the access token. Any other platform gets only the shared keys.
     */
    public static Map fillPayParams(Map pageParams) {
        // 填充请求参数
        pageParams.put("m", "buy");

        UserLoginRet record = LoginManager.getInstance().getLoginRecord();

        if(record.platform == com.tencent.ysdk.framework.common.ePlatform.QQ.val()){
            pageParams.put("c", "game");
            pageParams.put("account", "qq");
            pageParams.put("sessionid","openid");
            pageParams.put("sessiontype", "kp_actoken");
            pageParams.put("openid", record.open_id);
            pageParams.put("openkey", record.getPayToken());
        } else if (record.platform == com.tencent.ysdk.framework.common.ePlatform.WX.val()){
            pageParams.put("c", "wechat_game");
            pageParams.put("account", "wechat");
            pageParams.put("sessionid","hy_gameid");
            pageParams.put("sessiontype", "wc_actoken");
            pageParams.put("openid", record.open_id);
            pageParams.put("openkey", record.getAccessToken());
        }

        pageParams.put("wxAppid", SdkConfig.getInstance().getWxAppId());
        // The same WeChat app id is sent under both keys.
        pageParams.put("wxAppid2", SdkConfig.getInstance().getWxAppId());
        pageParams.put("sandbox", SdkConfig.getInstance().isSandbox() ? "1" : "0");
        pageParams.put("appid", SdkConfig.getInstance().getAppId());
        pageParams.put("pf", record.pf);
        pageParams.put("pfkey", record.pf_key);

        // 充值成功跳转到的页面
        pageParams.put("su","https://pay.qq.com/YSDK_H5_PAY_SUCCESS_CALLBACK");
        return pageParams;
    }

    /**
     * Each value is UTF-8 URL-encoded, and every pair, including the last, ends with '&'; for
     * example {m=buy} gives "m=buy&". Keys are not encoded. An empty map gives an empty string,
     * and an encoding exception stops the loop but still returns the pairs built so far.
     */
    public static String encodeParams(Map params) {
        String url = "";
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder result = new StringBuilder();
        try {

            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet()) {
                String key = entry.getKey();
                String value = URLEncoder.encode(entry.getValue(), Charset.forName("UTF-8").name());
                // 填充参数部分
                result.append(key);
                result.append("=");
                result.append(value);
                result.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = result.toString();
        Logger2.info("YSDK.H5PayDialog", "generatePayParams url= " + url);
        return url;
    }
}
