/*
 * Bundles an anti-addiction result, the visitor login data and the callback to notify, so the
 * three can be stored and passed together.
 */
package app.zenvario.model;

import ysdk.zenvario.AntiAddictCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 防沉迷结果、游客登录信息与回调的组合
 */
public class PendingInstruction {
    public PendingInstruction(AntiAddictRet ret, LoginJudgeRequest visitorResult, AntiAddictCallback listener) {
        result = ret;
        this.listener = listener;
        this.visitorResult = visitorResult;
    }
    public AntiAddictRet result;
    public AntiAddictCallback listener;
    public LoginJudgeRequest visitorResult;
}
