package app.dravebex.cloudgame.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;
import app.zenvario.ZenvaRioManager;
import zenvario.impl.AntiAddictModule;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import standin.SdkBackendServer;

/** Guest login as a game runs it: LoginManager and the SDK backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    private List<SdkBackendServer.Request> guestRequests() {
        List<SdkBackendServer.Request> sent = new ArrayList<>();
        for (SdkBackendServer.Request request : host.server.requests) {
            if (request.path.equals("/auth/guest_verify_login")) {
                sent.add(request);
            }
        }
        return sent;
    }

    @Test
    public void guestLoginTellsTheGameTheDevicesGuestWithItsPayTokenAndKeepsThatGuest() throws Exception {
        LoginManager.getInstance().login(ePlatform.Guest);
        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        assertEquals(7, ret.platform);
        assertEquals(1, ret.getUserType());
        assertEquals(host.server.login.guestKeys.get(ret.open_id), ret.getPayToken());
        assertEquals(ret.getPayToken(), GuestLoginManager.getInstance().getLoginRet().getPayToken());
        assertFalse(guestRequests().get(0).param("deviceid").isEmpty());

        host.start().login(ePlatform.Guest);
        UserLoginRet again = host.nextTold();
        assertEquals(ret.open_id, again.open_id);
        assertEquals(0, again.getUserType());
        assertEquals(ret.open_id, guestRequests().get(1).param("openid"));
    }

    @Test
    public void localLoginLogsTheSavedGuestInAndWithoutOneIsFlag3100() throws Exception {
        ((GuestLoginModule) ModuleRegistry.getInstance().getModule("user_guest")).loginWithLocalRecord(false);
        assertEquals(3100, ((UserLoginRet) host.nextTold()).flag);

        LoginManager.getInstance().login(ePlatform.Guest);
        UserLoginRet ret = host.nextTold();
        LoginManager.getInstance().getUserApi().loginLocal();
        UserLoginRet again = host.nextTold();

        assertEquals(0, again.ret);
        assertEquals(ret.open_id, again.open_id);
        assertEquals(2, guestRequests().size());
    }

    @Test
    public void logoutEndsTheGuestsLogin() throws Exception {
        LoginManager.getInstance().login(ePlatform.Guest);
        host.nextTold();

        LoginManager.getInstance().logout();

        UserLoginRet record = LoginManager.getInstance().getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals(3100, record.flag);
        assertEquals("", record.getPayToken());
    }

    private AntiAddictModule visitorPageShown() throws Exception {
        System.setProperty("YSDK_ZENVARIO_SWITCH", "true");
        LoginManager.getInstance().login(ePlatform.Guest);
        AntiAddictModule antiAddict = (AntiAddictModule) ModuleRegistry.getInstance().getModule("zenvaRio");
        for (int i = 0; i < 500 && antiAddict.pendingInstruction == null; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return antiAddict;
    }

    @Test
    public void aVisitorWhosePageClosesIsLoggedInAgainWithTheVisitorSwitchAsAVisitor() throws Exception {
        AntiAddictModule antiAddict = visitorPageShown();

        antiAddict.pendingInstruction.listener.onCountdown(1);
        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        assertEquals("visitor login", ret.msg);
        assertTrue(ZenvaRioManager.getInstance().isVisitor());
        assertEquals("1", guestRequests().get(1).param("visitor_switch"));
    }

    @Test
    public void aVisitorWhoLeavesThePageWithBackIsNotLoggedIn() throws Exception {
        visitorPageShown();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.game.getWindowManager())).getViews();
        View page = windows.get(windows.size() - 1);

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UserLoginRet ret = host.nextTold();

        assertEquals(1, ret.ret);
        assertEquals(3103, ret.flag);
    }
}
