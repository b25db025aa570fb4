/*
 * Declares five callbacks for an implementer: start, a countdown in seconds, an AntiAddictRet
 * result, exit and cancel.
 */
package ysdk.zenvario;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictCallback {

    void onAntiAddictStart();

    void onCountdown(int seconds);

    void onAntiAddictResult(AntiAddictRet antiAddictRet);

    void onAntiAddictExit();

    public void onAntiAddictCancel();
}
