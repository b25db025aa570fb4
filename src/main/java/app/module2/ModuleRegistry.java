/*
 * Keeps a process-wide registry that turns module names into loaded BaseModule instances.
 * loadModule looks up the class in moduleClasses, checks configuration through canLoadModule,
 * creates the class by reflection, calls init and stores the result in modules under the class
 * lock. initModules marks the registry initialized and loads a fixed list in order. After that,
 * getModule loads any other registered name on first request; before it, getModule only returns
 * modules already loaded. refreshModules calls refresh on each loaded module, but only when
 * SdkConfig reports the test domain.
 */
package app.module2;

import android.text.TextUtils;

import app.report.SdkUtils;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.tips.IntegrationTips;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleRegistry {

    /**
     * 可加载的所有 module 列表
     */
    public static final HashMap moduleClasses = new HashMap();

    static {
        moduleClasses.put("user_qq", app.api.qq.QqUserModule.class);
        moduleClasses.put("user_wx", wx.login.WxLoginModule.class);
        moduleClasses.put("user_guest", app.dravebex.cloudgame.guest.GuestLoginModule.class);
        moduleClasses.put("user_free_login", app.login.freelogin.FreeLoginUserModule.class);
        moduleClasses.put("user", app.api.UserModule.class);
        moduleClasses.put("stat", app.report.beacon.BeaconReporter.class);
        moduleClasses.put("report", report.cgi.CgiReportModule.class);
        moduleClasses.put("bugly", ysdk.bugly.crash.BuglyCrashHandler.class);
        moduleClasses.put("pay", sandbox.config.PayModule.class);
        moduleClasses.put("icon", app.icon.IconModule.class);
        moduleClasses.put("belveNix", app.belvenix.model.BelveNixImpl.class);
        moduleClasses.put("torvaTec", app.torvatec.impl.TorvaTecModuleImpl.class);
        moduleClasses.put("msgBox", app.msgbox.display.MsgBoxModuleImpl.class);
        moduleClasses.put("share", app.sdk.lib.core.module.share.ui.ShareModule.class);
        moduleClasses.put("h5game", sdk.h5game.H5GameModule.class);
        moduleClasses.put("zenvaRio", zenvario.impl.AntiAddictModule.class);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile ModuleRegistry instance = null;

    /**
     * Maps a name to a module whose init has already completed; it is written only inside the
     * class lock in loadModule.
     */
    public final HashMap modules = new HashMap();
    /**
     * Until initModules sets this, getModule never triggers loading and returns null for any
     * module not yet loaded.
     */
    public boolean       initialized;

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新所有已加载的 Module
     */
    public void refreshModules() {
        // Outside the test domain, only a log line is written and no module is refreshed. An
        // exception from any module's refresh ends the loop, skips finishCheck and is printed.
        if (SdkConfig.getInstance().isTestDomain() == true) {
            try {
                IntegrationTips.startCheck();
                PermissionChecker.checkPermissions();
                Iterator it = modules.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    ((BaseModule) pairs.getValue()).refresh();
                }
                IntegrationTips.finishCheck();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            app.storage.Logger2.log("YSDK is using release domain");
        }
    }

    /**
     * 启动
     */
    public void initModules() {
        // The flag is set before loading, so a getModule call made from a module's init during
        // this sequence already loads on demand. The class lock is reentrant, so a nested load is
        // possible.
        this.initialized = true;
        loadModule("stat");
        loadModule("msgBox");
        loadModule("user_qq");  // QQ通用登录
        loadModule("user_wx");  // WX通用登录
        loadModule("user_guest");   //游客登录
        loadModule("user");  // User模块
        loadModule("user_free_login");
        loadModule("pay");
        loadModule("belveNix"); // 沉浸式图标
        loadModule("h5game");
        loadModule("icon");
    }

    /**
     * Returns null before initModules has run. It can also return null after a load attempt when
     * canLoadModule refuses the name or the class is not a BaseModule.
     */
    public BaseModule getModule(String moduleName) {
        BaseModule baseModule = (BaseModule) modules.get(moduleName);
        if (baseModule != null) {
            return baseModule;
        }
        if (!this.initialized) {
            return null;
        }
        loadModule(moduleName);
        return (BaseModule) modules.get(moduleName);
    }

    public final boolean isModuleLoaded(String moduleName) {
        // A key present with a null value counts as not loaded.
        if (modules.containsKey(moduleName) && modules.get(moduleName) != null) {
            app.storage.Logger2.logWithTag("ModuleManager", "moduleName is exist = " + moduleName);
            return true;
        }
        return false;
    }

    public final boolean canLoadModule(String moduleName) {
        // Only three names are gated, each on a blank app id from SdkConfig. A gated name shows an
        // integration tip and returns false; every other name is allowed.
        if (moduleName.equals("user_qq")
                && SdkUtils.isBlank(SdkConfig.getInstance().getQqAppId())) {
            // qq login
            IntegrationTips.tipMissingQqAppId();
            // 错误打印
            return false;
        }
        if (moduleName.equals("user_wx")
                && SdkUtils.isBlank(SdkConfig.getInstance().getWxAppId())) {
            // wx login
            IntegrationTips.tipMissingWxAppId();
            // 错误打印
            return false;
        }
        if (moduleName.equals("pay")
                && SdkUtils.isBlank(SdkConfig.getInstance().getPayAppId())) {
            // pay
            IntegrationTips.tipMissingPayAppId();
            // 错误打印
            return false;
        }
        return true;
    }

    public final void loadModule(String moduleName) {
        app.storage.Logger2.logWithTag("ModuleManager", "loadModuleByName " + moduleName);
        if (TextUtils.isEmpty(moduleName)) {
            //参数异常
            return;
        }
        // This unlocked check skips the lock for modules already loaded. The repeat check under
        // the lock stops two threads from both creating the same module.
        if (isModuleLoaded(moduleName)) {
            //module已加载
            return;
        }
        synchronized (ModuleRegistry.class) {
            //获取锁成功之后二次检查  防止不停调用有并发问题
            if (isModuleLoaded(moduleName)) {
                //module已加载
                return;
            }
            //根据moduleName 获取clazz
            Class clazz = (Class) moduleClasses.get(moduleName);
            try {
                if (canLoadModule(moduleName)) {
                    // newInstance needs an accessible no-argument constructor; its two checked
                    // failures are printed and the module stays unloaded. Objects that are not a
                    // BaseModule are created and then discarded. Because init runs before put, an
                    // exception from init leaves the module unstored.
                    Object moduleObj = clazz.newInstance();
                    // 添加到 modules map
                    if (moduleObj instanceof BaseModule) {
                        BaseModule baseModule = (BaseModule) moduleObj;
                        baseModule.init();
                        modules.put(moduleName, baseModule);
                    }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
