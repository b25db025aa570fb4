package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Pay as a game runs it: PayManager's service after a login, against the Midas stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private LoginHost host;
    private final BlockingQueue<PayRet> told = new LinkedBlockingQueue<>();
    private final PayListener game = told::add;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        APMidasPayAPI.resultCode = 2;
        PayManager.instance = null;
        ModuleRegistry.getInstance().loadModule("pay");
        assertEquals(0, host.loginWithQq().ret);
    }

    @After
    public void stop() {
        host.stop();
    }

    private PayService pay() {
        return PayManager.getInstance().getPayService();
    }

    private PayRet nextPayRet() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PayRet ret = told.poll(20, TimeUnit.MILLISECONDS);
            if (ret != null) {
                return ret;
            }
        }
        throw new AssertionError("the game was told nothing");
    }

    @Test
    public void eachPayEntryTellsTheGameUnpaidUnlessTheBillingAnswersPaid() throws Exception {
        pay().payByToken("1", "60", true, new byte[]{1}, "ext", game);
        PayRet ret = nextPayRet();
        System.out.println(ret);
        assertEquals(1, ret.ret);
        assertEquals(4001, ret.flag);
        assertEquals("ext", ret.ysdkExtInfo);

        APMidasPayAPI.resultCode = 0;
        pay().payByToken("1", "60", true, new byte[]{1}, "ext", game);
        ret = nextPayRet();
        System.out.println(ret);
        assertEquals(0, ret.ret);
        assertEquals(60, ret.realSaveNum);
        pay().payByGameCoin("1", "https://game.example/order?id=1", false, null, "coin", game);
        assertEquals(0, nextPayRet().ret);
        PayItem item = new PayItem();
        item.id = "sword";
        item.price = 10;
        pay().payWithItem("1", item, "1000000000", null, true, "meta", "item", game);
        ret = nextPayRet();
        assertEquals(0, ret.ret);
        assertEquals("item", ret.ysdkExtInfo);
    }
}
