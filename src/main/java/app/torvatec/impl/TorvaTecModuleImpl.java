/*
 * Launch gift module registered as "torvaTec". handleIntent records the launch-from flag and its
 * parameter extra from the launch intent. checkTorvaTec reports that flag, and showTorvaTecView
 * asks the icon service to run the "torvaTec" action and then clears the flag. The gift comes back
 * through the jsbridge handler that init installs, which builds a TorvaTecData and passes it to
 * the listener registered with regOnTorvaTecListener.
 */
package app.torvatec.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.belvenix.BelveNixManager;
import app.belvenix.BelveNixService;
import app.torvatec.TorvaTecModule;
import app.module2.BaseModule;
import app.storage.Logger;
import app.util.TextHelper;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

/**
 * 拉活礼包的功能
 */
public class TorvaTecModuleImpl extends BaseModule implements TorvaTecModule {

    private static final String TAG = "YSDK_LAUNCH_GIFT";

    /**
     * Empty until setGameUID is called; showTorvaTecView only logs whether it is set.
     */
    public String gameUid = "";
    /**
     * Holds the last non-empty parameter extra; an intent without one leaves the old value.
     */
    public String yybParam = "";
    //标志是否是从YYB拉起启动的游戏
    public boolean isLaunchFromYyb = false;
    /**
     * Only one listener is kept, and each registration replaces the previous one.
     */
    public OnLaunchGiftListener listener;

    public TorvaTecModuleImpl() {
        super();
        moduleName = "torvaTec";
    }

    /**
     * The launch gift's page (opened by showTorvaTecView) hands the gift to the game with
     * jsbridge://torvaTec/sendTorvaTec?giftId=..&timestamp=..&giftTag=..
     */
    @Override
    public void init() {
        JsBridge.handlers.put("torvaTec", new JsBridge.RequestHandler() {
            @Override
            public void handleRequest(String callbackId, String callbackName, int seq, Uri uri, JsBridge bridge) {
                TorvaTecData data = new TorvaTecData();
                // A missing giftId or giftTag stays null and reaches the game as null.
                data.giftId = uri.getQueryParameter("giftId");
                data.giftTag = uri.getQueryParameter("giftTag");
                try {
                    // A missing or non-numeric timestamp becomes 0, since Long.parseLong throws
                    // NumberFormatException for both null and bad text.
                    data.timestamp = Long.parseLong(uri.getQueryParameter("timestamp"));
                } catch (NumberFormatException e) {
                    data.timestamp = 0L;
                }
                sendTorvaTec(data);
            }
        });
    }

    @Override
    public void handleIntent(final Intent intent) {
        try {
            // The current flag is the default, so an intent without the extra keeps the earlier
            // value instead of clearing it.
            isLaunchFromYyb = intent.getBooleanExtra("INTENT_LAUNCH_FROM_YYB", isLaunchFromYyb);
            
            // 拉起游戏时附带的参数
            final String tempStr = intent.getStringExtra("INTENT_LAUNCH_FROM_YYB_PARAM");
            if (!TextUtils.isEmpty(tempStr)) {
                yybParam = tempStr;
            }
            Logger.info(TAG, "handleIntent isLaunchFromYYB:" + isLaunchFromYyb);
        } catch (final Exception e) {
            // Failures while reading the extras are only logged, and any field already updated
            // keeps its new value.
            Logger.error(TAG, "handleIntent isLaunchFromYYB fail");
        }
    }

    @Override
    public boolean checkTorvaTec() {
        Logger.info(TAG, TextHelper.newBuilder("checkTorvaTec isLaunchFromYYB:").append(isLaunchFromYyb).toString());
        // True from a launch intent carrying the flag until showTorvaTecView clears it.
        return isLaunchFromYyb;
    }

    @Override
    public void regOnTorvaTecListener(final OnLaunchGiftListener onTorvaTecListener) {
        listener = onTorvaTecListener;
        Logger.info(TAG,
                 TextHelper.newBuilder("regOnTorvaTecListener success :")
                           .append(onTorvaTecListener.toString())
                           .toString());
    }

    @Override
    public void setGameUID(final String gameUID) {
        this.gameUid = gameUID;
    }

    //游戏发送拉活信息接口调用入口
    @Override
    public void showTorvaTecView() {
        // A missing uid only changes the log message; the action is requested either way.
        if (TextUtils.isEmpty(gameUid)) {
            Logger.error("YSDK_DOCTOR", "showTorvaTecView send to sdk with extraData uid is null");
        } else {
            Logger.info(TAG,
                     TextHelper.newBuilder("showTorvaTecView send to sdk with extraData uid:")
                               .append(gameUid)
                               .toString());
        }
        // 通知图标服务处理 torvaTec
        final BelveNixService iconService = BelveNixManager.getInstance().getIconService();
        // Without an icon service the action is skipped, but the launch flag is still cleared
        // afterwards.
        if (null != iconService) {
            iconService.performAction("torvaTec");
        }
        // 调用一次后重置拉起标志
        isLaunchFromYyb = false;
    }

    @Override
    public String getYybParam() {
        return yybParam;
    }

    //SDK 发送拉活信息数据到游戏接口实现类
    @Override
    public void sendTorvaTec(final TorvaTecData torvaTecData) {
        //游戏侧调用回调接口函数
        //游戏总调用接口：regOnTorvaTecListener(OnLaunchGiftListener onTorvaTecListener);
        try {
            // Without a listener the gift is logged and dropped; it is not kept for a later
            // registration.
            if (null != listener && null != torvaTecData) {
                Logger.info(TAG, "TorvaTec send to game success: onTorvaTecListener is calling ");
                listener.notifyTorvaTec(torvaTecData.giftId, torvaTecData.timestamp, torvaTecData.giftTag);
                Logger.info(TAG, "TorvaTec send to game success: onTorvaTecListener is called ");
            } else {
                Logger.error(TAG, "TorvaTec send to game has Exception: onTorvaTecListener is Null or torvaTecData is Null");
            }
        } catch (final Exception e) {
            // Exceptions thrown by the game's listener are caught and logged here, so they do not
            // reach the jsbridge handler.
            e.printStackTrace();
            TextHelper.logExceptionMessage(e,
                                           new StringBuilder().append("TorvaTec send to game has Exception:"),
                                           "YSDK_LAUNCH_GIFT");
        }
    }

    @Override
    public String getGameUid() {
        return gameUid;
    }
}
