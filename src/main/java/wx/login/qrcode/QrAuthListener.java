/*
 * Receives WeChat's QR-code login callbacks and turns them into screen updates, report events and
 * a final hand-off to the user service. onAuthGotQrcode shows the decoded QR image and hides the
 * loading bar, onQrcodeScanned changes the tip text, and onAuthFinish hides the code, packs the
 * result into an Intent shaped like a WeChat response and closes the activity. All view state
 * lives in the presenter's QrCodeViews, whose flags stop each show or hide step from running
 * twice.
 */
package wx.login.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.storage.Logger2;
import app.util.TextHelper;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import app.user.LoginManager;

/**
 * 微信扫码授权过程的监听
 */
public class QrAuthListener implements OAuthListener {
    public final QrCodePresenter presenter;

    public QrAuthListener(QrCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAuthGotQrcode(String path, byte[] bytes) {
        Logger2.info("QRCode", "QRCode Path :" + path);
        TextHelper.logInfoWithValue("QRCode byte length :", bytes == null ? 0 : bytes.length,"QRCode");
        // While qrVisible is true, a later image is ignored, so only the first QR code is drawn. A
        // null byte array leaves the screen unchanged.
        if (!presenter.views.qrVisible && bytes != null) {
            presenter.views.qrImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            presenter.views.qrImage.setImageBitmap(bitmap);
            presenter.views.qrVisible = true;
            presenter.views.tipsText.setText("请用手机微信扫描二维码登录");
        }
        if (presenter.views.loadingVisible) {
            presenter.views.loadingVisible = false;
            presenter.views.loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onQrcodeScanned() {
        if (presenter.views.qrVisible) {
            presenter.views.tipsText.setText("请在手机上完成授权操作");
        }
        presenter.reportEvent("YSDK_User_Login_FirstScanLogin_WX_SCAN", "", 0, "", null, System.currentTimeMillis(), true);
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        Logger2.info("YSDK_LOGIN_WX", "wx auth finish " + errCode.name());
        if (presenter.views.qrVisible) {
            presenter.views.qrVisible = false;
            presenter.views.qrImage.setVisibility(View.INVISIBLE);
            presenter.views.tipsText.setText("");
        }
        int code = errCode.getCode();
        String errStr = errCode.name();
        Logger2.info("QRCode", "QRAuth responseAuthResult");
        Logger2.info("YSDK_LOGIN_WX", "wx responseAuthResult " + code + " , errStr : " + errStr);
        try {
            // The extras imitate a WeChat onResp callback for transaction YSDKAuthLogin. They
            // carry the numeric error code, its enum name and the auth code, so the user service
            // can handle a scan login like any other WeChat response.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_errCode", code);
            intent.putExtra("wx_errStr", errStr);
            intent.putExtra("wx_transaction", "YSDKAuthLogin");
            intent.putExtra("wx_code", authCode);
            // The auth code goes into the report's ticket slot.
            presenter.reportEvent("YSDK_User_Login_FirstScanLogin_WX_RESULT", authCode, code, errStr, null, System.currentTimeMillis(), true);
            Logger2.info("YSDK_LOGIN_WX", "wx handleIntent");
            LoginManager.getInstance().getUserService().handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if building or handling the Intent throws, so the QR screen closes once
            // auth has finished.
            presenter.activity.finish();
        }
    }
}
