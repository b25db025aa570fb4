/*
 * Takes in-game payment requests, checks them, and hands them to the Midas payment API, a sandbox
 * pay manager or an H5 pay dialog, then sends the result back to the caller's PayListener. The
 * public entry points check a server-controlled enable flag, pack their arguments into small
 * message objects and post them to one Handler. PayHandler unpacks each message and runs the
 * matching async step: init, recharge, buy goods or result notification. The async steps check the
 * login record and the cloud environment, fill a Midas request through fillRequestSession and
 * launch it with a MidasCallback, which turns the response into a PayRet and posts it back through
 * the same handler. The handler is null until init assigns it, so every posting method depends on
 * init having run first; refresh only checks the app's manifest setup.
 */
package sandbox.config;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.zenvario.ZenvaRioManager;
import app.broadcast.LocalBroadcastHub;
import app.cloud.login.CGInfo;
import app.cloud.login.YybInfo;
import app.login.freelogin.CloudManager;
import app.module2.BaseModule;
import app.msgbox.MsgBoxManager;
import app.msgbox.MsgBoxModule;
import app.pay.H5PayDialog;
import app.pay.PayService;
import app.pay.sandbox.SandboxConfig;
import app.pay.sandbox.SandboxPayManager;
import app.pay.sandbox.request.GetMidasOfferIdRequest;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.sandbox.LoginAccountManager;
import app.storage.Logger2;
import app.user.LoginManager;
import app.util.TextHelper;
import app.util.hex.Sha1Digest;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.tips.IntegrationTips;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.MidasLogCallbackImpl;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import ysdk.pipe.PipeClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements PayService and keeps the shared state used by every request: the handler, the enable
 * flag and a pending message-box item.
 */
public class PayModule extends BaseModule implements PayService {

    /**
     * Processes every posted pay message, one at a time, on looper 0 from SdkConfig. It is
     * assigned only in init; each posting method dereferences it directly.
     */
    public Handler handler = null;

    // 默认支付是开启的
    public boolean payEnabled = true;

    /**
     * Message-box item set by showMsgItem and shown by checkPayEnabled each time a payment is
     * refused while payEnabled is false.
     */
    public MsgItem pendingMsg = null;

    /**
     * The module is registered under the name "pay"; the handler and listeners are created later,
     * in init.
     */
    public PayModule() {
        this.moduleName = "pay";
    }

    @Override
    public void init() {
        try {

            Looper looper = SdkConfig.getInstance().getLooper(0);
            this.handler = new PayHandler(looper);
            LoginManager.addInnerListener(new LoginListener());

            // The test flag picks both the Midas environment string and whether Midas logging is
            // on: "test" with logs, otherwise "release" without.
            if (SdkConfig.getInstance().isTestEnv()) {
                Logger2.info("YSDK_PAY", "YSDK Pay init to test");
                APMidasPayAPI.setLogEnable(true);
                APMidasPayAPI.setEnv("test");
            } else {
                Logger2.info("YSDK_PAY", "YSDK Pay init to release");
                APMidasPayAPI.setLogEnable(false);
                APMidasPayAPI.setEnv("release");
            }
            // Midas receives the callback class rather than an instance, so Midas creates whatever
            // instance it needs.
            APMidasPayAPI.setLogCallback(MidasLogCallbackImpl.class);

            // Only in sandbox mode, binds the PipeService action of the named package, with
            // PipeClient's singleton as the ServiceConnection. BIND_AUTO_CREATE starts the service
            // if it is not running.
            if(SandboxConfig.enabled) {
                Intent intent = new Intent();
                intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
                intent.setPackage("com.tencent.android.qqdownloader");
                SdkConfig.getInstance().getContext().bindService(intent, PipeClient.getInstance(), Context.BIND_AUTO_CREATE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        Context context;
        String pkgName;
        ActivityInfo actInfo;
        ComponentName componName;

        // 权限检测

        String[] permissions = {"android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_WIFI_STATE"};

        PackageManager packageManager = SdkConfig.getInstance().getContext().getPackageManager();
        String packageName = SdkConfig.getInstance().getContext().getPackageName();
        try {
            // GET_PERMISSIONS is required; without that flag requestedPermissions is not filled
            // in.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] usesPermissions = packageInfo.requestedPermissions;
            List<String> myPermissions = Arrays.asList(usesPermissions); //read-only array wrapper
            // Each required permission missing from the requested list gives its own error naming
            // it plus a warning, so two missing permissions give two errors and two warnings.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (!myPermissions.contains(permission)) {
                    SdkUtils.showConfigError("Missing Android Permission " + permission);
                    SdkUtils.showPayConfigWarning();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package could not be looked up, so no per-permission check is
            // possible; one generic parse error is reported instead.
            e.printStackTrace();
            SdkUtils.showConfigError("Parse Android Permission error");
            SdkUtils.showPayConfigWarning();
        }

        // activity检测
        context = SdkConfig.getInstance().getContext();
        pkgName = context.getPackageName();
        try {

            // The proxy activity is checked for its configChanges and theme. GET_META_DATA is
            // passed so the returned ActivityInfo carries its meta-data for the SdkUtils checks.
            componName = new ComponentName(pkgName, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
            actInfo = context.getPackageManager().getActivityInfo(componName, PackageManager.GET_META_DATA);
            if (!SdkUtils.checkActivityConfigChanges(actInfo, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
                SdkUtils.showPayConfigWarning();
            }
            if (!SdkUtils.checkActivityTheme(actInfo, "com.tencent.midas.proxyactivity.APMidasPayProxyActivity")) {
                SdkUtils.showPayConfigWarning();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            SdkUtils.showConfigError("AndroidMainfest: activity: " + "com.tencent.midas.proxyactivity.APMidasPayProxyActivity" + "has not been declared in AndroidMainfest.xml !");
            SdkUtils.showPayConfigWarning();
        }

        try {
            // The WeChat pay activity needs an acceptable theme and must be exported; the exported
            // check reads the flag straight from ActivityInfo.
            componName = new ComponentName(pkgName, "com.tencent.midas.wx.APMidasWXPayActivity");
            actInfo = context.getPackageManager().getActivityInfo(componName, PackageManager.GET_META_DATA);
            if (!SdkUtils.checkActivityTheme(actInfo, "com.tencent.midas.wx.APMidasWXPayActivity")) {
                SdkUtils.showPayConfigWarning();
            }

            if (!actInfo.exported) {
                SdkUtils.showConfigError("AndroidMainfest: the exported of "
                        + "com.tencent.midas.wx.APMidasWXPayActivity" + " must be true");
                SdkUtils.showPayConfigWarning();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            SdkUtils.showConfigError("AndroidMainfest: activity: " + "com.tencent.midas.wx.APMidasWXPayActivity" + "has not been declared in AndroidMainfest.xml !");
            SdkUtils.showPayConfigWarning();
        }

        try {

            // The QQ wallet activity gets the most checks: configChanges, theme, singleTop launch
            // mode, exported, and two intent-filter probes.
            componName = new ComponentName(pkgName, "com.tencent.midas.qq.APMidasQQWalletActivity");
            actInfo = context.getPackageManager().getActivityInfo(componName, PackageManager.GET_META_DATA);

            if (!SdkUtils.checkActivityConfigChanges(actInfo, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                SdkUtils.showPayConfigWarning();
            }
            if (!SdkUtils.checkActivityTheme(actInfo, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                SdkUtils.showPayConfigWarning();
            }

            // The launch mode must be exactly singleTop; standard, singleTask and singleInstance
            // all report the error.
            if (!(actInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                SdkUtils.showConfigError("AndroidMainfest: the launchMode of "
                        + "com.tencent.midas.qq.APMidasQQWalletActivity" + " must be singleTop");
                SdkUtils.showPayConfigWarning();
            }

            if (!actInfo.exported) {
                SdkUtils.showConfigError("AndroidMainfest: the exported of "
                        + "com.tencent.midas.qq.APMidasQQWalletActivity" + " must be true");
                SdkUtils.showPayConfigWarning();
            }
            Intent intent = new Intent();
            Uri uri = Uri.parse("qwallet" + SdkConfig.getInstance().getQqAppId() + "://");
            intent.setData(uri);

            if (!SdkUtils.checkActivityIntentFilter(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {

                SdkUtils.showConfigError("AndroidMainfest: android:scheme of "
                        + "com.tencent.midas.qq.APMidasQQWalletActivity"
                        + "  must be the same as " + "qwalletQQ_APP_ID");

                SdkUtils.showPayConfigWarning();
            }

            // The same intent object is probed a second time after adding the VIEW action and the
            // DEFAULT and BROWSABLE categories. A pass on the first probe and a failure here is
            // reported as a category error, not a scheme error.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!SdkUtils.checkActivityIntentFilter(intent, "com.tencent.midas.qq.APMidasQQWalletActivity")) {
                SdkUtils.showConfigError("AndroidMainfest: " + "com.tencent.midas.qq.APMidasQQWalletActivity" + " Category Error");
                SdkUtils.showPayConfigWarning();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            SdkUtils.showConfigError("AndroidMainfest: activity: " + "com.tencent.midas.qq.APMidasQQWalletActivity" + "has not been declared in AndroidMainfest.xml !");
            SdkUtils.showPayConfigWarning();
        }

        try {

            // The JS bridge activity is checked for its theme and its soft-input mode.
            componName = new ComponentName(pkgName, "com.tencent.midas.jsbridge.APWebJSBridgeActivity");
            actInfo = context.getPackageManager().getActivityInfo(componName, PackageManager.GET_META_DATA);
            if (!SdkUtils.checkActivityTheme(actInfo, "com.tencent.midas.jsbridge.APWebJSBridgeActivity")) {
                SdkUtils.showPayConfigWarning();
            }
            // The comparison is exact equality on the whole softInputMode value, so
            // stateAlwaysHidden combined with an adjust flag also reports the error.
            if (!(actInfo.softInputMode == android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)) {
                SdkUtils.showConfigError("AndroidMainfest: the windowSoftInputMode of "
                        + "com.tencent.midas.jsbridge.APWebJSBridgeActivity" + " must be :" + "stateAlwaysHidden");
                SdkUtils.showPayConfigWarning();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            SdkUtils.showConfigError("AndroidMainfest: activity: " + "com.tencent.midas.jsbridge.APWebJSBridgeActivity" + "has not been declared in AndroidMainfest.xml !");
            SdkUtils.showPayConfigWarning();
        }
    }

    /**
     * 内部实现的登录监听
     */
    public class LoginListener implements app.user.LoginListener {
        public LoginListener() {
        }

        @Override
        public void OnLoginNotify(final UserLoginRet ret) {
            // Only ret 0 with flag 0 counts as success; failed or null login results are ignored,
            // so Midas is not initialised for them.
            if (ret != null && ret.ret == 0 && ret.flag == 0) {
                Logger2.info("YSDK_PAY", "PayModule init start");
                // The login result travels as the message object; PayHandler checks its type
                // before calling initPayAsync. The "init end" log below runs right after posting,
                // before the init itself runs.
                Message initMessage = Message.obtain(handler, PayHandler.PAY_INIT_WHAT, ret);
                handler.sendMessage(initMessage);
                Logger2.info("YSDK_PAY", "PayModule init end");
            }
        }
    }

    /**
     * Dispatches the four pay message codes on the handler's looper. Each case checks the type of
     * msg.obj and reports a YSDK_Pay_Error event when it does not match; unknown codes fall
     * through the switch and do nothing.
     */
    public class PayHandler extends Handler {

        /**
         * Only the init code is public because LoginListener posts it; the other three are posted
         * by this module's own methods.
         */
        public static final int PAY_INIT_WHAT = 0x01;
        private static final int MSG_NOTIFY_PAY_WHAT = 0x02;
        private static final int MSG_RECHARGE_WHAT = 0x03;
        private static final int MSG_BUYGOODS_WHAT = 0x04;

        public PayHandler(Looper _looper) {
            super(_looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PAY_INIT_WHAT: {
                    // The instanceof guard also rejects a null obj, which is reported as a bad
                    // message instead of throwing.
                    if (msg.obj instanceof UserLoginRet) {
                        initPayAsync((UserLoginRet) msg.obj);
                    } else {
                        Logger2.error("YSDK_PAY", "initPayAsync is bad , not instanceof UserLoginRet");
                        reportPayEvent("YSDK_Pay_Error", -1, "initPayAsync is bad", null, System.currentTimeMillis());
                    }
                }
                break;
                case MSG_NOTIFY_PAY_WHAT: {
                    if (msg.obj instanceof NotifyPayMessage) {
                        NotifyPayMessage notifyPayPara = (NotifyPayMessage) msg.obj;
                        notifyPayAsync(notifyPayPara.listener, notifyPayPara.result);
                    } else {
                        Logger2.error("YSDK_PAY", "NotifyPayPara is bad , not instanceof NotifyPayPara");
                        reportPayEvent("YSDK_Pay_Error", -1, "NotifyPayPara is bad", null, System.currentTimeMillis());
                    }
                }
                break;
                case MSG_RECHARGE_WHAT: {
                    if (msg.obj instanceof RechargeMessage) {
                        RechargeMessage rechargePara = (RechargeMessage) msg.obj;
                        // Arguments are passed field by field from the RechargeMessage built in
                        // postRecharge.
                        rechargeAsync(rechargePara.zoneId, rechargePara.saveValue, rechargePara.canChange, rechargePara.resData, rechargePara.ysdkExt, rechargePara.listener);
                    } else {
                        Logger2.error("YSDK_PAY", "RechargePara is bad , not instanceof RechargePara");
                        reportPayEvent("YSDK_Pay_Error", -1, "RechargePara is bad", null, System.currentTimeMillis());
                    }
                }
                break;
                case MSG_BUYGOODS_WHAT: {
                    if (msg.obj instanceof BuyGoodsMessage) {
                        BuyGoodsMessage buyGoodsPara = (BuyGoodsMessage) msg.obj;
                        // The PayBuyGoodsPara comes from buyGoods, which payByGameCoin and
                        // submitBuyGoods also call.
                        buyGoodsAsync(buyGoodsPara.para, buyGoodsPara.listener);
                    } else {
                        Logger2.error("YSDK_PAY", "BuyGoodsPara is bad , not instanceof BuyGoodsPara");
                        reportPayEvent("YSDK_Pay_Error", -1, "BuyGoodsPara is bad", null, System.currentTimeMillis());
                    }
                }
                break;
            }
        }
    }

    @Override
    public String buildPayParams(boolean isCanChange, PayItem item, String offerId,
                                 String appMetadata) {
        String offer_id = offerId;
        String app_metadata = appMetadata;

        int pay_item_price = 0;             // 道具价格
        String pay_item_name = "";          // 道具名称
        String pay_item_desc = "";          // 道具描述
        String pay_item_count = "1";        // 道具数量
        String pay_item_id = "";
        String app_mode = "";

        String pay_item = "";
        String pay_goods_meta = "";
        String pay_sig = "";

        // app_mode is "1" when the buyer may not change the quantity and "2" when they may; the
        // empty-count branch below forces count "1" and mode "2".
        int _buyWay = 2;
        if (isCanChange) {
            _buyWay = 2;
        } else {
            _buyWay = 1;
        }
        Logger2.info("YSDK_PAY", "buyGoods getPayProductId");
        if (SandboxConfig.enabled) {
            offer_id = SandboxConfig.offerId;
        }

        pay_item_id = item.id;
        pay_item_price = item.price;
        pay_item_name = item.name;
        pay_item_desc = item.desc;
        pay_item_count = String.valueOf(item.num);
        if (pay_item_count.length() <= 0) {
            pay_item_count = "1";
            app_mode = "2";
        } else {
            app_mode = _buyWay + "";
        }
        // payitem is "id*price*count" and goodsmeta is "name*desc"; for example id "g1", price 10
        // and count 3 give "g1*10*3".
        pay_item = pay_item_id + '*' + pay_item_price + '*' + pay_item_count;
        pay_goods_meta = TextHelper.concat3(pay_item_name, "*", pay_item_desc);

        //签名拼接
        String[] arrays = new String[]{pay_item, app_mode, pay_goods_meta, app_metadata, offer_id};
        // Sorting uses natural String order, so the signed text does not depend on field position,
        // and the parts are joined with no separator. Example: "g1*10*3", "1", "sword*sharp",
        // "meta", "offer" sort to "1", "g1*10*3", "meta", "offer", "sword*sharp".
        Arrays.sort(arrays);
        for (String array : arrays) {
            pay_sig += array;
        }

        // offer_id is signed but not put into params; the key order of the output follows this
        // map's iteration order.
        Map params = TextHelper.twoEntryMap(
                "payitem", pay_item,
                "appmode", app_mode
        );
        params.put("goodsmeta", pay_goods_meta);
        params.put("app_metadata", app_metadata);

        // The SHA-1 below is computed inline, using Sha1Digest only for its initialState, state
        // and words arrays and its rotl helper.
        Sha1Digest sha1 = new Sha1Digest();
        // getBytes() uses the platform default charset, which on Android is UTF-8, so non-ASCII
        // names and descriptions are hashed as UTF-8.
        byte[] pMsg = pay_sig.getBytes();
        // 用初始值重置中间结果
        System.arraycopy(sha1.initialState, 0, sha1.state, 0, sha1.initialState.length);

        int i;
        // 每64个字节一组，分组个数
        int uBlockCount;
        // 补齐后的总长度
        int uAddLen;
        // 明文长度（位）
        long n64Count;
        // 补0的起始位置
        int uAddPos;
        // 向補齊後的數據中添加數據長度 
        long n;

        final int X = 64;
        // 补0的字节个数
        int K;

        // Works out the padding: one 0x80 byte, K zero bytes, then 8 length bytes, so that the
        // total is a multiple of 64. With r = length % 64: r < 56 gives K = 55 - r, so a 20-byte
        // message has K = 35 and a total of 64. r == 56 gives K = 63 and length + 72, so 56 bytes
        // become 128. r > 56 gives K = 119 - r, so 60 bytes have K = 59 and a total of 128.
        if ((pMsg.length % X) < (X - 8)) {
            K = X - 1 - 8 - (pMsg.length % X);
            uAddLen = pMsg.length - (pMsg.length % X) + X; //默认补空的结果
        } else if ((pMsg.length % X) == (X - 8)) {
            K = X - 1;
            uAddLen = pMsg.length + 8 + X;
        } else//加8对应添加数据长度所用的空间，64为添加一组补充占用的空间，结果仍然为64的整数倍
        {
            K = (X * 2) - 1 - 8 - (pMsg.length % X);
            uAddLen = pMsg.length + X - (pMsg.length % X) + X;
        }

        // 明文长度（位）
        n64Count = ((long) pMsg.length) * 8;

        // 申请新的明文空间  
        byte[] pNewMsg = new byte[uAddLen];
        // 将原明文复制到新的内存中 
        System.arraycopy(pMsg, 0, pNewMsg, 0, pMsg.length);

        // 在明文后放入结束标志
        pNewMsg[pMsg.length] = (byte) 0x80;

        // 补0
        uAddPos = pMsg.length + 1;

        // The new array is already zero-filled; what matters here is that the loop leaves i equal
        // to K, which the length writes below use to land on the last 8 bytes, uAddLen - 8.
        for (i = 0; i < K; i++) {
            pNewMsg[uAddPos + i] = (byte) 0x00;
        }

        // 写入8字节长度信息
        n = n64Count;
        // Stores the bit count big-endian; for 160 bits the first seven of these bytes are 0x00
        // and the last is 0xA0.
        pNewMsg[uAddPos + i] = (byte) (0xff & (n >> 56));
        pNewMsg[uAddPos + i + 1] = (byte) (0xff & (n >> 48));
        pNewMsg[uAddPos + i + 2] = (byte) (0xff & (n >> 40));
        pNewMsg[uAddPos + i + 3] = (byte) (0xff & (n >> 32));
        pNewMsg[uAddPos + i + 4] = (byte) (0xff & (n >> 24));
        pNewMsg[uAddPos + i + 5] = (byte) (0xff & (n >> 16));
        pNewMsg[uAddPos + i + 6] = (byte) (0xff & (n >> 8));
        pNewMsg[uAddPos + i + 7] = (byte) (0xff & n);

        // 更新動態分組個數  
        uBlockCount = uAddLen / X;

        // Each 64-byte block is processed into the running state; a 20-byte message has one block
        // and a 60-byte one has two.
        for (int j = 0; j < uBlockCount; j++) {
            // 取64位元資料為一個元組
            for (i = 0; i < 16; i++) {

                // Assembles 16 big-endian 32-bit words from block j; masking each byte with 0xff
                // stops sign extension from negative bytes.
                sha1.words[i] = ((0xff & pNewMsg[(i * 4) + (64 * j)]) << 24)
                        | ((0xff & pNewMsg[((i * 4) + 1) + (64 * j)]) << 16)
                        | ((0xff & pNewMsg[((i * 4) + 2) + (64 * j)]) << 8)
                        | (0xff & pNewMsg[((i * 4) + 3) + (64 * j)]);
            }
            // 将16组数据扩展为80组（16~79） 
            for (i = 16; i <= 79; i++) {
                // Expands to 80 words, each being the XOR of words i-3, i-8, i-14 and i-16 rotated
                // left by one bit.
                sha1.words[i] = sha1.rotl(sha1.words[i - 3] ^ sha1.words[i - 8] ^ sha1.words[i - 14] ^ sha1.words[i - 16], 1);
            }

            // 存储中间结果的5长度整形数据 
            int A, B, C, D, T;
            // Working copy of the five state words; state itself is only updated after all 80
            // steps.
            int[] temp = new int[5];
            for (i = 0; i < 5; i++) {
                temp[i] = sha1.state[i];

            }

            // 分四轮迭代，每轮调用一个函数  
            /**
             * 第一轮 0～19
             */
            for (i = 0; i <= 19; i++) {
                // Round one, steps 0 to 19: T = rotl(a,5) + choose(b,c,d) + e + W[i] + constant,
                // where b picks bits from c or d. int addition wraps modulo 2^32, as SHA-1
                // requires. Then the registers shift down and b is rotated by 30.
                A = sha1.rotl(temp[0], 5);
                // 函数
                B = (temp[1] & temp[2]) | ((~temp[1]) & temp[3]);
                C = temp[4];
                D = 0x5a827999;                 // 常数
                T = A + B + C + sha1.words[i] + D;

                temp[4] = temp[3];
                temp[3] = temp[2];
                temp[2] = sha1.rotl(temp[1], 30);
                temp[1] = temp[0];
                temp[0] = T;

            }
            /**
             * 第二轮 20～39
             */
            for (i = 20; i <= 39; i++) {
                A = sha1.rotl(temp[0], 5);
                // Round two uses the parity of b, c and d (XOR) with its own constant; the
                // register shift is the same as in round one.
                B = temp[1] ^ temp[2] ^ temp[3];
                C = temp[4];
                D = 0x6ed9eba1;                 // 常数
                T = A + B + C + sha1.words[i] + D;

                temp[4] = temp[3];
                temp[3] = temp[2];
                temp[2] = sha1.rotl(temp[1], 30);
                temp[1] = temp[0];
                temp[0] = T;
            }

            /**
             * 第三轮 40～59
             */
            for (i = 40; i <= 59; i++) {
                A = sha1.rotl(temp[0], 5);
                // Round three uses the majority function: each bit is the value held by at least
                // two of b, c and d.
                B = (temp[1] & temp[2]) | (temp[1] & temp[3]) | (temp[2] & temp[3]);
                C = temp[4];
                D = 0x8f1bbcdc;                 // 常数
                T = A + B + C + sha1.words[i] + D;

                temp[4] = temp[3];
                temp[3] = temp[2];
                temp[2] = sha1.rotl(temp[1], 30);
                temp[1] = temp[0];
                temp[0] = T;
            }

            /**
             * 第四轮 60~79
             */
            for (i = 60; i <= 79; i++) {
                A = sha1.rotl(temp[0], 5);
                // Round four uses parity again, as round two does, but with the last constant.
                B = temp[1] ^ temp[2] ^ temp[3];
                C = temp[4];
                D = 0xca62c1d6;                 // 常数
                T = A + B + C + sha1.words[i] + D;

                temp[4] = temp[3];
                temp[3] = temp[2];
                temp[2] = sha1.rotl(temp[1], 30);
                temp[1] = temp[0];
                temp[0] = T;
            }

            // 更新中间结果快 
            for (i = 0; i < 5; i++) {
                // The block's result is added into the running state with wrapping addition,
                // chaining into the next block.
                sha1.state[i] += temp[i];
            }

            // 处理完一个功能块之后需要清空中间结果缓冲区
            for (i = 0; i < sha1.words.length; i++) {
                // Clears the message schedule before the next block; every one of the 80 words is
                // rewritten then anyway.
                sha1.words[i] = 0;
            }

        }

        // 每个整数按大端顺序拆成4个字节
        byte[] sha1Base64 = new byte[20];

        // Turns the five state words into 20 big-endian bytes; the unsigned shift avoids sign bits
        // from negative words.
        for (i = 0; i < sha1.state.length; i++) {
            sha1Base64[i * 4] = (byte) (sha1.state[i] >>> 24);
            sha1Base64[i * 4 + 1] = (byte) (sha1.state[i] >>> 16);
            sha1Base64[i * 4 + 2] = (byte) (sha1.state[i] >>> 8);
            sha1Base64[i * 4 + 3] = (byte) (sha1.state[i]);
        }

        String sigs = "";
        for (i = 0; i < 20; i++) {
            char arg[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] sha1Base64Data = new char[2];
            // Byte 0xAB is -85; widened to int it is 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and &
            // 0x0F leaves 0xA, so "AB" comes out. The 20 bytes give a 40-character uppercase hex
            // string.
            sha1Base64Data[0] = arg[((sha1Base64[i]) >>> 4) & 0x0F];
            sha1Base64Data[1] = arg[(sha1Base64[i]) & 0x0F];
            sigs = TextHelper.newBuilder(sigs).append(new String(sha1Base64Data)).toString();
        }
        // sig is added last, after the other four values, which are not part of its own input.
        params.put("sig", sigs);

        StringBuffer sb = new StringBuffer();

        Iterator it = params.entrySet().iterator();
        Map.Entry entry;

        // Values are appended as they are, without URL encoding, so a '&' or '=' inside a name or
        // description ends up inside the query string.
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");

        }

        // Removes the trailing '&'; the length guard covers an empty map.
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1); //去掉最后的&

        return sb.toString();

    }

    /**
     * 异步进行初始化支付设定
     */
    private void initPayAsync(final UserLoginRet ret) {

        // Runs on the handler thread after PAY_INIT_WHAT. It initialises Midas with a game request
        // filled from the login result, then runs a "doctor" step. That step reads the
        // comma-separated class names in YSDK_PAY_LIST, keeps those Class.forName can load, and
        // reports their simple names joined with "_". For example, "a.b.Foo,c.Missing" with only
        // Foo loadable reports "Foo_".
        Logger2.info("YSDK_PAY", "PayModule init async start");
        // A null activity is only logged; APMidasPayAPI.init is still called, with a null
        // activity.
        if (SdkConfig.getInstance().getActivity() != null) {
            Logger2.info("YSDK_PAY", TextHelper.newBuilder("Activity:").append(SdkConfig.getInstance().getActivity().toString()).toString());
        } else {
            Logger2.error("YSDK_PAY", "init Pay Activity maybe wrong");
        }

        IntegrationTips.logMidasIntegrationTips();

        // A game request is used for init, which needs only the session fields that
        // fillRequestSession sets.
        APMidasBaseRequest request = new APMidasGameRequest();
        fillRequestSession(ret, request);

        APMidasPayAPI.init(SdkConfig.getInstance().getActivity(), request);

        // 输出midas插件版本
        Logger2.info("YSDK_PAY", "Midas version:" + APMidasPayAPI.getMidasPluginVersion());

        Logger2.info("YSDK_PAY", "doctor");
        String payListStr = ConfigManager.getString("YSDK_PAY_LIST", "");
        // With the config value empty, the doctor report is skipped.
        if (SdkUtils.isBlank(payListStr)) {
            Logger2.debug("value is null");
        } else {
            String payList = "";
            String[] payListArr = payListStr.split(",");
            if (payListArr != null && payListArr.length > 0) {
                for (String payItem : payListArr) {
                    Class classTemp = null;
                    try {
                        // A class that fails to load is printed and skipped, so one bad entry does
                        // not stop the rest.
                        classTemp = Class.forName(payItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (classTemp != null) {
                        int lastIndex = payItem.lastIndexOf(".");
                        payItem = payItem.substring(lastIndex + 1);//得到类的名称
                        payList = TextHelper.newBuilder(payList).append(payItem).append("_").toString();//拼成如:IMCPayHelper_Qpay_
                    }
                }
            }

            // The event is reported only when at least one listed class loaded, with result code
            // 0.
            if (!SdkUtils.isBlank(payList)) {
                Map kvs = TextHelper.singleEntryMap("payInfo", payList);
                reportPayEvent("YSDK_Pay_Init", 0, "pay doctor bad", kvs, System.currentTimeMillis());
            } else {
                Logger2.debug("result is null");
            }
        }

        Logger2.info("YSDK_PAY", "PayModule init async end");
    }

    /**
     * Carries payByToken's arguments from postRecharge to rechargeAsync on the handler thread. A
     * new instance is built for each request and is not reused.
     */
    public class RechargeMessage {
        public String zoneId = "";
        public String saveValue = "";
        public boolean canChange = true;
        public byte[] resData = null;
        public String ysdkExt = "";
        public PayListener listener = null;
    }

    /**
     * Carries buyGoods' parameters and listener to buyGoodsAsync on the handler thread.
     */
    public class BuyGoodsMessage {
        public PayBuyGoodsPara para;
        public PayListener listener = null;
    }

    /**
     * Pairs a PayRet with the listener that should receive it, for MSG_NOTIFY_PAY_WHAT.
     */
    public class NotifyPayMessage {
        public PayListener listener = null;
        public PayRet result = null;
    }


    /**
     * Converts Midas callbacks into PayRet results for one request. It keeps the caller's ysdkExt
     * so that it is copied into ysdkExtInfo of every result it produces.
     */
    public class MidasCallback implements IAPMidasPayCallBack {

        public String extraInfo = "";
        public PayListener listener;

        public MidasCallback(String ysdkExt, PayListener listener) {
            this.listener = listener;
            this.extraInfo = ysdkExt;
        }

        @Override
        /**
         * 米大支付结果回调，米大的response类型是APMidasResponse。
         */
        public void MidasPayCallBack(APMidasResponse response) {

            // Maps resultCode to PayRet. 0 gives ret 0 and flag 0. Any other code gives ret 1,
            // with flag 4001 for 2, 4002 for 3, and the code itself otherwise, and msg becomes
            // "resultMsg;code:N". Example: code 2 gives flag 4001, msg "...;code:2" and the event
            // YSDK_Pay_Cancel.
            Logger2.info("YSDK_PAY", "response");
            PayRet ret = new PayRet();
            // The platform comes from the current login record, not from the response.
            UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
            ret.platform = loginRet.platform;

            Logger2.info("YSDK_PAY", TextHelper.newBuilder("APMidasResponse\n")
                    .append("resultCode = ").append(response.resultCode).append("\n")
                    .append("payChannel = ").append(response.payChannel).append("\n")
                    .append("payState = ").append(response.payState).append("\n")
                    .append("providerState = ").append(response.provideState).append("\n")
                    .append("savetype = ").append(response.extendInfo)
                    .toString());

            String payResultCode = String.valueOf(response.resultCode);

            if (response.resultCode == 0) {// 购买完成
                ret.ret = 0;
                ret.flag = 0;
                ret.msg = response.resultMsg;
                try {
                    // The local broadcast is sent before the listener is notified; a failure is
                    // reported and swallowed so the result still reaches the listener.
                    LocalBroadcastHub.getInstance(SdkConfig.getInstance().getContext()).sendBroadcast(
                            new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY")
                                    .putExtra("pay_scene", "afterPay")
                                    .putExtra("pay_errorcode", String.valueOf(response.resultCode)));
                } catch (Exception e) {
                    ReportHelper.reportFailure(null, e);
                }
            } else {
                ret.ret = 1;
                //设置错误码
                if (2 == response.resultCode) {
                    ret.flag = 4001;
                } else if (3 == response.resultCode) {
                    ret.flag = 4002;
                } else {
                    ret.flag = response.resultCode;
                }
                //设置错误信息
                StringBuilder sb = new StringBuilder();
                sb.append(response.resultMsg);
                sb.append(";code:").append(response.resultCode);
                ret.msg = sb.toString();

                try {
                    LocalBroadcastHub.getInstance(SdkConfig.getInstance().getContext()).sendBroadcast(
                            new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY")
                                    .putExtra("pay_scene", "afterPayFailed")
                                    .putExtra("pay_errorcode", String.valueOf(response.resultCode)));
                } catch (Exception e) {
                    ReportHelper.reportFailure(null, e);
                }
            }

            // These fields are copied in both the success and failure paths.
            ret.payChannel = response.payChannel;
            ret.realSaveNum = response.realSaveNum;
            ret.payState = response.payState;
            ret.provideState = response.provideState;
            ret.extendInfo = response.extendInfo;
            ret.payReserve1 = response.payReserve1;
            ret.payReserve2 = response.payReserve2;
            ret.payReserve3 = response.payReserve3;
            ret.ysdkExtInfo = extraInfo;

            // Posts the result to the handler, so the listener runs on the handler's looper rather
            // than inside this callback.
            notifyPayResult(listener, ret);

            if (SdkConfig.getInstance().isTestEnv() && ret.flag != 0) {
                Logger2.error("YSDK_PAY", ret.toString());
                IntegrationTips.logPayErrorCodeTips();
            }

            // payErrorCode keeps Midas' raw resultCode, while the event itself carries the
            // remapped flag, for example 2 versus 4001.
            Map kvs = new HashMap<>();
            kvs.put("payChannel", String.valueOf(ret.payChannel));
            kvs.put("saveValue", String.valueOf(ret.realSaveNum));
            kvs.put("payState", String.valueOf(ret.payState));
            kvs.put("extendInfo", ret.extendInfo);
            kvs.put("provideState", String.valueOf(ret.provideState));
            kvs.put("payErrorCode", payResultCode);
            ReportHelper.reportPayNotify(ret.flag, ret.msg, null, System.currentTimeMillis(), StatEventType.Default, "");

            String eventName;
            if (response.resultCode == 0) {
                eventName = "YSDK_Pay_Success";
            } else if (response.resultCode == 2) {
                // Only cancellations are tagged as click events.
                kvs.put("event_type", StatEventType.Click.getValue());
                eventName = "YSDK_Pay_Cancel";
            } else {
                eventName = "YSDK_Pay_Fail";
            }
            reportPayEvent(eventName, ret.flag, ret.msg, kvs, System.currentTimeMillis());
        }

        @Override
        /**
         * 需要重新登录，可提醒用户去重新登录
         *
         */
        public void MidasPayNeedLogin() {

            // Reports a login problem as ret 1 with flag 3100, the same flag the recharge and buy
            // paths use for an invalid login record.
            Log.i("YSDK_PAY", "UnipayNeedLogin");
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "MidasPayNeedLogin";
            UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = extraInfo;

            notifyPayResult(listener, ret);

            ReportHelper.reportPayNotify(ret.flag, ret.msg, null, System.currentTimeMillis(), StatEventType.Default, "");
            reportPayEvent("YSDK_Pay_Fail", ret.flag, ret.msg, null, System.currentTimeMillis());
        }
    }

    /**
     * 通知用户支付结果
     */
    public final void notifyPayResult(final PayListener listener, final PayRet ret) {
        // Does not call the listener directly: it posts MSG_NOTIFY_PAY_WHAT. Even when called from
        // the handler thread, the listener therefore runs only after the current message finishes.
        Logger2.info("YSDK_PAY", "notifyPay start");
        NotifyPayMessage msg = new NotifyPayMessage();
        msg.listener = listener;
        msg.result = ret;

        Message msgObj = Message.obtain(handler, PayHandler.MSG_NOTIFY_PAY_WHAT, msg);
        handler.sendMessage(msgObj);
    }

    /**
     * 内部实现的异步通知支付回调
     */
    private void notifyPayAsync(final PayListener listener, final PayRet ret) {

        // ret.toString() runs before any check, so ret must be non-null. Exceptions thrown by the
        // listener are printed and swallowed, so the handler keeps processing later messages.
        Logger2.info("YSDK_PAY", "notifyPayAsync: " + ret.toString());
        Logger2.info("YSDK_DOCTOR", "OK-notifyPayAsync");
        if (listener != null) {
            try {
                listener.OnPayNotify(ret);
                Logger2.info("YSDK_PAY", " listener.OnPayNotify");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.alert("YSDK_DOCTOR", "ERROR-listener is null");
        }
    }

    @Override
    @YSDKSupportVersion("1.3.5")
    public void showMsgItem(boolean payEnabled, MsgItem item) {
        // Only stores the values; nothing is shown now. The item is shown later by
        // checkPayEnabled, each time a payment is refused.
        this.payEnabled = payEnabled;
        this.pendingMsg = item;
    }

    /**
     * 支付前的基本检查。
     */
    public final boolean checkPayEnabled() {
        // While disabled, it reports YSDK_Pay_Disable and shows the pending item when both the
        // item and the MsgBox module exist. The entry points return silently on false and their
        // listener is never called. When the flag is true it has no side effects, so the second
        // check that buyGoods makes after payByGameCoin or submitBuyGoods is harmless.
        if (!this.payEnabled) {
            reportPayEvent("YSDK_Pay_Disable", -1, "Pay is disable by Server", null, System.currentTimeMillis());
            if (null != this.pendingMsg) {
                MsgBoxModule module = MsgBoxManager.getInstance().getModule();
                if (null != module) {
                    module.showMsgItem(this.pendingMsg);
                }
            }
        }
        return this.payEnabled;
    }

    public final void fillRequestSession(UserLoginRet ret, APMidasBaseRequest request) {
        // The offer id always comes from SdkConfig, even in sandbox mode. Platform 1 uses
        // kp_actoken with openid, 2 uses wc_actoken with hy_gameid, and 7 uses st_dummy with
        // hy_gameid. Any other platform leaves sessionType and sessionId as the request already
        // had them.
        String offerId = SdkConfig.getInstance().getOfferId();
        request.offerId = offerId;
        Logger2.info("YSDK_PAY", offerId);
        request.openId = ret.open_id;
        request.openKey = ret.getPayToken();

        if (1 == ret.platform) {
            request.sessionType = "kp_actoken";
            request.sessionId = "openid";
        } else if (2 == ret.platform) {
            request.sessionType = "wc_actoken";
            request.sessionId = "hy_gameid";
        } else if (7 == ret.platform) {
            request.sessionType = "st_dummy";
            request.sessionId = "hy_gameid";
        }

        request.pf = ret.pf;
        request.pfKey = ret.pf_key;
        request.acctType = "common";
    }

    /**
     * 内部实现的异步购买道具渠道支付
     */
    private void buyGoodsAsync(final PayBuyGoodsPara para, final PayListener listener) {

        // Set first so every later report in this request carries buyType "buygoods".
        SdkUtils.lastString = "buygoods";

        Logger2.info("YSDK_PAY", TextHelper.newBuilder("buyGoodsAsync start，").
                append(" zoneId：").append(para.zoneId).toString());

        Logger2.info("YSDK_PAY", "buyGoodsAsync start，" + " unit：" + para.unit);

        Logger2.info("YSDK_PAY", "buyGoodsAsync start，" + " isShowNum：" + para.isShowNum);

        Logger2.info("YSDK_PAY", "buyGoodsAsync start，" + " payChannel：" + para.payChannel);

        Logger2.info("YSDK_PAY", "buyGoodsAsync start，" + " isCanChange：" + para.isCanChange);

        // With no activity, it returns without notifying the listener or reporting the
        // YSDK_Pay_BuyGoods event.
        if (SdkConfig.getInstance().getActivity() == null) {
            Logger2.error("YSDK_PAY", "YSDK Activity is null");
            IntegrationTips.logPayContextNullTips();
            return;
        }

        // 沙盒登录时走H5支付
        if (LoginAccountManager.getInstance().isSanbox()) {
            Logger2.info("YSDK.JiWanSanboxModule", "buyGoodsFromH5");
            // An H5 goods purchase needs a server-made goodsTokenUrl; without one, the user only
            // gets a toast and an event is reported, and the listener is not called.
            if (TextUtils.isEmpty(para.goodsTokenUrl)) {
                Logger2.info("YSDK.JiWanSanboxModule",
                        "buyGoodsFromH5 暂不支持道具直购客户端下单");
                Toast.makeText(SdkConfig.getInstance().getToastContext(), SdkConfig.getInstance().getToastContext().getText(SdkUtils.getStringId("com_tencent_ysdk_not_support_buy_goods_by_client_toast")), Toast.LENGTH_LONG).show();
                UserLoginRet ret = new UserLoginRet();
                LoginManager.getInstance().fillLoginRecord(ret);
                ReportHelper.reportEventWithType("YSDK_Jw_Sanbox_Not_Support_Client_Buy",
                        1, "jiwan sanbox not support client buy", ret.platform, ret.open_id, null,
                        System.currentTimeMillis() / 1000, true, StatEventType.Default, "");
            } else {
                Activity activity = SdkConfig.getInstance().getActivity();
                String url = "";
                // H5 parameters start from H5PayDialog's base set; then the token URL, c=goods and
                // the product id are added and encoded into the dialog URL.
                Map h5PayParams = new HashMap();
                H5PayDialog.fillPayParams(h5PayParams);
                h5PayParams.put("params", para.goodsTokenUrl);
                h5PayParams.put("c", "goods");
                h5PayParams.put("prodcutId", para.prodcutId);
                Logger2.info("YSDK_PAY", "productId= " + para.prodcutId);
                url = H5PayDialog.encodeParams(h5PayParams);
                SdkUtils.showDialogSafely(new H5PayDialog(activity, url, listener));
            }
            // Sandbox-login purchases end here, before the cloud check, the login check and the
            // BuyGoods report.
            return;
        }

        IntegrationTips.logPayMidasCompatTips();
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
        Logger2.info("YSDK_PAY", loginRet.toString());

        // 检测是否为云环境下的充值功能
        CheckResult cloudPayEnvRet = checkCloudPayEnv(loginRet);
        // A non-zero check code is shown in a message box as "(code)". The listener then gets ret
        // 1, payState -1, and flag equal to that code. The buy report is skipped because of the
        // early return.
        if (cloudPayEnvRet.code != 0) {
            showCloudRechargeUnsupported(cloudPayEnvRet.code + "");
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.payState = -1;
            ret.flag = cloudPayEnvRet.code;
            ret.msg = cloudPayEnvRet.message;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = para.ysdkExt;
            notifyPayResult(listener, ret);
            ReportHelper.reportPayResult(ret);
            return;
        }

        // 登录检查
        if (loginRet.ret == 0 && loginRet.flag == 0) {
            APMidasGoodsRequest request = new APMidasGoodsRequest();
            fillRequestSession(loginRet, request);
            request.zoneId = para.zoneId;
            request.mallType = para.mallType;
            request.tokenType = para.tokenType;

            // Optional fields are copied only when present, so a blank product id or reserv leaves
            // the request's own value in place.
            if (!SdkUtils.isBlank(para.prodcutId)) {
                Logger2.debug(TextHelper.newBuilder("prodcutId:").append(para.prodcutId).
                        toString());
                request.prodcutId = para.prodcutId;
            }
            request.goodsTokenUrl = para.goodsTokenUrl;
            request.isCanChange = para.isCanChange;
            if (para.resData != null)
                request.resData = para.resData;
            else
                Logger2.warn("resData is null");

            if (!SdkUtils.isBlank(para.reserv)) {
                Logger2.debug(TextHelper.newBuilder("reserv:").append(para.reserv).
                        toString());
                request.reserv = para.reserv;
            }

            // A blank unit is normalised to the empty string instead of being passed through.
            if (SdkUtils.isBlank(para.unit)) {
                Logger2.debug(TextHelper.newBuilder("bad unit:").append(para.unit).
                        toString());
                request.setUnit("");
            } else {
                request.setUnit(para.unit);
            }

            request.setShowNum(para.isShowNum);

            String payChannel = "";
            if (SdkUtils.isBlank(para.payChannel)) {
                Logger2.debug(TextHelper.newBuilder("bad payChannel:").append(para.payChannel).toString());
            } else {
                payChannel = para.payChannel;
            }
            request.setPayChannel(payChannel);

            // gameLogo is copied only when positive, so 0 or a negative value leaves the request
            // default.
            if (para.gameLogo > 0) {
                Logger2.debug(TextHelper.newBuilder("game logo:").append(para.gameLogo).toString());
                request.gameLogo = para.gameLogo;
            }
            // The sandbox flag decides whether SandboxPayManager or the real Midas API handles the
            // request; both get the same MidasCallback.
            if (SandboxConfig.enabled) {
                SandboxPayManager.getInstance().pay(request, new MidasCallback(para.ysdkExt, listener));
            } else {
                APMidasPayAPI.launchPay(SdkConfig.getInstance().getActivity(), request, new MidasCallback(para.ysdkExt, listener));
            }
        } else {
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = TextHelper.newBuilder("recharge check login record invalid;").append(loginRet.msg).toString();
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = para.ysdkExt;

            notifyPayResult(listener, ret);
        }

        // Reached after both the launch and the invalid-login path, so the event's flag and msg
        // come from the login record, not from the payment outcome.
        Map kvs = new HashMap<>();
        kvs.put("zoneId", para.zoneId);
        kvs.put("tokenType", String.valueOf(para.tokenType));
        kvs.put("productId", para.prodcutId);
        long start = System.currentTimeMillis();
        fillKvsWith(kvs);
        ReportHelper.fillResultFlag(loginRet.flag, kvs);
        ReportHelper.reportCurrentUserEvent("YSDK_Pay_BuyGoods", loginRet.flag, loginRet.msg, kvs, start, true, StatEventType.Click, "");
    }

    public final CheckResult checkCloudPayEnv(UserLoginRet loginRet) {
        //云手游游客登录时不允许发起支付
        String accessToken = loginRet.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return new CheckResult(103119, "token is empty");
        }
        if (accessToken.startsWith("cloudgame")) {
            return new CheckResult(103102, "freeLogin not support pay");
        }

        //非云环境，走原来逻辑
        if (!CloudManager.getInstance().isCloudEnv()) {
            return new CheckResult(0, "not cloudEnv");
        }

        if (TextUtils.isEmpty(loginRet.pf)) {
            Logger2.error("YSDK_PAY", "check cloud pay error, pf is empty");
            return new CheckResult(103107, "pf is null");
        }
        // pf must begin with the cloud platform id; for example, with id "abc" the pf "abc_x"
        // passes and "x_abc" gives 103120.
        if (!loginRet.pf.startsWith(SdkUtils.getCloudPlatformId())) {
            return new CheckResult(103120, "pf not startWith platformId");
        }
        if (TextUtils.isEmpty(loginRet.pf_key)) {
            Logger2.error("YSDK_PAY", "check cloud pay error, pfKey is empty");
            return new CheckResult(103108, "pf_key is null");
        }
        if ((ePlatform.QQ.val() == loginRet.platform) && TextUtils.isEmpty(loginRet.getPayToken())) {
            Logger2.error("YSDK_PAY", "check cloud pay error, payToken is empty");
            return new CheckResult(103109, "qq but payToken is null");
        }
        CGInfo cgInfo = CloudManager.getInstance().getCloudInfo();
        YybInfo yybInfo = cgInfo.getYybInfo();
        // Login modes 4 and 5 need plugin version 54 or higher; version 53 gives 103111 with the
        // message "yyb version is too low 53".
        boolean yybTypeYybFramework = cgInfo.loginMode == 4
                || cgInfo.loginMode == 5;
        boolean yybVersionEnough = yybInfo.yybPluginVersion >= 54;
        if (yybTypeYybFramework && !yybVersionEnough) {
            Logger2.error("YSDK_PAY", "check cloud pay error, yyb plugin framework version too low, 0");
            return new CheckResult(103111,
                    TextHelper.newBuilder("yyb version is too low ").append(yybInfo.yybPluginVersion).toString());
        }

        return new CheckResult(0, "cloudPayEnv ready");
    }

    public final void showCloudRechargeUnsupported(String logCode) {
        // The text comes from config, with a built-in default. The check code is appended in
        // brackets, so the user sees, for example, "...(103102)". Nothing is shown if there is no
        // MsgBox module.
        String msg = ConfigManager.getString("YSDK_FREE_LOGIN_NO_PAY_MSG", "暂不支持云游戏内充值，请下载游戏完整包体后充值");
        MsgItem item = new MsgItem();
        item.setMessageType(3);
        item.setText(msg + "(" + logCode + ")");
        MsgBoxModule module = MsgBoxManager.getInstance().getModule();
        if (null != module) {
            module.showMsgItem(item);
        }
    }

    public final void reportPayEvent(String payEventName, int errorCode, String errorMsg, Map kvs, long start) {
        // A null kvs is replaced with a new map; a caller's own map is changed in place with
        // offerid, buyType and loginIsVisitor. A failure while adding these is printed, and the
        // event is still reported.
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
        if (kvs == null) {
            kvs = new HashMap();
        }
        try {
            kvs.put("offerid", SdkConfig.getInstance().getOfferId());
            // buyType is whatever the last buy or recharge step stored, so events reported before
            // either step carry the initial value of lastString.
            kvs.put("buyType", SdkUtils.lastString);
            kvs.put("loginIsVisitor", ZenvaRioManager.getInstance().isVisitor() ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean addTimeStamp = true;
        ReportHelper.reportEvent(payEventName, errorCode, errorMsg, loginRet.platform, loginRet.open_id, kvs, start, addTimeStamp);
    }

    public final Map fillKvsWith(Map kvs) {
        // Adds offerid and buyType and returns the same map. Callers pass a non-null map and use
        // it afterwards without reading the return value, which works because the map is changed
        // in place.
        if (kvs == null) {
            kvs = new HashMap<>();
        }
        try {
            String offerid = SdkConfig.getInstance().getOfferId();
            kvs.put("offerid", offerid);
            String buyType = SdkUtils.lastString;
            kvs.put("buyType", buyType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kvs;
    }

    /**
     * Result of checkCloudPayEnv: code 0 means ready; any other value is also used directly as the
     * PayRet flag.
     */
    public static class CheckResult {
        public int code;
        public String message;

        public CheckResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * 发送道具购买消息
     */
    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        // Posts MSG_BUYGOODS_WHAT; the actual purchase runs later in buyGoodsAsync on the handler
        // thread.
        Logger2.info("YSDK_PAY", "buyGoods send start");
        if (!checkPayEnabled()) {
            return;
        }
        BuyGoodsMessage msg = new BuyGoodsMessage();
        msg.para = para;
        msg.listener = listener;

        Message msgObj = Message.obtain(handler, PayHandler.MSG_BUYGOODS_WHAT, msg);
        handler.sendMessage(msgObj);
    }

    /**
     * 使用服务器下单的道具购买
     *
     * @param zoneId         游戏分区id。
     * @param goodsTokenUrl  游戏传给米大的下单地址
     * @param isCanChange    表示是否允许用户在支付界面修改购买数量，false为不允许，true为允许。
     * @param resData        应用要存放的数据
     * @param ysdkExt        回调时透传的扩展参数
     * @param listener       支付回调监听器
     */
    @Override
    public void payByGameCoin(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        // A purchase ordered by the game's server: tokenType 1 with the caller's goodsTokenUrl and
        // no product id.
        Logger2.info("YSDK_PAY", "buyGoods with server order start");
        if (!checkPayEnabled()) {
            return;
        }
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneId;
        para.goodsTokenUrl = goodsTokenUrl;
        para.resData = resData;
        para.ysdkExt = ysdkExt;
        para.tokenType = 1;
        para.isCanChange = isCanChange;
        buyGoods(para, listener);
    }

    @Override
    public void payByToken(final String zoneId, final String saveValue, final boolean canChange,
                           final byte[] resData, final String ysdkExt, final PayListener listener) {
        Logger2.info("YSDK_PAY", "recharge start");
        // In sandbox mode the recharge is posted only once runInSandbox's callback fires, and the
        // offer id it delivers is not used here. Outside sandbox mode it is posted at once.
        if (!checkPayEnabled()) {
            return;
        }
        if (SandboxConfig.enabled) {
            runInSandbox(new SandboxCallback() {
                @Override
                public void onReady(String offerId) {
                    postRecharge(zoneId, saveValue, canChange, resData, ysdkExt, listener);
                }
            });
        } else {
            postRecharge(zoneId, saveValue, canChange, resData, ysdkExt, listener);
        }
    }

    /**
     * 使用SDK下单的道具购买
     *
     * @param zoneId      游戏分区id
     * @param item        道具
     * @param offerId     业务号，沙盒环境下使用服务器返回的业务号
     * @param resData     应用要存放的数据
     * @param isCanChange 表示是否允许用户在支付界面修改购买数量，false为不允许，true为允许
     * @param appMetadata 应用自定义的字段
     * @param ysdkExt     回调时透传的扩展参数
     * @param listener    支付回调监听器
     */
    @Override
    public void payWithItem(final String zoneId, final PayItem item, String offerId, final byte[] resData,
                            final boolean isCanChange, final String appMetadata, final String ysdkExt, final PayListener listener) {
        Logger2.info("YSDK_PAY", "buyGoods with sdk order start");
        // In sandbox mode the offer id delivered to onReady shadows the caller's offerId and is
        // the one passed to submitBuyGoods. Otherwise the caller's value is used, and
        // buildPayParams may still replace it with SandboxConfig.offerId.
        if (!checkPayEnabled()) {
            return;
        }
        if (SandboxConfig.enabled) {
            runInSandbox(new SandboxCallback() {
                @Override
                public void onReady(String offerId) {
                    submitBuyGoods(zoneId, item, offerId, resData, isCanChange, appMetadata, ysdkExt, listener);
                }
            });
        } else {
            submitBuyGoods(zoneId, item, offerId, resData, isCanChange, appMetadata, ysdkExt, listener);
        }
    }

    public final void submitBuyGoods(final String zoneId, final PayItem item, final String offerId, final byte[] resData,
                                final boolean isCanChange, final String appMetadata, final String ysdkExt, final PayListener listener) {
        // The signed query string from buildPayParams becomes the product id, with tokenType 3
        // marking an SDK-placed order.
        String productId = buildPayParams(isCanChange, item, offerId, appMetadata);
        Logger2.debug("producId:" + productId);
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneId;
        para.resData = resData;
        para.ysdkExt = ysdkExt;
        para.tokenType = 3;
        para.prodcutId = productId;
        para.isCanChange = isCanChange;
        para.unit = item.unit;
        buyGoods(para, listener);
    }

    public final void postRecharge(String zoneId, String saveValue, boolean canChange, byte[] resData, String ysdkExt, final PayListener listener) {
        // Packs the arguments into a RechargeMessage and posts MSG_RECHARGE_WHAT; the recharge
        // runs later in rechargeAsync on the handler thread.
        RechargeMessage msg = new RechargeMessage();
        msg.zoneId = zoneId;
        msg.saveValue = saveValue;
        msg.canChange = canChange;
        msg.resData = resData;
        msg.ysdkExt = ysdkExt;
        msg.listener = listener;
        Message msgObj = Message.obtain(handler, PayHandler.MSG_RECHARGE_WHAT, msg);
        handler.sendMessage(msgObj);
    }

    /**
     * 内部实现的异步充值
     */
    private void rechargeAsync(final String zoneId, final String saveValue, final boolean canChange,
                               final byte[] resData, String ysdkExt, final PayListener listener) {

        // 沙盒登录时走H5充值
        if (LoginAccountManager.getInstance().isSanbox()) {
            // The sandbox-login H5 path runs before lastString is set and before the activity
            // check, so it can open a dialog with a null activity. It sends n=saveValue,
            // _version=v3, as=1 and zoneid.
            Logger2.info("YSDK.JiWanSanboxModule", "rechargeFromH5");
            Activity activity = SdkConfig.getInstance().getActivity();
            String url = "";
            Map h5PayParams = new HashMap();
            H5PayDialog.fillPayParams(h5PayParams);
            h5PayParams.put("n", saveValue);
            h5PayParams.put("_version", "v3");
            h5PayParams.put("as", "1");
            h5PayParams.put("zoneid", zoneId);
            url = H5PayDialog.encodeParams(h5PayParams);
            Logger2.info("YSDK.H5PayDialog", "buildRechargeH5PayDialog= " + url);
            SdkUtils.showDialogSafely(new H5PayDialog(activity, url, listener));
            return;
        }

        // Set here, after the sandbox branch, so H5 recharges do not change buyType.
        SdkUtils.lastString = "recharge";
        // With no activity, it returns without notifying the listener or reporting.
        if (SdkConfig.getInstance().getActivity() == null) {
            Logger2.error("YSDK_PAY", "YSDK Activity is null");
            IntegrationTips.logPayContextNullTips();
            return;
        }

        IntegrationTips.logPayMidasCompatTips();

        UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
        Logger2.info("YSDK_PAY", loginRet.toString());

        // 检测是否为云环境下的充值功能
        CheckResult cloudPayEnvRet = checkCloudPayEnv(loginRet);
        // The same rejection as in buyGoodsAsync: message box, PayRet with flag equal to the check
        // code, report, and no YSDK_Pay_ReCharge event.
        if (cloudPayEnvRet.code != 0) {
            showCloudRechargeUnsupported(cloudPayEnvRet.code + "");
            PayRet ret = new PayRet();
            ret.payState = -1;
            ret.ret = 1;
            ret.flag = cloudPayEnvRet.code;
            ret.msg = cloudPayEnvRet.message;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = ysdkExt;
            notifyPayResult(listener, ret);
            ReportHelper.reportPayResult(ret);
            return;
        }

        // 登录检查
        if (loginRet.ret == 0 && loginRet.flag == 0) {

            // Recharge uses a game request carrying saveValue instead of a goods request with a
            // product id.
            APMidasBaseRequest req = new APMidasGameRequest();
            //公共字段
            fillRequestSession(loginRet, req);
            req.zoneId = zoneId;
            req.saveValue = saveValue;
            //游戏币支付字段
            req.isCanChange = canChange;
            req.resData = resData;

            if (SandboxConfig.enabled) {
                SandboxPayManager.getInstance().pay(req, new MidasCallback(ysdkExt, listener));
            } else {
                APMidasPayAPI.launchPay(SdkConfig.getInstance().getActivity(), req, new MidasCallback(ysdkExt, listener));
            }
        } else {
            // An invalid login record gives flag 3100; its msg also starts with "recharge check
            // login record invalid;".
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = TextHelper.newBuilder("recharge check login record invalid;").append(loginRet.msg).toString();
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = ysdkExt;

            notifyPayResult(listener, ret);
        }

        // Reported after both the launch and the invalid-login path, with the login record's flag
        // and message.
        Map kvs = TextHelper.twoEntryMap("zoneId", zoneId, "saveValue", saveValue);
        long start = System.currentTimeMillis();
        fillKvsWith(kvs);
        ReportHelper.fillResultFlag(loginRet.flag, kvs);
        ReportHelper.reportCurrentUserEvent("YSDK_Pay_ReCharge", loginRet.flag, loginRet.msg, kvs, start, true, StatEventType.Click, "");
    }

    /**
     * Receives the offer id that runInSandbox's request delivers before a sandbox payment goes on.
     */
    public interface SandboxCallback {
        void onReady(String offerId);
    }

    public final void runInSandbox(final SandboxCallback callback) {
        // Outside sandbox mode nothing is sent and the callback is never called. payByToken and
        // payWithItem only call this method in sandbox mode.
        if (!SandboxConfig.enabled) {
            return;
        }
        // The callback is wrapped for the offer-id request, and the request is handed to
        // HttpManager, so onReady runs only when that wrapper calls it.
        GetMidasOfferIdRequest req = new GetMidasOfferIdRequest(new OfferConfigCallback(callback));
        HttpManager.getInstance().send(req);
    }
}
