/*
 * Declares the anti-addiction operations a handler supplies: lifecycle, test-mode and minor-limit
 * settings, listeners, login rule checks, online-time reporting and certification queries.
 * ZenvaRioManager takes the module registered as "zenvaRio" as its implementation when that module
 * implements this interface. The manager forwards calls to it, and falls back to false or a logged
 * warning when no such module exists.
 */
package app.zenvario;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

import ysdk.zenvario.AntiAddictCallback;

/**
 * 定义统一的防沉迷能力入口。
 */
public interface ZenvaRioHandler {
    void initialize();

    void release();

    void setTestMode(boolean isTest);

    void showServerData(String data);

    void setMinorLimit(boolean isMinor);

    void setAntiAddictListener(AntiAddictListener listener);

    int getLoginDuration();

    void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener paramAntiRegisterWindowCloseListener);

    void onRegisterWindowClosed();

    void reportOnlineTime(AntiAddictRet paramAntiAddictRet, long paramInt);

    boolean isCertified();

    boolean needsVerification();

    void startPlayTimer();

    /**
     * Through ZenvaRioManager this result becomes false when no handler is available.
     */
    boolean checkLoginRules(JSONObject userLoginRet, JSONObject glbConfig, final AntiAddictCallback antiAddictCallback, boolean forceReset);

    void notifyRetCode(int retCode, AntiAddictRet antiAddictRet);

    void queryCertification(QueryCertificationCallback queryCertificationCallback);

    void reset();

    boolean isAddictionRestricted();

    boolean isVisitor();
}
