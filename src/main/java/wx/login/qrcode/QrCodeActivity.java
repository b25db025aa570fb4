package wx.login.qrcode;

import android.app.Activity;
import android.os.Bundle;

import app.report.SdkUtils;

/**
 * The WeChat QR-code login screen, opened by the WeChat login when the WeChat app is not
 * installed: it shows the QR code of QrCodePresenter until WeChat on a phone answers, and the
 * back key cancels the login.
 */
public class QrCodeActivity extends Activity {
    public QrCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkUtils.getLayoutId("com_tencent_ysdk_qrcode_login"));
        presenter = new QrCodePresenter(this);
        presenter.auth();
    }

    @Override
    public void onBackPressed() {
        // Not calling super keeps the back key from finishing the screen; the presenter's cancel
        // decides what follows.
        presenter.responseAuthCancel();
    }

    @Override
    protected void onDestroy() {
        // The presenter ends its login before the activity is torn down.
        presenter.endAuth();
        super.onDestroy();
    }
}
