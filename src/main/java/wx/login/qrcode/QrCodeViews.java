/*
 * Looks up the QR screen's image, tip text and progress bar by resource name in the activity's own
 * package. It also holds the two visibility flags that QrAuthListener and QrCodePresenter check
 * before showing or hiding those views.
 */
package wx.login.qrcode;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.report.SdkUtils;

/**
 * 二维码相关的View元素
 */
public class QrCodeViews {
    public ImageView qrImage;
    public TextView tipsText;
    public ProgressBar loadingBar;//网络的请求的Bar
    public boolean qrVisible;//二维码是否可见
    public boolean loadingVisible;//网络请求状态（loading）是否可见


    public QrCodeViews(QrCodePresenter presenter) {
        Activity activity = presenter.activity;
        Resources resources = activity.getResources();
        String pkgName = activity.getPackageName();
        // The ids are resolved by name at run time, and findViewById returns null unless the
        // activity's current layout contains them.
        qrImage = activity.findViewById(SdkUtils.getIdResId(resources, "com_tencent_ysdk_qrCodeIm", pkgName));
        tipsText = activity.findViewById(SdkUtils.getIdResId(resources, "com_tencent_ysdk_tipsTv", pkgName));
        loadingBar = activity.findViewById(SdkUtils.getIdResId(resources, "com_tencent_ysdk_loadingIm", pkgName));
    }
}
