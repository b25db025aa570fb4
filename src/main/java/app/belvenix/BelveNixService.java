/*
 * Operations the icon module must provide: running an icon's action by tag, reporting the icon
 * version, and sending red-point state to a registered listener.
 */
package app.belvenix;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public interface BelveNixService {

    /**
     * 执行图标对应的功能
     */
    public void performAction(String tag);


    /**
     * 执行图标对应的功能（附加参数）
     */
    public void performActionWithData(String tag, HashMap extraData);

    /**
     * 获取图标服务版本
     */
    public String getIconVersion();

    /**
     * 注册监听改变
     */
    public void regOnStateChangeListener(OnStateChangeListener onStateChangeListener);

    /**
     * Takes the module's internal red-point id, which is mapped to the icon's desc before reaching
     * the listener.
     */
    public void notifyStateChange(String innerID, boolean isRed);

}
