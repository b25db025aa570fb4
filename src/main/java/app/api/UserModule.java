/*
 * Routes login, wake-up and relation results from four login backends (QQ, WX, guest and a cloud
 * environment) to the game and to the internal login listeners. init() registers one listener
 * object per backend and builds the Handler that every notification passes through, so it must run
 * before any login, wake-up or relation path. Each backend listener rewrites the raw flag into a
 * smaller set of public codes, adjusts mLoginPlatform and the auto-login task, and then queues the
 * result through notifyGameLogin, dispatchWakeup or dispatchRelationRet. handleIntent classifies a
 * launch intent into a wake-up login type, and onResume acts on that type once and then resets it.
 * login, loginWithLocalRecord and loginWithLaunchRecord give a valid cloud launch record priority
 * and otherwise pick the backend from mLoginPlatform or mWakeupPlatform.
 */
package app.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import bridge.core.lib.internal.module.user.NativeUserListener;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import app.storage.Logger;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Iterator;

import app.util.TextHelper;

import app.storage.Logger2;
import app.report.SdkUtils;
import app.module2.BaseModule;
import app.sandbox.LoginAccountManager;
import app.pay.sandbox.SandboxConfig;
import ysdk.pipe.PipeClient;
import app.user.LoginListener;
import app.user.LoginManager;
import app.user.UserApi;
import app.cloud.login.CGInfo;
import app.cloud.login.LoginResultHandler;
import app.login.freelogin.CloudManager;
import app.dravebex.cloudgame.guest.GuestLoginManager;
import app.api.qq.QQUserLoginManager;
import wx.login.LoginRecordStore;

/**
 * 用户管理模块
 */
public class UserModule extends BaseModule implements UserApi {

    /** 用户注册的监听 */
    public UserListener userListener = null;
    /** 发送登录通知的Handler */
    public Handler handler = null;
    /**
     * Becomes true the first time setUserListener starts the SDK auto login; no shown code sets it
     * back, so auto login starts at most once for each instance.
     */
    public boolean autoLoginStarted = false;

    public UserModule() {
        moduleName = "user";
    }

    /**
     * Keeps 0 and 3201 and turns every other relation flag into -1. For example, 3201 stays 3201
     * and 1002 becomes -1. The module argument is not read.
     */
    public static int mapRelationRetFlag(UserModule userModule, int flag) {
        Logger2.debug("mapRelationRetFlag:" + flag);
        if (flag != 0 && flag != 3201) {
            flag = -1;
        }
        Logger2.debug("mapRelationRetFlag:" + flag);
        return flag;
    }

    @Override
    public void init() {
        Logger2.info("YSDK.UserModule", "UserModule init start");
        // The Handler is bound to the looper that the SDK config returns for index 0, so every
        // queued login, wake-up or relation callback runs on that looper's thread and not on the
        // caller's thread. handler stays null until this line, which is why init must come before
        // any dispatch.
        Looper messageLooper = com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getLooper(0);
        // 这里的Handler是用来执行发送消息带来的回调的
        handler = new MessageHandler(messageLooper);
        // QQ登录的通知
        QQUserLoginManager qqManager = QQUserLoginManager.getInstance();
        QqUserListener qqUserListener = new QqUserListener();
        Logger2.info("YSDK.QQApi", "setUserListener");
        // When a backend API is not yet available, its listener is not registered and the
        // backend's results never reach this module; only an error is logged.
        CloudLoginApi userModule = qqManager.getUserModule();
        if (userModule != null) {
            userModule.setUserListener(qqUserListener);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("setUserListener"));
        }
        // 微信登录的通知
        LoginRecordStore instance = LoginRecordStore.getInstance();
        WxUserListener wxUserListener = new WxUserListener();
        CloudLoginApi loginApi = instance.getLoginApi();
        if (loginApi != null) {
            loginApi.setUserListener(wxUserListener);
        } else {
            Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("setUserListener"));
        }
        // 游客登录通知
        GuestLoginManager guestManager = GuestLoginManager.getInstance();
        GuestUserListener guestUserListener = new GuestUserListener();
        CloudLoginApi guestLoginApi = guestManager.getLoginApi();
        if (guestLoginApi != null) {
            guestLoginApi.setUserListener(guestUserListener);
        } else {
            Logger2.info("YSDK_LOGIN_GUEST", SdkUtils.getNotInitMessage("setUserListener"));
        }
        // 免登录云环境通知
        CloudManager cloudManager = CloudManager.getInstance();
        // The cloud backend is given CloudManager itself as its listener, and FreeUserListener is
        // kept on CloudManager.listener instead of being registered directly.
        cloudManager.listener = new FreeUserListener();
        CloudLoginApi cloudLoginApi = cloudManager.getCloudLoginApi();
        if (cloudLoginApi != null) {
            cloudLoginApi.setUserListener(cloudManager);
        } else {
            Logger2.error("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("setUserListener"));
        }
        // 判断此次启动app时的登录平台
        UserLoginRet qqRet = QQUserLoginManager.getInstance().getLoginRet();
        UserLoginRet wxRet = LoginRecordStore.getInstance().getLoginRet();
        // Picks the starting platform from the stored QQ and WX records, where ret 0 marks a
        // usable record. When only one is usable, that platform wins. When both are usable, the
        // newer update_timestamp wins and a tie goes to WX. When neither is usable, mLoginPlatform
        // keeps its field value, None.
        if (qqRet.ret == 0 && wxRet.ret != 0) {
            mLoginPlatform = ePlatform.QQ;
        } else if (qqRet.ret != 0 && wxRet.ret == 0) {
            mLoginPlatform = ePlatform.WX;
        } else if (qqRet.ret == 0 && wxRet.ret == 0) {
            if (qqRet.update_timestamp > wxRet.update_timestamp) {
                mLoginPlatform = ePlatform.QQ;
            } else {
                mLoginPlatform = ePlatform.WX;
            }
        }
        Logger2.info("YSDK.UserModule", TextHelper.newBuilder("mLoginPlatform= ").append(mLoginPlatform.pfStr()).toString());
        Logger2.info("YSDK.UserModule", "UserModule init end：" + mLoginPlatform.platformStr());
    }

    /**
     * Runs queued notifications on the looper given to it, so game callbacks arrive on that thread
     * in the order the messages were sent.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 carries a UserLoginRet, 2 a WakeupRet and 3 a UserRelationRet. The
            // cast depends on the sender using the matching code, and any other code is ignored.
            switch (msg.what) {
                case 1:
                    UserLoginRet loginRet = (UserLoginRet) msg.obj;
                    UserModule.this.notifyLoginAsync(loginRet);
                    break;
                case 2:
                    WakeupRet wakeupRet = (WakeupRet) msg.obj;
                    UserModule.this.notifyWakeupAsync(wakeupRet);
                    break;
                case 3:
                    UserRelationRet relationRet = (UserRelationRet) msg.obj;
                    UserModule.this.notifyRelationAsync(relationRet);
                    break;
            }
        }
    }

    /** 用户的唤端登录通知 */
    private void notifyWakeupAsync(WakeupRet wakeupRet) {
        Logger2.info("YSDK.UserModule", "notifyWakeupAsync start " + wakeupRet.toString());
        com.tencent.ysdk.shell.framework.tips.IntegrationTips.logWakeupNotifyTips();
        Logger2.info("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        // A Java listener set through setUserListener takes precedence. Without one, the result
        // goes to the native bridge, and the UnsatisfiedLinkError thrown when no native
        // implementation is linked is caught and logged, so the notification is dropped.
        if (userListener != null) {
            userListener.OnWakeupNotify(wakeupRet);
            Logger2.info("YSDK.UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                NativeUserListener.onWakeupNotify(wakeupRet);
                Logger2.info("YSDK.UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyWakeupAsync finished");
    }

    /** 用户关系链通知 */
    private void notifyRelationAsync(UserRelationRet relationRet) {
        Logger2.info("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger2.info("YSDK.UserModule", "notifyRelationAsync start " + relationRet.flag);
        com.tencent.ysdk.shell.framework.tips.IntegrationTips.logRelationNotifyTips();
        // Uses the same fallback as the wake-up path: the Java listener first, then the native
        // bridge, and the result is dropped with a warning if neither is available.
        if (userListener != null) {
            userListener.OnRelationNotify(relationRet);
            Logger2.info("YSDK.UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                NativeUserListener.onRelationNotify(relationRet);
                Logger2.info("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyRelationAsync finished");
    }

    /**
     * QQ登录操作的通知
     */
    public class QqUserListener implements UserListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // The flag is mapped before it is tested, so a raw success code such as 0 decides
            // success and any failure code becomes one of the public QQ codes.
            ret.flag = mapQqRetFlag(ret.flag);
            // 登录成功了,更新登录平台类型
            if (ret.flag == 0) {
                // Only a successful QQ login schedules the SDK auto-login task. Any other outcome
                // removes the task named YSDKAutoLogin so that a stale one cannot run.
                mLoginPlatform = ePlatform.QQ;
                // 调用YSDKAutoLogin
                com.tencent.ysdk.shell.framework.task.TaskManager.getInstance().addTask(new AutoLoginTask());
            } else {
                // 非登录成功,取消调用YSDKAutoLogin
                com.tencent.ysdk.shell.framework.task.TaskManager.getInstance().removeTask("YSDKAutoLogin");
            }
            // The game is notified first, then the shared result handler, then the test-account
            // manager. notifyGameLogin also replaces mLoginPlatform with the platform carried in
            // ret, so the value set above holds only if ret.platform matches.
            notifyGameLogin(ret);
            LoginResultHandler.getInstance().handleLoginResult(ret);
            // 测试账号管理类
            LoginAccountManager.getInstance().onLoginResult(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            dispatchWakeup(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Relation results from every backend go through the same flag mapping and then the
            // same handler message, code 3.
            ret.flag = UserModule.mapRelationRetFlag(UserModule.this, ret.flag);
            UserModule.dispatchRelationRet(UserModule.this, ret);
        }
    }

    /**
     * 微信登录操作的通知
     */
    public class WxUserListener implements UserListener {

        /** 微信登录监听器 */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Same sequence as the QQ listener, with the WX flag mapping and the WX platform.
            ret.flag = mapWxRetFlag(ret.flag);
            // 登录成功了,更新登录平台类型
            if (ret.flag == 0) {
                mLoginPlatform = ePlatform.WX;
                // 调用YSDKAutoLogin
                com.tencent.ysdk.shell.framework.task.TaskManager.getInstance().addTask(new AutoLoginTask());
            } else {
                // 非登录成功,取消调用YSDKAutoLogin
                com.tencent.ysdk.shell.framework.task.TaskManager.getInstance().removeTask("YSDKAutoLogin");
            }
            notifyGameLogin(ret);
            // 处理登录结果
            LoginResultHandler.getInstance().handleLoginResult(ret);
            LoginAccountManager.getInstance().onLoginResult(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            dispatchWakeup(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = UserModule.mapRelationRetFlag(UserModule.this, ret.flag);
            UserModule.dispatchRelationRet(UserModule.this, ret);
        }
    }

    /**
     * 免登录云环境操作的通知
     */
    public class FreeUserListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Cloud results collapse to 0, 3100 or 3104. Unlike QQ and WX, this listener never
            // schedules auto login and does not call the test-account manager.
            ret.flag = mapFreeRetFlag(ret.flag);
            Logger2.info("YSDK_LOGIN", TextHelper.newBuilder("UserModule#OnLoginNotify>>>flag:")
                    .append(ret.flag)
                    .toString());
            // Removed on every result, including success.
            com.tencent.ysdk.shell.framework.task.TaskManager.getInstance().removeTask("YSDKAutoLogin");
            notifyGameLogin(ret);
            LoginResultHandler.getInstance().handleLoginResult(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            dispatchWakeup(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationRetFlag(UserModule.this, ret.flag);
            dispatchRelationRet(UserModule.this, ret);
        }
    }

    /**
     * 游客登录操作的通知
     */
    public class GuestUserListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Guest flags map to 0, 3100, 3101, 3103 or 3000. Only notifyGameLogin receives the
            // result; the shared result handler and the test-account manager are not called.
            ret.flag = mapGuestRetFlag(ret.flag);
            if (ret.flag == 0) {
                mLoginPlatform = ePlatform.Guest;
            }
            // Auto login is never scheduled after a guest login, whatever the outcome.
            com.tencent.ysdk.shell.framework.task.TaskManager.getInstance().removeTask("YSDKAutoLogin");
            notifyGameLogin(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            dispatchWakeup(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationRetFlag(UserModule.this, ret.flag);
            dispatchRelationRet(UserModule.this, ret);
        }
    }


    /**
     * Queues the relation result as message 3 before the avatar is saved. Because the handler runs
     * later, the game may receive the object after the avatar step has already run.
     */
    public static void dispatchRelationRet(UserModule userModule, UserRelationRet relationRet) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = relationRet;
        userModule.handler.sendMessage(msg);
        // Only a successful result with info_type 1 saves the first person's openId, nickname and
        // middle picture. Any exception while reading that person is printed and swallowed, so it
        // cannot undo the message that was already queued.
        if (relationRet.ret == 0 && 1 == relationRet.info_type) {
            try {
                PersonInfo personInfo = relationRet.persons.firstElement();
                com.tencent.ysdk.shell.framework.AvatarLoader.getInstance().saveUserInfo(personInfo.openId, personInfo.nickName, personInfo.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        Logger2.info("YSDK.UserModule", "queryUserInfo");
        // Only QQ and WX are handled. For any other platform nothing is called and the listener is
        // never invoked.
        if (platform == ePlatform.QQ) {
            CloudLoginApi userModule = QQUserLoginManager.getInstance().getUserModule();
            if (userModule != null) {
                userModule.queryUserInfo(listener);
            } else {
                Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("queryUserInfo"));
            }
        } else if (platform == ePlatform.WX) {
            CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
            if (loginApi != null) {
                loginApi.queryUserInfo(listener);
            } else {
                Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("queryUserInfo"));
            }
        }
    }

    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In debug mode the result intent is dumped before it is offered to the backends.
        if (com.tencent.ysdk.shell.framework.SdkConfig.getInstance().isDebug()) {
            Logger2.dumpIntent("YSDK_DOCTOR", data);
        }
        //qq登录的作出处理
        boolean bOk = false;
        // The result is offered to the QQ backend and then to the cloud backend regardless of what
        // the first one returns; the booleans are only logged.
        CloudLoginApi userModule = QQUserLoginManager.getInstance().getUserModule();
        if (userModule != null) {
            bOk = userModule.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("onActivityResult"));
        }
        Logger2.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + bOk);
        //免登录云环境登录处理
        bOk = false;
        CloudLoginApi cloudLoginApi = CloudManager.getInstance().getCloudLoginApi();
        if (cloudLoginApi != null) {
            bOk = cloudLoginApi.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger2.error("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("onActivityResult"));
        }
        Logger2.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + bOk);
    }

    /** 使用拉起时的登录记录登录，支持免登录云环境和微信唤起 */
    public final void loginWithLaunchRecord() {
        // A valid cloud launch record takes priority over a wake-up platform. Otherwise only a WX
        // wake-up can log in from the launch record.
        CloudManager cloudManager = CloudManager.getInstance();
        if (cloudManager.isCloudLaunchInfoValid()) {
            CloudLoginApi cloudLoginApi = CloudManager.getInstance().getCloudLoginApi();
            if (cloudLoginApi != null) {
                cloudLoginApi.loginWithLaunchRecord();
            } else {
                Logger2.error("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("loginWithLaunchRecord"));
            }
        } else {
            // mWakeupPlatform is set by handleIntent, so this branch depends on handleIntent
            // having run for the current launch.
            if (mWakeupPlatform == ePlatform.WX) {
                Logger2.info("YSDK_LOGIN_CORE", "wx login with record");
                CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
                if (loginApi != null) {
                    loginApi.loginWithLaunchRecord();
                } else {
                    Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("loginWithLaunchRecord"));
                }
            } else {
                // 不是由微信唤起的，不能使用loginWithLaunchRecord
                UserLoginRet ret = new UserLoginRet();
                // Any other wake-up source, QQ included, is reported to the game as a failure with
                // ret 1 and flag 3100 instead of attempting a login.
                ret.ret = 1;
                ret.flag = 3100;
                notifyGameLogin(ret);
            }
        }
    }


    /**
     * 使用本地登录记录登录
     *
     * @param isAutoLogin 是否为自动登录
     */
    public final void loginWithLocalRecord(boolean isAutoLogin) {
        // Chooses the backend in this order: a valid cloud launch record, then mLoginPlatform (QQ,
        // WX or Guest). Without a usable platform the game receives ret 1 and flag 3100.
        Logger2.warn("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAutoLogin);
        boolean cloudLaunchInfoValid = CloudManager.getInstance().isCloudLaunchInfoValid();
        Logger2.info("YSDK.UserModule", TextHelper.newBuilder("loginWithLocalRecord ").append(mLoginPlatform.pfStr()).append(" , cloudLaunchInfoValid= ").append(cloudLaunchInfoValid).toString());
        if (cloudLaunchInfoValid) {
            Logger2.info("YSDK.UserModule", "loginWithLocalRecord isCloudLaunchInfoValid true");
            // 免登录云环境
            CloudManager cloudManager = CloudManager.getInstance();
            // The cloud business info receives the current cloud info before the local login
            // starts, so that login uses the record from this launch.
            cloudManager.getCloudBizInfo().setCgInfo(cloudManager.cloudInfo);
            CloudLoginApi cloudLoginApi = CloudManager.getInstance().getCloudLoginApi();
            if (cloudLoginApi != null) {
                cloudLoginApi.loginWithLocalRecord(isAutoLogin);
            } else {
                Logger2.error("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("loginWithLocalRecord"));
            }
        } else {
            // mLoginPlatform comes from init's comparison of stored records or from the last login
            // result, so this follows the most recent platform.
            if (mLoginPlatform == ePlatform.QQ) {
                CloudLoginApi userModule = QQUserLoginManager.getInstance().getUserModule();
                if (userModule != null) {
                    Logger2.info(" YSDK_LOGIN_QQ", "local login");
                    userModule.loginWithLocalRecord(isAutoLogin);
                } else {
                    Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("loginWithLocalRecord"));
                }
            } else if (mLoginPlatform == ePlatform.WX) {
                CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
                if (loginApi != null) {
                    Logger.d("YSDK_LOGIN_WX", "wx local login");
                    loginApi.loginWithLocalRecord(isAutoLogin);
                } else {
                    Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("loginWithLocalRecord"));
                }
            } else if (mLoginPlatform == ePlatform.Guest) {
                Logger2.info("YSDK_LOGIN_GUEST", "last login platform guest");
                Logger2.info("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
                CloudLoginApi guestLoginApi = GuestLoginManager.getInstance().getLoginApi();
                // A missing guest API is skipped without a log entry or a game notification.
                if (guestLoginApi != null) {
                    guestLoginApi.loginWithLocalRecord(isAutoLogin);
                }
            } else {
                // 没有可用的登录平台记录
                UserLoginRet ret = new UserLoginRet();
                // Same failure code, 3100, as the launch-record path, with a message naming the
                // cause.
                ret.ret = 1;
                ret.flag = 3100;
                ret.msg = "loginWithLocalRecord use bad login platform ";
                notifyGameLogin(ret);
            }
        }
    }

    /**
     * @param platformId 取值: ePlatform.QQ、ePlatform.WX 或者 ePlatform.Guest
     */
    @Override
    public void login(ePlatform platformId) {
        // Checks run in a fixed order and the first rejection returns: the sandbox WX block (event
        // 303, flag 5002), the sandbox login-info check (event 401, flag 5001), the QQ-only
        // account rule (flag 9001), the cloud launch login, the cloud in-environment login, and
        // finally the backend chosen by platformId.
        if (platformId.val() == ePlatform.WX.val()
                && SandboxConfig.enabled) {
            HashMap<String, String> data = new HashMap<>();
            data.put("packageName", SandboxConfig.packageName);
            PipeClient.getInstance().sendEvent(303, data);
            UserLoginRet ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 5002;
            ret.msg = "wx login is not support in sandbox";
            notifyGameLogin(ret);
            return;
        }
        // In the sandbox, a missing CloudManager.loginInfo, or the Guest platform, counts as no
        // login info, and the game receives flag 5001 without any backend being called.
        if (platformId.val() == 1 && SandboxConfig.enabled) {
            CloudManager cloudManager = CloudManager.getInstance();
            int platformValue = platformId.val();
            boolean local = !TextUtils.isEmpty(cloudManager.loginInfo) && platformValue != ePlatform.Guest.val();
            Logger2.log("YSDK", "isLoginInfoVaild>>>isValid:" + local + ", mLoginInfo:" + cloudManager.loginInfo + ", platform:" + platformValue);
            if (!local) {
                PipeClient.getInstance().sendEvent(401, null);
                UserLoginRet ret = new UserLoginRet();
                ret.ret = 1;
                ret.flag = 5001;
                ret.msg = "sandbox login info not found";
                notifyGameLogin(ret);
                return;
            }
        }
        // 账号配置只允许QQ登录时，拒绝其他平台
        boolean needNotifyGameLogin = false;
        LoginAccountManager.AccountConfig accountConfig = LoginAccountManager.getInstance().accountConfig;
        // When the account configuration allows only QQ, any other platform gets a long toast from
        // the string resource and a failure result with flag 9001.
        if (accountConfig != null && accountConfig.qqLoginOnly && platformId != ePlatform.QQ) {
            Toast.makeText(com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity(),
                    com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getResourceContext().getText(SdkUtils.getStringId("com_tencent_ysdk_please_use_qq_login_toast")), Toast.LENGTH_LONG).show();
            needNotifyGameLogin = true;
        }
        if (needNotifyGameLogin) {
            UserLoginRet userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = 9001;
            userLoginRet.msg = TextHelper.newBuilder("not support this platform ").append(platformId.pfStr()).toString();
            notifyGameLogin(userLoginRet);
            return;
        }
        //免登录云环境登录处理
        if (CloudManager.getInstance().isCloudLaunchInfoValid()) {
            // With a valid cloud launch record, the requested platform is stored on CloudManager
            // and the cloud backend performs the login whatever platform was asked for; the
            // per-platform backends are not called.
            CloudManager cloudManager = CloudManager.getInstance();
            cloudManager.loginPlatform = platformId;
            CloudLoginApi cloudLoginApi = cloudManager.getCloudLoginApi();
            if (cloudLoginApi != null) {
                cloudLoginApi.login();
            } else {
                Logger2.error("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("login"));
            }
            return;
        }
        // Inside the cloud environment, the cloud business info gets the first chance to log in.
        // Only when it returns false, or is absent, does control continue to the normal backends.
        if (CloudManager.getInstance().isCloudEnv()) {
            CloudManager cloudManager = CloudManager.getInstance();
            Logger2.info("YSDK_CG_LOGIN", "cgInnerLogin " + platformId.pfStr());
            boolean handled = false;
            CloudBizInfo cloudBizInfo = cloudManager.getCloudBizInfo();
            if (cloudBizInfo == null) {
                Logger2.error("YSDK", "cgInnerLogin is null");
            } else {
                handled = cloudBizInfo.cgInnerLogin(platformId);
            }
            // A handled in-environment login returns before mLoginPlatform is changed.
            if (handled) {
                return;
            }
        }
        if (platformId == ePlatform.QQ) {
            CloudLoginApi userModule = QQUserLoginManager.getInstance().getUserModule();
            if (userModule != null) {
                Logger2.info(" YSDK_LOGIN_QQ", "login");
                userModule.login();
            } else {
                Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("login"));
            }
        } else if (platformId == ePlatform.WX) {
            CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
            if (loginApi != null) {
                Logger.d("YSDK_LOGIN_WX", "wx login");
                loginApi.login();
            } else {
                Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("login"));
            }
            // WX sets the platform and returns itself, while QQ and Guest fall through to the
            // shared assignment below. Either way the platform is set even if the backend API was
            // missing and no login started.
            mLoginPlatform = ePlatform.WX;
            return;
        } else if (platformId == ePlatform.Guest) {
            CloudLoginApi userModule = GuestLoginManager.getInstance().getLoginApi();
            if (userModule != null) {
                userModule.login();
            } else {
                Logger2.error("YSDK_LOGIN_GUEST", SdkUtils.getNotInitMessage("login"));
            }
        } else {
            Logger2.info("YSDK.UserModule", "bad platform id");
            return;
        }
        // An unknown platform returns earlier, so only QQ and Guest reach this assignment.
        mLoginPlatform = platformId;
    }

    @Override
    public String getRegChannel2() {
        // Reads from getLoginResult, so the channel follows the same cloud-record-first priority.
        UserLoginRet loginRet = getLoginResult();
        return loginRet.getRegChannel();
    }

    @Override
    public boolean loginByRecord(boolean isLauncherRun) {
        // A launch from the launcher uses the launch record, and any other start uses the local
        // record without the auto flag. Either way the method returns true.
        if (isLauncherRun) {
            loginWithLaunchRecord();
        } else {
            loginWithLocalRecord(false);
        }
        // Resetting to the local-login type after dispatch stops a later onResume from starting a
        // second launch-record login.
        mWakeUpLoginType = AUL_EXECUTE_LOCAl_LOGIN;
        return true;
    }

    @Override
    public void tryAutoLogin() {
        // Auto login runs only while the YSDK_AUTO_LOGIN_SWITCH config is true, with true passed
        // as the call's default argument. It always uses the local record with isAutoLogin set.
        if (com.tencent.ysdk.shell.framework.config.ConfigManager.getBoolean("YSDK_AUTO_LOGIN_SWITCH", true)) {
            loginWithLocalRecord(true);
        } else {
            Logger2.info("YSDK.UserModule", "ysdk auto login has been closed!");
        }
    }

    @Override
    public void loginLocal() {
        loginWithLocalRecord(false);
    }

    /**
     * 查询是否有登录态
     * 注意这里无法区分是否是有效登录
     */
    @Override
    public UserLoginRet getLoginResult() {
        // A valid cloud info whose loginMode passes either status check makes the cloud login
        // record the answer. Only its flag is mapped, to 0, 3100 or 3104.
        boolean userCloudLoginRecord = false;
        // 免登录云环境登录处理
        //首先看一下免登陆是否有记录,有的话用之,否则,走三方登陆流程
        CloudManager cloudManager = CloudManager.getInstance();
        CGInfo cgInfo = cloudManager.cloudInfo;
        // CGInfo.isValid is checked first, so an invalid or missing cloud info never reaches the
        // loginMode checks.
        if (CGInfo.isValid(cgInfo) && (SdkUtils.isStatusOne(cgInfo.loginMode) || SdkUtils.isStatusSeven(cgInfo.loginMode))) {
            userCloudLoginRecord = true;
        }
        SdkUtils.logCgInfo("userCloudLoginRecord= " + userCloudLoginRecord);
        if(userCloudLoginRecord){
            //以免登陆记录为准,只修改flag
            UserLoginRet loginRet = CloudManager.getInstance().getLoginRecord();
            loginRet.flag = mapFreeRetFlag(loginRet.flag);
            return loginRet;
        }
        UserLoginRet loginRet = null;
        // 3100 is the default, so when no platform is known the result is ret 1 and flag 3100. The
        // mapped flag is written into the object the manager returned.
        int retFlag = 3100;
        if (mLoginPlatform == ePlatform.QQ) {
            loginRet = QQUserLoginManager.getInstance().getLoginRet();
            retFlag = mapQqRetFlag(loginRet.flag);
        } else if (mLoginPlatform == ePlatform.WX) {
            loginRet = LoginRecordStore.getInstance().getLoginRet();
            retFlag = mapWxRetFlag(loginRet.flag);
        } else if (mLoginPlatform == ePlatform.Guest) {
            loginRet = GuestLoginManager.getInstance().getLoginRet();
            retFlag = mapGuestRetFlag(loginRet.flag);
        } else {
            Logger2.info("YSDK.UserModule", "login platform is null");
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
        }
        // For example, a stored QQ record with flag 101001 is returned with flag 3100, and a guest
        // record with flag 7 is returned with flag 3000.
        loginRet.flag = retFlag;
        return loginRet;
    }


    /** 唤醒Intent处理的自动Login类型 */
    public int mWakeUpLoginType = 103001;
    /** 登录平台的变量 */
    public ePlatform mLoginPlatform = ePlatform.None;
    /**
     * Platform that delivered the last wake-up intent. It is set only in handleIntent and read by
     * loginWithLaunchRecord.
     */
    public ePlatform mWakeupPlatform = ePlatform.None;
    /**
     * Stays null until getRequestedPlatform or handleIntent fills it, then keeps its first value.
     */
    public ePlatform mRequestedPlatform = null;

    /**
     * 将登录结果通知给游戏
     *
     * @param loginRet 登录结果
     */
    @Override
    public void notifyLoginAsync(UserLoginRet loginRet) {
        Logger2.info("YSDK.UserModule", TextHelper.newBuilder("notifyLoginAsync start ").append(loginRet.toString()).toString());
        Logger2.info("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        com.tencent.ysdk.shell.framework.tips.IntegrationTips.logLoginNotifyTips();
        // The listener is read once into a local, so a listener swapped during the call does not
        // change which object receives this result.
        UserListener listener = userListener;
        if (listener != null) {
            listener.OnLoginNotify(loginRet);
            Logger2.info("YSDK.UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                NativeUserListener.onLoginNotify(loginRet);
                Logger2.info("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.warn("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyLoginAsync finished");
    }

    /**
     * 通知游戏登录结果
     *
     * @param userLoginRet 登录结果，为空时通知错误
     */
    public final void notifyGameLogin(UserLoginRet userLoginRet) {
        // A null result becomes ret 1, flag -1 with an explanatory message, so listeners always
        // receive an object. A non-null result sets mLoginPlatform from its platform field, which
        // includes failed results.
        if (userLoginRet == null) {
            userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = -1;
            userLoginRet.msg = "notify game login ret is null";
        } else {
            ePlatform platform = ePlatform.getEnum(userLoginRet.platform);
            mLoginPlatform = platform;
        }
        Logger2.info("YSDK_LOGIN", TextHelper.newBuilder("UserModule#OnLoginNotify>>>ret:")
                .append(userLoginRet.ret)
                .toString());

        // Sending through the handler makes the game callback asynchronous, while the internal
        // listeners below are called synchronously on the caller's thread before the game sees the
        // result.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = userLoginRet;
        handler.sendMessage(msg);
        notifyLoginListeners(userLoginRet);
    }

    public final void notifyLoginListeners(UserLoginRet loginRet) {
        // 新登录逻辑的监听通知
        if (LoginManager.innerListeners != null && LoginManager.innerListeners.size() > 0) {
            // Internal listeners are called in iteration order on the current thread; a null or
            // empty LoginManager.innerListeners is skipped.
            Iterator<LoginListener> iterator = LoginManager.innerListeners.iterator();
            while (iterator.hasNext()) {
                LoginListener next = iterator.next();
                if (com.tencent.ysdk.shell.framework.SdkConfig.getInstance().isDebug()) {
                    Logger2.info("YSDK.UserModule", next.getClass().toString());
                }
                next.OnLoginNotify(loginRet);
            }
        }
    }

    public int mapWxRetFlag(int retFlag) {
        int flag = retFlag;
        // Success codes 0, 102001 and 102002 become 0; 2000 to 2003, 3101 and 3103 are kept;
        // 102003 and 3100 become 3100; anything else becomes 2004. For example, 102003 gives 3100
        // and 500 gives 2004.
        if (retFlag == 0
                || retFlag == 102001
                || retFlag == 102002) {
            flag = 0;
        } else if (retFlag == 2000
                || retFlag == 2001
                || retFlag == 2002
                || retFlag == 2003
                || retFlag == 3101
                || retFlag == 3103) {
            flag = retFlag;
        } else if (retFlag == 102003
                || retFlag == 3100) {
            flag = 3100;
        } else {
            flag = 2004;
        }
        return flag;
    }

    public final int mapGuestRetFlag(int flag) {
        // 0, 3100, 3101 and 3103 are returned unchanged and every other code becomes 3000.
        int retFlag = flag;
        // OK 成功
        if (retFlag == 0) {
            retFlag = 0;
        }
        else if (retFlag == 3103) {
            retFlag = 3103;
        }
        else if (retFlag == 3100) {
            retFlag = 3100;
        }
        else if (retFlag == 3101) {
            retFlag = 3101;
        }
        //未知错误
        else {
            retFlag = 3000;
        }
        return retFlag;
    }

    /**
     * Keeps 0 and 3100 and reclassifies every other cloud code as 3104. For example, 3101 gives
     * 3104.
     */
    private static int mapFreeRetFlag(int retFlag) {
        //处理错误重分类
        if (0 == retFlag) {
            return 0;
        } else if (3100 == retFlag) {
            return 3100;
        } else {
            return 3104;
        }
    }

    public final int mapQqRetFlag(int retFlag) {
        // 0, 1001, 1004, 1005, 3101 and 3103 pass through; 3100, 101001 and 101002 become 3100;
        // anything else becomes 1002. For example, 101002 gives 3100 and 2000 gives 1002.
        if (retFlag != 0
                && retFlag != 1001
                && retFlag != 3103
                && retFlag != 1004
                && retFlag != 1005) {
            if (retFlag == 3100
                    || retFlag == 101001
                    || retFlag == 101002) {
                retFlag = 3100;
            } else if (retFlag != 3101) {
                retFlag = 1002;
            }
        }
        return retFlag;
    }

    @Override
    public ePlatform getLoginPlatform() {
        return mLoginPlatform;
    }

    @Override
    public ePlatform getRequestedPlatform() {
        // Replaces null with None on first read, so callers never receive null and later
        // handleIntent calls no longer overwrite it.
        if (mRequestedPlatform == null) {
            mRequestedPlatform = ePlatform.None;
        }
        return mRequestedPlatform;
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "handleIntent");
        // A launch from the app store carries the launch gift's flag and parameter.
        app.torvatec.TorvaTecModule launchGift = app.torvatec.TorvaTecManager.getInstance().getModule();
        // The launch-gift module sees every intent, including null, before any login handling.
        if (launchGift != null) {
            launchGift.handleIntent(intent);
        }
        // 没有intent或没有附加参数时走本地登录
        boolean localLoginMode = false;
        // With no intent or no extras this is a plain local start: mWakeUpLoginType becomes 103004
        // and no wake-up is dispatched.
        if (intent == null || intent.getExtras() == null) {
            Logger2.info("YSDK.UserModule", "not start from special platform, local login");
            // 本地登录，wakeupLogin为103004
            localLoginMode = true;
        }
        if (!localLoginMode) {
            Logger2.dumpIntent("YSDK_DOCTOR", intent);
            WakeupRet ret = null;
            // QQ gets the first chance to parse the intent and WX is asked only when QQ returns
            // null.
            CloudLoginApi userModule = QQUserLoginManager.getInstance().getUserModule();
            if (userModule != null) {
                ret = userModule.handleIntent(intent);
            } else {
                Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("handleIntent"));
            }
            if (ret == null) {
                Logger2.info("YSDK.UserModule", "qq login handle intent is null");
                // 非QQ登录的启动
                CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
                if (loginApi != null) {
                    ret = loginApi.handleIntent(intent);
                } else {
                    Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("handleIntent"));
                }
            }
            // When neither backend recognises the intent, it is treated like a local start and no
            // wake-up notification is sent.
            if (ret == null) {
                Logger2.warn("YSDK.UserModule", "wx handleIntent ret is null");
                if (mRequestedPlatform == null) {
                    mRequestedPlatform = ePlatform.None;
                }
                Logger2.info("YSDK_LOGIN_CORE", "qq wx not handle intent");
                mWakeUpLoginType = AUL_EXECUTE_LOCAl_LOGIN;
                return;
            }
            Logger2.info("YSDK.UserModule", ret.toString());
            // The wake-up platform is recorded before the type is resolved, so
            // loginWithLaunchRecord can later check for a WX launch.
            mWakeupPlatform = ePlatform.getEnum(ret.platform);
            // mRequestedPlatform is only filled when it is null (it starts so), which keeps a
            // platform that was already set.
            if (mRequestedPlatform == null) {
                mRequestedPlatform = mWakeupPlatform;
            }
            // A backend that already answered 103004 or 103002 keeps that type; any other flag is
            // resolved below from the local and launch records.
            int loginType = ret.flag;
            // 唤起类型未确定时，根据本地记录和拉起记录判断
            if (AUL_EXECUTE_LOCAl_LOGIN != loginType && AUL_EXECUTE_WAKEUP_LOGIN != loginType) {
                final boolean bLocalVaild;
                final boolean bLaunchVaild;
                final boolean bSameUser;

                ePlatform localLoginPfId = mLoginPlatform;
                // With no local platform and no wake-up platform the type is 103001. The same
                // result comes from the table below when the local platform is Guest, because
                // neither record is then read.
                if (localLoginPfId == ePlatform.None && mWakeupPlatform == ePlatform.None) {
                    loginType = 103001;
                } else {
                    // 记录信息
                    UserLoginRet localLoginRet = null;
                    UserLoginRet launchRet = null;
                    // The local record and the launch record are both read from the backend of
                    // mLoginPlatform, not from the backend that raised the wake-up.
                    if (localLoginPfId == ePlatform.QQ) {
                        localLoginRet = QQUserLoginManager.getInstance().getLoginRet();
                        CloudLoginApi cloudLoginApi = QQUserLoginManager.getInstance().getUserModule();
                        if (cloudLoginApi != null) {
                            launchRet = cloudLoginApi.getLaunchRecord();
                        } else {
                            Logger2.info(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("getLaunchRecord"));
                        }
                    } else if (localLoginPfId == ePlatform.WX) {
                        localLoginRet = LoginRecordStore.getInstance().getLoginRet();
                        CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
                        if (loginApi != null) {
                            launchRet = loginApi.getLaunchRecord();
                        } else {
                            Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("getLaunchRecord"));
                        }
                    }

                    // A record counts as valid only when it exists and has a non-blank open_id,
                    // and the same user requires both records to be valid with equal open_ids.
                    bLocalVaild = localLoginRet != null && (!SdkUtils.isBlank(localLoginRet.open_id));
                    bLaunchVaild = launchRet != null && (!SdkUtils.isBlank(launchRet.open_id));
                    bSameUser = (bLocalVaild && bLaunchVaild) && localLoginRet.open_id.equals(launchRet.open_id) ? true : false;
                    Logger2.info("YSDK.UserModule", "localVaild:" + bLocalVaild
                            + ";launchVaild:" + bLaunchVaild
                            + ";sameUser:" + bSameUser);
                    // Decision table: local and launch valid with the same user gives 103002;
                    // valid but different users gives 103003; only local valid gives 103004; only
                    // launch valid gives 103002; neither gives 103001. For example, local open_id
                    // a1 with launch open_id b2 gives 103003.
                    int wakeupType = AUL_EXECUTE_LOCAl_LOGIN;
                    if (bLocalVaild) {
                        if (bLaunchVaild) {
                            if (bSameUser) {
                                wakeupType = 103002;
                            } else {
                                wakeupType = 103003;
                            }
                        }
                    } else {
                        if (!bLaunchVaild) {
                            wakeupType = 103001;
                        } else {
                            wakeupType = 103002;
                        }
                    }
                    loginType = wakeupType;
                }
                // Written into ret before dispatchWakeup, which then rewrites it to the public
                // code, for example 103003 to 3303.
                ret.flag = loginType;
            }
            // 通知游戏唤起结果
            dispatchWakeup(ret);
            // The raw type, not the public code, is kept so that onResume can compare it with
            // 103002.
            mWakeUpLoginType = loginType;
            Logger2.info("YSDK_LOGIN_CORE", TextHelper.newBuilder("login from special platform ").append(mWakeupPlatform.name())
                    .append(" , loginType ").append(mWakeUpLoginType)
                    .toString());
            Logger2.info("YSDK.UserModule", "mWakeUpLoginType:" + mWakeUpLoginType);
        } else {
            Logger2.info("YSDK_LOGIN_CORE", "local login");
            if (mRequestedPlatform == null) {
                mRequestedPlatform = ePlatform.None;
            }
            mWakeUpLoginType = AUL_EXECUTE_LOCAl_LOGIN;
        }
    }

    /** 转换唤起结果的flag并通知游戏 */
    public final void dispatchWakeup(WakeupRet wakeupRet) {
        // A null wake-up result is still queued as message 2 without mapping.
        if (wakeupRet != null) {
            wakeupRet.flag = mapWakeupRetType(wakeupRet.flag);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = wakeupRet;
        handler.sendMessage(msg);
    }

    /**
     * 103002 and 103004 give 3302, 103003 gives 3303, and every other type, 103001 included, gives
     * 3301.
     */
    private static int mapWakeupRetType(int retType) {
        Logger2.debug("mapWakeupRetFlag:" + retType);
        int flag;
        switch (retType) {
            case 103002:
            case 103004:
                flag = 3302;
                break;
            case 103003:
                flag = 3303;
                break;
            default:
                flag = 3301;
        }
        Logger2.debug("mapWakeupRetFlag:" + flag);
        return flag;
    }

    @Override
    public void onResume(Activity activity) {
        Logger2.info("YSDK_DOCTOR", TextHelper.newBuilder("onResume:").append(mWakeUpLoginType).toString());
        Logger2.info("YSDK_LOGIN_CORE", "onResume login type " + mWakeUpLoginType);
        // Only 103002 triggers a launch-record login. The type is reset to 103004 afterwards, so a
        // second onResume without a new intent does nothing.
        switch (mWakeUpLoginType) {
            case AUL_EXECUTE_WAKEUP_LOGIN: {
                loginWithLaunchRecord();
            }
            break;
            default:
                break;
        }
        // 重置唤起登录类型
        mWakeUpLoginType = AUL_EXECUTE_LOCAl_LOGIN;
    }

    /**
     * 唤端登录类型
     */
    private static final int AUL_EXECUTE_LOCAl_LOGIN = 103004;
    /**
     * 103002 is the type onResume acts on, and 103004 is the idle value that every reset path
     * writes.
     */
    private static final int AUL_EXECUTE_WAKEUP_LOGIN = 103002;

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "OK-setUserListener");
        userListener = listener;
        // Auto login starts only once, and only when the SDK is initialised, auto login is enabled
        // in the config and the new listener is not null. Setting a null listener stores it but
        // never starts auto login.
        if (!autoLoginStarted && com.tencent.ysdk.shell.framework.SdkConfig.getInstance().isInitialized() && com.tencent.ysdk.shell.framework.SdkConfig.getInstance().isAutoLogin() && userListener != null) {
            Logger2.info("YSDK_LOGIN", "autologinByYSDK");
            YSDKApi.autoLogin();
            autoLoginStarted = true;
        }
        Logger2.info("YSDK.UserModule", TextHelper.newBuilder("mUserListener = ").append(String.valueOf(userListener)).toString());
    }

    @Override
    public void logout() {
        Logger2.info("YSDK.UserModule", "logout");
        // Every backend is logged out, WX, QQ, guest and cloud in that order; a missing API is
        // logged and skipped without stopping the others.
        CloudLoginApi loginApi = LoginRecordStore.getInstance().getLoginApi();
        if (loginApi != null) {
            loginApi.logout();
        } else {
            Logger.e("YSDK_LOGIN_WX", SdkUtils.getNotInitMessage("logout"));
        }
        CloudLoginApi userModule = QQUserLoginManager.getInstance().getUserModule();
        if (userModule != null) {
            userModule.logout();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", SdkUtils.getNotInitMessage("logout"));
        }
        CloudLoginApi loginApi1 = GuestLoginManager.getInstance().getLoginApi();
        if (loginApi1 != null) {
            loginApi1.logout();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST", SdkUtils.getNotInitMessage("logout"));
        }
        CloudLoginApi cloudLoginApi = CloudManager.getInstance().getCloudLoginApi();
        if (cloudLoginApi != null) {
            cloudLoginApi.logout();
        } else {
            Logger2.error("YSDK_LOGIN_FREE", SdkUtils.getNotInitMessage("logout"));
        }
        // 登出后直接通知登录监听
        UserLoginRet loginRet = new UserLoginRet();
        // The logout result, login type 3 with ret 1 and flag 3100, goes only to the internal
        // listeners. It is not queued through the handler, so the game listener gets no callback
        // and mLoginPlatform is left unchanged.
        loginRet.setLoginType(3);
        loginRet.ret = 1;
        loginRet.flag = 3100;
        loginRet.msg = "user logout";
        notifyLoginListeners(loginRet);
    }
}
