package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.WeChatSignIn;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;


/**
 * Stand-in for the WeChat open SDK's factory. The WeChat app is not here: its part is played in place. An
 * authorisation request is granted at once with a fresh one-time code (WeChatSignIn), and the answer is delivered the way
 * WeChat delivers it, by starting the app's {@code <package>.wxapi.WXEntryActivity}, whose handleIntent
 * call reads it back. A message (SendMessageToWX) is shared by the account signed in; with none the
 * user cancels it.
 */
public final class WXAPIFactory {
    static final String EXTRA_TYPE = "wx_stand_in_type";
    static final String EXTRA_CODE = "wx_stand_in_code";
    static final String EXTRA_STATE = "wx_stand_in_state";
    static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";
    static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";

    /** Whether the WeChat app is installed on this device; a run may set it. */
    public static volatile boolean appInstalled = true;

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored; the WeChat SDK checks the WeChat app's signature when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return appInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            boolean share = req instanceof SendMessageToWX.Req;
            if (!appInstalled || appId == null || !(req instanceof SendAuth.Req || share)) {
                return false;
            }
            if (share && !isSendable((SendMessageToWX.Req) req)) {
                return false;
            }
            // Starts WXEntryActivity at once instead of opening the WeChat app as the SDK does.
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            if (share) {
                intent.putExtra(EXTRA_ERR_CODE, WeChatSignIn.signedInAccount != null
                        ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                intent.putExtra(EXTRA_CODE, WeChatSignIn.issueCode(appId));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(intent);
            return true;
        }

        private static boolean isSendable(SendMessageToWX.Req req) {
            return req.message != null && req.message.mediaObject != null && req.message.mediaObject.checkArgs()
                    && (req.scene == 0 || req.scene == 1);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads only this stub's own extras; the WeChat SDK reads and checks the extras WeChat
            // sends.
            if (intent != null && intent.getIntExtra(EXTRA_TYPE, 0) == SendMessageToWX.TYPE) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.errCode = resp.code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
