/*
 * Implements the icon service as a registered module. init reads a config switch and, only when it
 * is on, creates a perform handler and a load handler on SDK loopers and adds a login listener. A
 * successful login posts a load message, which sends a menu request; its callback stores the
 * parsed menu list and replays any action that arrived before the list existed. Actions are posted
 * to the perform handler, which finds the menu item whose desc equals the tag, opens its jump URL
 * and updates its red point. Red-point changes are mapped from an item's redId to its desc before
 * reaching the registered listener.
 */
package app.belvenix.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.icon.RedPointManager;
import app.belvenix.BelveNixService;
import app.belvenix.net.MenuRequest;
import app.belvenix.net.MenuResponse;
import app.module2.BaseModule;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BelveNixImpl extends BaseModule implements BelveNixService {

    /**
     * Set by regOnStateChangeListener, where a later registration replaces an earlier one; while
     * it is null, notifyStateChange only logs.
     */
    public OnStateChangeListener stateListener;

    /**
     * Both handlers stay null when the switch was off at init, which is why performActionWithData
     * checks performHandler before use.
     */
    public Handler performHandler = null;
    public Handler loadHandler = null;

    // 图标服务版本
    public String iconVersion = "";

    // 延迟操作
    public String pendingTag = null;
    /**
     * Pairs with pendingTag. Only one early action is kept, so a second call made before the list
     * loads overwrites the first.
     */
    public HashMap pendingExtra;

    // icon 列表
    public List menuItems;

    public BelveNixImpl() {

        super();
        // Must equal the name BelveNixManager looks up in the registry.
        this.moduleName = "belveNix";
    }

    @Override
    public void init() {

        boolean isIconOpen = ConfigManager.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false);

        if (isIconOpen) {
            // Falls back to "YSDK_1" when config has no value; this is the value MenuRequest sends
            // as icon_version.
            this.iconVersion = ConfigManager.getString("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");

            Looper performLooper = SdkConfig.getInstance().getLooper(0);
            performHandler = new PerformHandler(performLooper);
            Looper loadLooper = SdkConfig.getInstance().getLooper(1);
            loadHandler = new LoadHandler(loadLooper);


            // The handlers are created before the listener is added, because a login notification
            // posts straight to loadHandler.
            LoginManager.addInnerListener(new LoginListener());
        }else {
            Logger2.warnWithTag("YSDK IMMERSIVE ICON","BelveNix is closed");
        }
   }

    @Override
    public String getIconVersion() {

        // The switch is read again on each call, so this returns "" whenever config reports the
        // module closed, whatever iconVersion holds.
        if (ConfigManager.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.debugWithTag("YSDK IMMERSIVE ICON","getIconVersion");
            return this.iconVersion;
        }else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
            return "";
        }
    }

    @Override
    public void performAction(final String tag) {

        Logger2.d("performBelveNixAction tag " + tag);
        // Passes null extra data so that both entry points share the same queued path.
        performActionWithData(tag,null);
    }

    @Override
    public void performActionWithData(final String tag ,HashMap extraData) {

        Logger2.d("performBelveNixAction tag " + tag);

        // With the switch off there is no handler, and the call does nothing.
        if (performHandler == null) {
            Logger2.warn("performBelveNixAction icon module is closed");
            return;
        }
        Message msg = performHandler.obtainMessage();

        // 2 is the only code PerformHandler acts on; a message with any other value is ignored.
        msg.what = 2;
        Bundle bundle = new Bundle();
        // Both values travel as Serializable, and a null extraData is read back as null.
        bundle.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA", extraData);
        bundle.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_TAG", tag);
        msg.setData(bundle);

        performHandler.sendMessage(msg);
    }

    public class PerformHandler extends Handler {

        public PerformHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 2: {

                    final String tag = (String) msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_TAG");
                    final HashMap extradata = (HashMap) msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA");

                    // Messages on one looper are handled one at a time, so queued actions run in
                    // the order they were posted.
                    performBelveNixActionInUIThread(tag,extradata);
                    break;
                }
            }
        }
    }

    public void performBelveNixActionInUIThread(String tag,HashMap extradata) {

        Logger2.d("performBelveNixActionInUIThread tag " + tag);

        // An empty tag is only logged and processing continues; a null tag skips the lookup below.
        if ( TextUtils.isEmpty(tag) ) {
            Logger2.d("performBelveNixActionInUIThread tag is Null");
        }

        MenuItem menuItem = null;

        // The lookup is linear and stops at the first item whose desc equals the tag; an item with
        // a null desc never matches.
        if (menuItems != null && tag != null) {

            for (Iterator i = menuItems.iterator(); i.hasNext(); ) {
                final MenuItem item = (MenuItem) i.next();
                if (tag.equals(item.desc)) {
                    Logger2.d(TextHelper.newBuilderThree("performBelveNixAction tag ", tag, " find ,URL is ").append(item.jmpUrl).toString());
                    menuItem = item;
                    break;
                }
            }
            if (menuItem == null) {
                Logger2.i(TextHelper.concat3("performBelveNixAction tag ", tag, " not find"));
            }
        }else {
            Logger2.i("performBelveNixModule not init or param error");
        }

        if (menuItem != null) {
            com.tencent.ysdk.shell.framework.jump.UrlJumper.jumpToUrlWithParams(SdkConfig.getInstance().getContext(), menuItem.jmpUrl, extradata, 32);
            // Only items parsed with a positive has_red reach RedPointManager, which is given
            // their redId and lastTs.
            if (menuItem.hasRed) {
                Log.i("ICON_RedPointMgr", "performBelveNixActionInUIThread tag " + tag + " isRed.");
                RedPointManager.updateRedPointState(menuItem.redId,menuItem.lastTs);
            } else {
                Log.i("ICON_RedPointMgr", "performBelveNixActionInUIThread tag " + tag + " is Not Red.");
            }
        }else{
            // Only a missing list queues the action; with a loaded list, an unknown tag is just
            // logged. For example, a call for tag "a" before any login stores "a", and
            // MenuLoadCallback replays it once the list arrives.
            if ( menuItems == null ) {
                Log.i("ICON_RedPointMgr", "performBelveNixActionInUIThread tag " + tag + " is Not ready. will load soon");
                pendingTag = tag;
                pendingExtra = extradata;
            }
        }

    }

    @Override
    public void notifyStateChange(String innerID, boolean isRed) {

        Log.d("ICON_RedPointMgr", "BelveNix NotifyStateChange innerTag:" + innerID + " hasNew" + isRed);

        if (stateListener != null) {

            String outerTag = null;

            try {
                // Maps the internal redId back to the icon's desc. Items with an empty redId are
                // skipped, and the first match wins.
                for (Iterator i = menuItems.iterator(); i.hasNext(); ) {
                    final MenuItem item = (MenuItem) i.next();
                    if (!TextUtils.isEmpty(item.redId)) {
                        if (item.redId.equals(innerID)) {
                            outerTag = item.desc;
                            Log.d("ICON_RedPointMgr", "Find innerTag:" + innerID + " outterTag " + outerTag);
                            break;
                        }
                    }
                }

                // The listener receives the desc, never the redId; when no item matches, nothing
                // is sent.
                if (!TextUtils.isEmpty(outerTag)) {
                    stateListener.onStateChange(outerTag, isRed);
                } else {
                    Log.e("ICON_RedPointMgr", "innerID Not match out Tag");
                }
            } catch (Exception e) {
                Log.e("ICON_RedPointMgr", "游戏请检查红点状态改变逻辑异常");
                e.printStackTrace();
            }

        }else {
            Log.d("ICON_RedPointMgr", "BelveNix NotifyStateChange listener is Null");
        }
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener onStateChangeListener){

        Log.d("ICON_RedPointMgr", "BelveNix regOnStateChangeListener");
        stateListener = onStateChangeListener;

        // With no list loaded yet, the listener is only stored. Otherwise every red item's current
        // state, from needShowRedPoint, is pushed at once through notifyStateChange.
        if (menuItems == null) {
            return;
        }
        Iterator iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MenuItem item = (MenuItem) iterator.next();
            if (item.hasRed) {
                Log.d("ICON_RedPointMgr", TextHelper.newBuilder("BelveNix iconID: ").append(item.redId).append("isRed").toString());
                boolean hasNew = RedPointManager.needShowRedPoint(item.redId, item.lastTs);
                notifyStateChange(item.redId, hasNew);
            }
        }
    }

    public class LoadHandler extends Handler {

        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 is what getFeatureListFromServer sends.
                case 1: {

                    final HttpCallback _callback = new MenuLoadCallback();
                    UserLoginRet loginRecord = LoginManager.getInstance().getLoginRecord();

                    String token = "";

                    // 平台 7 使用 payToken，其余使用 accessToken
                    if (7 == loginRecord.platform) {
                        token = loginRecord.getPayToken();
                    } else {
                        token = loginRecord.getAccessToken();
                    }

                    // The request carries MenuLoadCallback, so the response is handled there
                    // rather than on this handler.
                    final MenuRequest request = new MenuRequest(ePlatform.getEnum(loginRecord.platform), loginRecord.open_id, token, _callback);
                    HttpManager.getInstance().send(request);
                }
                default:
                    break;
            }
        }
    }

    public class LoginListener implements app.user.LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {

            if (ret != null) {
                // Only ret 0 with flag 0 counts as success, and of those only login types 0 and 1
                // start a load; any other type does nothing.
                if (ret.ret == 0 && ret.flag == 0) {

                    if (ret.getLoginType() == 0 || 1 == ret.getLoginType()) {
                        getFeatureListFromServer();
                    }
                } else {
                    Logger2.i("Immersive IconModule login Fail");
                }
            }
        }

    }

    private void getFeatureListFromServer() {

        // The switch is read again here; when it is off, no request is made.
        if (ConfigManager.getBoolean("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.debugWithTag("YSDK IMMERSIVE ICON","get Feature List From Server");
            loadHandler.sendEmptyMessage(1);
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
        }
    }

    public class MenuLoadCallback implements HttpCallback {

        @Override
        public void onResponse(Object result) {

            // MenuRequest delivers a MenuResponse on both success and failure, so ret is what
            // tells them apart.
            MenuResponse response = (MenuResponse) result;

            Logger2.d(response.toString());
            if (response.ret == 0) {
                // Replaces the whole list. A success with no menu_list still yields an empty list,
                // not null, so later actions are not queued.
                menuItems = response.menuItems;
                if (null != pendingTag) {
                    // The replay posts a fresh message, which holds its own copy of the tag and
                    // extra data, so clearing the fields right after is harmless.
                    performActionWithData(pendingTag, pendingExtra);
                    pendingTag = null;
                    pendingExtra = null;
                }
            } else {
                Logger2.warn("load icon get bad response, don't show icon");
            }
        }
    }
}
