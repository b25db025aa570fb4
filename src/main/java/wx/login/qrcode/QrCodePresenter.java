/*
 * Drives the WeChat QR-code login screen in two network steps. auth shows the loading bar and asks
 * the backend for signed QR parameters. On success, the WeChat diff-device OAuth object fetches
 * the QR code, with a QrAuthListener that updates the views and ends the flow. endAuth stops that
 * OAuth session, responseAuthCancel reports a user cancel as a WeChat response, and reportEvent
 * adds channel and scan-login fields to every step.
 */
package wx.login.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.login.wx.WxScanCodeLoginRequest;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger2;
import app.user.LoginManager;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登陆二维码逻辑的落点
 */
public class QrCodePresenter implements IQRCodePresenter {
    public QrCodeViews views;
    public QrCodeLoginHolder loginHolder;
    public Activity activity;
    public IDiffDevOAuth diffDevOAuth;

    /**
     * activity is assigned before QrCodeViews is built because the QrCodeViews constructor reads
     * it back from this presenter.
     */
    public QrCodePresenter(Activity mActivity) {
        this.activity = mActivity;
        views = new QrCodeViews(this);
        loginHolder = new QrCodeLoginHolder();
    }

    @Override
    public void auth() {
        Logger2.info("QRCode", "QRAuth Start");
        Logger2.info("YSDK_LOGIN_WX", "wx qr auth");
        try {
            if (!views.loadingVisible) {
                views.loadingVisible = true;
                views.loadingBar.setVisibility(View.VISIBLE);
            }
            requestQrCode();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // Anything thrown while starting is reported as the START event with code -1000
            // instead of 0.
            e.printStackTrace();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", -1000, "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    public final void requestQrCode() {
        Logger2.info("QRCode", "QRAuth requestQRCodeParam");
        //向后台请求二维码参数
        loginHolder.callback = new QrCodeLoginHolder.QrLoginCallback() {
            @Override
            public void onRequestQRCodeSucc(String appId, String scope, String nonceStr, String timestamp, String signature) {
                Logger2.info("YSDK_LOGIN_WX", "wx request qr succ");
                Logger2.info("QRCode", "QRAuth requestQRCode");
                Logger2.info("YSDK_LOGIN_WX", "wx auth");
                // The OAuth object is created once and reused by later successful requests, and
                // endAuth depends on it to stop the session.
                if (null == diffDevOAuth) {
                    diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
                }
                diffDevOAuth.auth(appId, scope, nonceStr, timestamp, signature, new QrAuthListener(QrCodePresenter.this));

                reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", 0, "", null, System.currentTimeMillis(), true);
            }

            @Override
            public void onRequestQRCodeFail(int errCode, String errMsg) {
                Logger2.info("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg " + errMsg);
                if (views.loadingVisible) {
                    views.loadingVisible = false;
                    views.loadingBar.setVisibility(View.INVISIBLE);
                }
                Logger2.error("QRCode", "ErrCode: " + errCode + " Err:" + errMsg);
                reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", errCode, errMsg, null, System.currentTimeMillis(), true);
            }
        };
        String appId = SdkConfig.getInstance().getWxAppId();
        // The nonce is a random signed long written in decimal, for example -4213 or 987654, so it
        // can start with a minus sign.
        String noncestr = String.valueOf(new SecureRandom().nextLong());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        // loginHolder.new ties the listener to this presenter's holder, so the response reaches
        // the callback set above.
        QrCodeLoginHolder.QrResultListener resultListener = loginHolder.new QrResultListener();
        WxScanCodeLoginRequest request = new WxScanCodeLoginRequest(
                appId,
                "snsapi_userinfo,snsapi_friend,snsapi_message",
                noncestr, resultListener);
        HttpManager.getInstance().send(request);
    }

    @Override
    public void endAuth() {
        Logger2.info("QRCode", "QRAuth Stop");
        // Still null if no parameter request has succeeded yet, and then there is nothing to stop.
        if (diffDevOAuth != null) {
            diffDevOAuth.stopAuth();
            diffDevOAuth.removeAllListeners();
        }
    }

    public void reportEvent(String eventId, String ticket, int errCode, String errMsg, Map<String, String> customMap, long costTime, boolean success) {
        StatEventType statEventType = StatEventType.Click;
        Map<String, String> map = new HashMap<>();
        try {
            // Concatenating with an empty string turns a null ticket into the text "null" instead
            // of throwing.
            map.put("ticket", "" + ticket);
            map.put("channel", SdkConfig.getInstance().getChannel());
            map.put("offerid", SdkConfig.getInstance().getOfferId());
            map.put("loginPlatform", "wx");
            map.put("loginType", "5");//扫码登陆上报5
            map.put("loginErrorCode", "" + errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ReportHelper.reportEventWithUser(eventId, errCode, errMsg, map, costTime, success);
        // A RESULT event also records the overall login outcome: Success when the code equals
        // WechatAuth_Err_OK's code, and Fail otherwise, so a cancel from responseAuthCancel counts
        // as Fail.
        if (eventId.equals("YSDK_User_Login_FirstScanLogin_WX_RESULT")) {
            ReportHelper.reportEventWithUserTarget(errCode == OAuthErrCode.WechatAuth_Err_OK.getCode() ? "YSDK_User_Login_Success" : "YSDK_User_Login_Fail", errCode, errMsg, map, costTime, success, statEventType, "");
        }
    }

    @Override
    public void responseAuthCancel() {
        Logger2.info("QRCode", "QRAuth responseAuthCancel");
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            // The cancel uses the same Intent shape as onAuthFinish in QrAuthListener, with an
            // empty auth code, so the user service sees it as a cancelled WeChat response.
            OAuthErrCode errCode = OAuthErrCode.WechatAuth_Err_Cancel;
            intent.putExtra("wx_errCode", errCode.getCode());
            intent.putExtra("wx_errStr", errCode.name());
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", "");

            LoginManager.getInstance().getUserService().handleIntent(intent);
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_RESULT", "", errCode.getCode(), errCode.name(), null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the screen even if handing off the cancel throws.
            activity.finish();
        }
    }
}
