/*
 * Game-facing message box entry point: a lazily created singleton that finds the module registered
 * under "msgBox" and forwards each show call to it. A ready MsgItem goes to showMsgItem and a JSON
 * string goes to setJsonData. When no MsgBoxModule is registered, both calls do nothing.
 */
package app.msgbox;

import app.module2.BaseModule;
import app.module2.ModuleRegistry;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

@YSDKSupportVersion("1.3.3")
public class MsgBoxManager implements IMsgBoxApi {

    public static volatile MsgBoxManager instance;

    public MsgBoxModule msgBoxModule = null;

    /**
     * The module is kept after the first successful lookup. While the registry is absent, or holds
     * no MsgBoxModule under that name, this returns null and the next call looks it up again.
     */
    public final MsgBoxModule getModule() {
        if (null == msgBoxModule) {
            final ModuleRegistry registry = ModuleRegistry.getInstance();
            if (null != registry) {
                final BaseModule module = registry.getModule("msgBox");
                if (module instanceof MsgBoxModule) {
                    msgBoxModule = (MsgBoxModule) module;
                }
            }
        }
        return msgBoxModule;
    }

    public static MsgBoxManager getInstance() {
        if (instance == null) {
            synchronized (MsgBoxManager.class) {
                if (instance == null) {
                    return instance = new MsgBoxManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(final MsgItem msg) {
        final MsgBoxModule module = getModule();
        if (null != module) {
            module.showMsgItem(msg);
        }
    }

    @Override
    public void showMsgBoxObj(final String msgJSON) {
        final MsgBoxModule module = getModule();
        if (null != module) {
            module.setJsonData(msgJSON);
        }
    }
}
