/*
 * Mutable box for a screen image capturer, null until assigned.
 */
package app.share.ui;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ScreenCapturerHolder {
    public IScreenImageCapturer screenCapturer;
    public ScreenCapturerHolder(){}

}
