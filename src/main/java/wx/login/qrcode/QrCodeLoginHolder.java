/*
 * Links the HTTP request for QR-code login parameters to the code that wants the result. The
 * request is given a QrResultListener, which reads the holder's current callback when the response
 * arrives and passes on either the signing parameters or the error.
 */
package wx.login.qrcode;

import app.login.wx.WxScanLoginResponse;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.http.HttpCallback;

/**
 * 持有请求微信登陆二维码的请求回调
 */
public class QrCodeLoginHolder {
    /**
     * Must be set before a response arrives. Because the listener reads this field at response
     * time, replacing it also redirects any request still pending.
     */
    public QrLoginCallback callback;

    /**
     * 收到请求回调后交给QrLoginCallback处理
     */
    public class QrResultListener implements HttpCallback {

        @Override
        public void onResponse(Object response) {
            WxScanLoginResponse wxScanLoginResponse = (WxScanLoginResponse) response;
            Logger2.info("QRCode", wxScanLoginResponse.toString());
            if (wxScanLoginResponse.ret == 0) {
                callback.onRequestQRCodeSucc(wxScanLoginResponse.appId, wxScanLoginResponse.scope, wxScanLoginResponse.nonceStr, wxScanLoginResponse.timestamp, wxScanLoginResponse.signature);
            } else {
                callback.onRequestQRCodeFail(wxScanLoginResponse.errorCode, wxScanLoginResponse.msg);
            }
        }
    }

    public interface QrLoginCallback {
        void onRequestQRCodeSucc(String appId, String scope, String nonceStr, String timestamp, String signature);

        void onRequestQRCodeFail(int errCode, String errMsg);
    }
}
