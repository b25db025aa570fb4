/*
 * Declares what the pay module offers: showing a message item, paying with an item, a token or
 * game coin, buying goods, and building payment parameters. Each payment method takes a
 * PayListener.
 */
package app.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public interface PayService {

    void showMsgItem(boolean isVipUser, MsgItem item);

    void payWithItem(String openId, PayItem payItem, String ex, byte[] jToken, boolean isCanChange, String z, String pf, PayListener callback);

    void payByToken(String openId, String jToken, boolean isCanChange, byte[] jSig, String z, PayListener callback);

    void payByGameCoin(String openId, String jToken, boolean isCanChange, byte[] jSig, String z, PayListener callback);

    void buyGoods(PayBuyGoodsPara para, PayListener callback);

    String buildPayParams(boolean isCanChange, PayItem payItem, String z, String payOptExtParams);

}
