/*
 * Carries one QQ or QZone share for the share tasks: the client and listener come from the
 * constructor, while params stays null until set.
 */
package app.share.ui;

import app.sdk.lib.core.module.share.ui.ShareModule;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

public class QqShareRequest {
    public ShareModule.QQListener listener;
    public Bundle params;
    public Tencent tencent;

    public QqShareRequest(Tencent specifiedTencent, ShareModule.QQListener listener) {
        this.tencent = specifiedTencent;
        this.listener = listener;
    }
}
