package com.beltetec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.ad.AdConfig;
import app.share.api.ShareManager;
import wx.login.WxLoginModule;

/**
 * WeChat's answer to the login request: the auth code goes to AdConfig.loginCode, which
 * LoginActivity.onResume sends to the server. The answer to a share goes to the game SDK's share.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity has no screen of its own. It finishes right after handing the intent on.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // This check comes first, so answers meant for the game SDK's login never reach the
        // SendAuth branch below.
        if (WxLoginModule.AUTH_TRANSACTION.equals(resp.transaction)) {
            // The game SDK's WeChat login asked for this answer.
            WxLoginModule.onWeChatResp(resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            ShareManager.getInstance().checkWXCallBack(new Intent().putExtra("wx_transaction", resp.transaction)
                    .putExtra("wx_share_err_code", resp.errCode));
        } else if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AdConfig.loginCode = ((SendAuth.Resp) resp).code;
        }
    }
}
