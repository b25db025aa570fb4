/*
 * Drives the game-assistant floating icon behind the YSDK_ICON_SWITCH config flag. init builds two
 * Handlers on SDK loopers and registers a login listener; a successful login of type 0 or 1 posts
 * message 1 to createHandler, which sends the menu request. Its callback reports the response,
 * copies menu settings into IconConfig and, if no show was posted yet, posts message 2 with the
 * icon URL to removeHandler, which queues an IconFloatWindow task. Failed logins and
 * removeGameAssistant post message 3 there to close all windows, and lifecycle calls forward to
 * BubbleManager.
 */
package app.icon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.config.IconApi;
import app.module2.BaseModule;
import app.report.SdkUtils;
import app.report2.StatEventType;
import app.sdk.platform.core.module.icon.floating.menu.IconConfig;
import app.sdk.platform.core.module.icon.floating.menu.MenuItem;
import app.storage.Logger2;
import app.user.LoginManager;
import ui.icon.request.GameAssistMenuRequest;
import ui.icon.request.MenuStaticInfoResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingTaskManager;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏助手模块
 */
public class IconModule extends BaseModule implements IconApi {


    /**
     * Handles both showing (what 2) and removal (what 3) of the icon on SDK looper 0; it stays
     * null until init runs with the switch on.
     */
    public Handler removeHandler = null;

    /**
     * Runs the menu request for what 1 on SDK looper 1; also null until init runs with the switch
     * on.
     */
    public Handler createHandler = null;
    /**
     * Set true when a show message is posted, not when the window appears, and false on removal or
     * destroy; it stops a later menu response from queueing a second icon and decides whether a
     * failed login needs a removal.
     */
    public boolean isShowing = false;

    /**
     * Set from YSDK_ICON_VERSION, default YSDK_2, in init; it stays empty when the switch is off
     * at init.
     */
    public String iconVersion = "";

    public IconModule() {
        moduleName = "icon";
    }


    @Override
    public void onPause() {
        // The switch is read on every call, so turning it off later stops forwarding even after
        // init has run.
        if (!ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger2.log("onPause icon module is closed");
            // 如果功能被开关关闭，则直接return
            return;
        }
        Logger2.info("YSDK ICON", "onPause");
        BubbleManager.getInstance().onPause();
    }

    @Override
    public void onResume() {

        if (!ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger2.log("onResume icon module is closed");
            // 如果功能被开关关闭，则直接return
            return;
        }
        Logger2.info("YSDK ICON", "onResume");
        BubbleManager.getInstance().onResume();
    }

    @Override
    public void init() {
        if (ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            iconVersion = ConfigManager.getString("YSDK_ICON_VERSION", "YSDK_2");
            // Show and remove messages go through this one handler, so they are processed in the
            // order they were posted.
            Looper mainLooper = SdkConfig.getInstance().getLooper(0);
            removeHandler = new WindowHandler(mainLooper);
            // The menu request runs on a separate looper from showing and removal.
            Looper createLooper = SdkConfig.getInstance().getLooper(1);
            createHandler = new CreateHandler(createLooper);
            LoginManager.addInnerListener(new LoginListener());
        } else {
            Logger2.warn("YSDK ICON", "icon is closed_init");
        }
    }

    @Override
    public void notifyStateChange(String iconID, boolean needShow) {
        // iconID and needShow are only logged; the BubbleManager refresh happens whatever their
        // values.
        Log.d("ICON_RedPointMgr","Icon notifyStateChange need Show RedPoint:"+needShow);
        BubbleManager.getInstance().notifyStateChange();
    }

    @Override
    public String getIconVersion() {
        // Returns an empty string when switched off, the same value iconVersion holds when init
        // skipped setup.
        if (!ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger2.log("createGameAssistant icon module is closed");
            // 如果功能被开关关闭，则直接return
            return "";
        }
        Logger2.info("YSDK ICON", "getIconVersion");
        return iconVersion;
    }

    @Override
    public void createGameAssistant() {
        if (!ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger2.log("createGameAssistant icon module is closed");
            // 如果功能被开关关闭，则直接return
            return;
        }
        Logger2.info("YSDK ICON", "createGameAssistant");
        // Only posts message 1; the login record is read and the request built later on
        // createHandler's looper.
        createHandler.sendEmptyMessage(1);

    }

    @Override
    public void showIconBubble(MsgItem msgItem){
      	Logger2.info("ICON_RedPointMgr","showIconBubble");
        // Unlike the other entry points, this does not check YSDK_ICON_SWITCH before forwarding.
        BubbleManager.getInstance().bindMsgItem(msgItem);
    }

    @Override
    public void onDestroy() {
        if (!ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger2.log("onDestroy icon module is closed");
            // 如果功能被开关关闭，则直接return
            return;
        }
        Logger2.info("YSDK ICON", "onDestroy");
        BubbleManager.getInstance().closeAll();
        // Clearing the flag lets the next successful menu response show the icon again.
        isShowing = false;
    }

    @Override
    public void removeGameAssistant() {
        if (!ConfigManager.getBoolean("YSDK_ICON_SWITCH", true)) {
            Logger2.log("createGameAssistant icon module is closed");
            // 如果功能被开关关闭，则直接return
            return;
        }
        Logger2.info("YSDK ICON", "removeGameAssistant");
        // Removal runs on removeHandler after any show message already queued there.
        removeHandler.sendEmptyMessage(3);
    }


    /**
     * 创建消息处理类
     */
    public class CreateHandler extends Handler {
        public CreateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; any other code is ignored.
            if (msg.what == 1) {
                IconInfoCallback iconInfoCallback = new IconInfoCallback();
                UserLoginRet userRet = LoginManager.getInstance().getLoginRecord();
                // Platform 7 sends the pay token, every other platform the access token.
                String token =
                        7 == userRet.platform ? userRet.getPayToken() : userRet.getAccessToken();
                ePlatform platform = ePlatform.getEnum(userRet.platform);
                GameAssistMenuRequest request =
                        new GameAssistMenuRequest(platform, userRet.open_id,
                                token, null, iconInfoCallback);
                // The response arrives later in IconInfoCallback.onResponse; the request stat
                // below is reported right after sending, not after the reply.
                HttpManager.getInstance().send(request);
                HashMap<String,String> extraStat =null;
                SdkUtils.reportWithDefaultChannel("YSDK_Icon_Request", 0, "createGameAssistantAsync",
                        extraStat, StatEventType.Default,"icon");
            }
        }
    }


    /**
     * 展示与删除消息处理类
     */
    public class WindowHandler extends Handler {
        public WindowHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 2 carries the icon URL in obj, what 3 needs no payload, and any other code is
            // ignored.
            switch (msg.what) {
                case 2:
                    showGameAssistantAsync(msg.obj);
                    break;
                case 3:
                    removeGameAssistantAsync();
                    break;
                default:
                    break;

            }
        }
    }

    private void removeGameAssistantAsync() {
        BubbleManager.getInstance().closeAll();
        IconModule.this.isShowing = false;
        // redpointCount is set from the response's iconPicSource, so icon_source here reports the
        // same value that the receive stat sent.
        String source = String.valueOf(IconConfig.getInstance().redpointCount);
        HashMap<String, String> extraStat = new HashMap<>();
        extraStat.put("icon_source", source);
        SdkUtils.reportWithDefaultChannel("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync",
                extraStat, StatEventType.Click,"icon");
    }

    private void showGameAssistantAsync(final Object iconUrl) {
        Logger2.info("YSDK ICON", "showGameAssistantAsync " + (null == iconUrl));
        try {
            String temp="";
            // A null or non-String obj becomes an empty URL, so a task is still queued rather than
            // the call failing.
            if (null != iconUrl) {
                temp = iconUrl instanceof String ? (String) iconUrl : "";
            }
            // The task is created with delay 1 and handed to the task manager, which calls
            // execute.
            IconFloatWindow floatWindow = new IconFloatWindow(1, temp);
            FloatingTaskManager.getInstance().addTask(floatWindow);
        } catch (Exception e) {
            Logger2.error("YSDK ICON", e);
        }
    }


    public class LoginListener implements app.user.LoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (null != userLoginRet) {
                // ret 0 with flag 0 counts as success; only login types 0 and 1 then request the
                // menu, and other types do nothing.
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    if (0 == userLoginRet.getLoginType() || 1 == userLoginRet.getLoginType()) {
                        IconModule.this.createGameAssistant();
                    }
                } else {
                    // Any other login result removes the icon, but only if a show was posted.
                    if (IconModule.this.isShowing) {
                        IconModule.this.removeGameAssistant();
                    }
                }
            }
        }
    }

    @SuppressWarnings("NullableProblems")
    public class IconInfoCallback implements HttpCallback {
        @Override
        public void onResponse(Object response) {
            // The response is cast without a check, so it must be a MenuStaticInfoResponse.
            MenuStaticInfoResponse menuStaticInfoResponse = (MenuStaticInfoResponse) response;
            Logger2.info("YSDK ICON", menuStaticInfoResponse.toString());

            // 创建上报信息
            StatEventType statEventType = StatEventType.Default;
            final HashMap<String, String> extraStat = new HashMap<>();
            // is_tab_valid and icon_can_be_showed describe IconConfig as it was before this
            // response, because the response is copied into IconConfig further down.
            boolean tapValid = IconConfig.getInstance().menuItems != null && !IconConfig.getInstance().menuItems.isEmpty();
            extraStat.put("is_tab_valid", tapValid ? "1" : "0");
            extraStat.put("icon_can_be_showed", IconConfig.getInstance().expanded ? "1" : "0");
            // request_status is always 0 here; the server's result goes into error_code.
            extraStat.put("request_status", String.valueOf(0));
            extraStat.put("error_code", String.valueOf(menuStaticInfoResponse.errorCode));
            extraStat.put("icon_source",String.valueOf(menuStaticInfoResponse.iconPicSource));

            String menuItems = "";
            // Each menu item is reduced to a MenuItem.SimpleMenuItem inside a JSON array under
            // menuItem; with no items, tab_status is an empty string.
            if (menuStaticInfoResponse.menuItems != null && !menuStaticInfoResponse.menuItems.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (MenuItem entry : menuStaticInfoResponse.menuItems) {
                    jsonArray.put(new MenuItem.SimpleMenuItem(entry));
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("menuItem", jsonArray);
                } catch (Exception ignored) {
                }
                menuItems = jsonObject.toString();
            }
            extraStat.put("tab_status", menuItems);

            // The receive stat is reported for every response, including errors, before errorCode
            // is checked.
            SdkUtils.reportWithDefaultChannel("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse",
                    extraStat, statEventType,"icon");

            // Only errorCode 0 updates IconConfig; darkMode, needIdleLoad and alwaysShow become
            // true only when their response integers are exactly 1, so 0 or 2 gives false.
            if (menuStaticInfoResponse.errorCode == 0) {
                IconConfig.getInstance().expanded = menuStaticInfoResponse.iconCanBeShowed;
                IconConfig.getInstance().menuItems = menuStaticInfoResponse.menuItems;
                IconConfig.getInstance().darkMode = menuStaticInfoResponse.darkMode == 1;
                IconConfig.getInstance().needIdleLoad = menuStaticInfoResponse.menuIsPreload == 1;
                IconConfig.getInstance().alwaysShow = menuStaticInfoResponse.redPointIcon == 1;
                IconConfig.getInstance().bafuImageUrl = menuStaticInfoResponse.buffLevelPicUrl;
                IconConfig.getInstance().backgroundColor = menuStaticInfoResponse.backgroundColor;
                IconConfig.getInstance().backgroundUrl = menuStaticInfoResponse.backgroundPicUrl;
                IconConfig.getInstance().height = menuStaticInfoResponse.iconSizeHeight;
                IconConfig.getInstance().width = menuStaticInfoResponse.iconSizeWidth;
                IconConfig.getInstance().redpointCount = menuStaticInfoResponse.iconPicSource;


                // A null or empty menu list forces expanded to false over iconCanBeShowed; for
                // example iconCanBeShowed true with 0 items leaves expanded false.
                if (menuStaticInfoResponse.menuItems == null || menuStaticInfoResponse.menuItems.size() == 0) {
                    IconConfig.getInstance().expanded = false;
                }

                // A later response still refreshes IconConfig above but does not queue another
                // icon window while a show is recorded.
                if (!IconModule.this.isShowing) {

                    //展示游戏助手

                    String yybPicUrl = menuStaticInfoResponse.yybPicUrl;
                    Logger2.info("YSDK ICON", "showGameAssistant");
                    Message m = new Message();
                    m.what = 2;
                    m.obj = yybPicUrl;
                    // The show goes to removeHandler, not createHandler, so it is ordered with
                    // removals.
                    removeHandler.sendMessage(m);
                    IconModule.this.isShowing = true;

                }

            } else {
                // A nonzero errorCode leaves IconConfig and isShowing unchanged.
                Logger2.info("YSDK ICON", "load icon get bad response, don't show icon");
            }
        }
    }
}
