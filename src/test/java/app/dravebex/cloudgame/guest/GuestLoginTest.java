/*
 * Runs guest login the way a game does, through LoginManager, against a LoginHost built fresh
 * before each test and stopped after it. host.nextTold() returns the next UserLoginRet the game
 * was told, and host.sent(path) lists the requests the server received on that path, in arrival
 * order. The tests cover a first and a repeat login on one device, separate guests for two device
 * ids, a login from the local record, logout, and the visitor page that the anti-addiction module
 * shows when its switch property is on.
 */
package app.dravebex.cloudgame.guest;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;
import app.zenvario.ZenvaRioManager;
import base.device.DeviceInfo2;
import zenvario.impl.AntiAddictModule;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Guest login as a game runs it: LoginManager and the SDK backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    /**
     * Rebuilt in start for every test, so the told results and the sent requests seen by each test
     * begin empty.
     */
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void guestLoginTellsTheGameTheDevicesGuestWithItsPayTokenAndKeepsThatGuest() throws Exception {
        // The first guest login on this device is expected to report user type 1, with a pay token
        // equal to the key the server stored for the returned open_id.
        LoginManager.getInstance().login(ePlatform.Guest);
        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        assertEquals(7, ret.platform);
        assertEquals(1, ret.getUserType());
        assertEquals(host.server.login.guestKeys.get(ret.open_id), ret.getPayToken());
        assertEquals(ret.getPayToken(), GuestLoginManager.getInstance().getLoginRet().getPayToken());
        // Index 0 is this login's verify request, and it must carry a non-empty device id.
        assertFalse(host.sent("/auth/guest_verify_login").get(0).param("deviceid").isEmpty());

        // The second login on the same device is expected to return the same open_id with user
        // type 0, and its verify request, at index 1, sends the first guest's openid back.
        host.start().login(ePlatform.Guest);
        UserLoginRet again = host.nextTold();
        assertEquals(ret.open_id, again.open_id);
        assertEquals(0, again.getUserType());
        assertEquals(ret.open_id, host.sent("/auth/guest_verify_login").get(1).param("openid"));
    }

    @Test
    public void twoDevicesAreTwoGuests() throws Exception {
        String[] guests = new String[2];
        for (int device = 1; device <= 2; device++) {
            // Each pass sets a different ANDROID_ID and empties DeviceInfo2.qimei before logging
            // in; request index device - 1 belongs to that pass, and its deviceid must equal
            // DeviceInfo2.getDeviceId() as it stands after the change.
            Settings.Secure.putString(host.game.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-" + device);
            DeviceInfo2.qimei = "";
            host.start().login(ePlatform.Guest);
            guests[device - 1] = ((UserLoginRet) host.nextTold()).open_id;
            assertEquals(DeviceInfo2.getDeviceId(), host.sent("/auth/guest_verify_login").get(device - 1).param("deviceid"));
        }
        assertNotEquals(guests[0], guests[1]);
    }

    @Test
    public void localLoginLogsTheSavedGuestInAndWithoutOneIsFlag3100() throws Exception {
        ((GuestLoginModule) ModuleRegistry.getInstance().getModule("user_guest")).loginWithLocalRecord(false);
        assertEquals(3100, ((UserLoginRet) host.nextTold()).flag);

        LoginManager.getInstance().login(ePlatform.Guest);
        UserLoginRet ret = host.nextTold();
        // The count of 2 below is this guest login plus loginLocal, so the earlier attempt without
        // a record sent no verify request, while loginLocal does send one.
        LoginManager.getInstance().getUserApi().loginLocal();
        UserLoginRet again = host.nextTold();

        assertEquals(0, again.ret);
        assertEquals(ret.open_id, again.open_id);
        assertEquals(2, host.sent("/auth/guest_verify_login").size());
    }

    @Test
    public void logoutEndsTheGuestsLogin() throws Exception {
        LoginManager.getInstance().login(ePlatform.Guest);
        host.nextTold();

        // After logout the stored record should hold ret 1, flag 3100 and an empty pay token.
        LoginManager.getInstance().logout();

        UserLoginRet record = LoginManager.getInstance().getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals(3100, record.flag);
        assertEquals("", record.getPayToken());
    }

    /**
     * Turns the YSDK_ZENVARIO_SWITCH property on, logs in as a guest, waits until the
     * anti-addiction module holds a pending instruction, then idles the main looper so the posted
     * page is shown before the caller acts on it.
     */
    private AntiAddictModule visitorPageShown() throws Exception {
        System.setProperty("YSDK_ZENVARIO_SWITCH", "true");
        LoginManager.getInstance().login(ePlatform.Guest);
        AntiAddictModule antiAddict = (AntiAddictModule) ModuleRegistry.getInstance().getModule("zenvaRio");
        await(() -> antiAddict.pendingInstruction != null);
        shadowOf(Looper.getMainLooper()).idle();
        return antiAddict;
    }

    @Test
    public void aVisitorWhosePageClosesIsLoggedInAgainWithTheVisitorSwitchAsAVisitor() throws Exception {
        AntiAddictModule antiAddict = visitorPageShown();

        // onCountdown(1) is taken as the page closing; the game should then hear a successful
        // "visitor login", the manager should report a visitor, and the second verify request
        // should carry visitor_switch "1".
        antiAddict.pendingInstruction.listener.onCountdown(1);
        UserLoginRet ret = host.nextTold();

        assertEquals(0, ret.ret);
        assertEquals("visitor login", ret.msg);
        assertTrue(ZenvaRioManager.getInstance().isVisitor());
        assertEquals("1", host.sent("/auth/guest_verify_login").get(1).param("visitor_switch"));
    }

    @Test
    public void aVisitorWhoLeavesThePageWithBackIsNotLoggedIn() throws Exception {
        visitorPageShown();
        List<View> windows = host.windows();
        // The visitor page is the newest window, so it is taken from the end of the list; a back
        // key-up sent to it should end with ret 1 and flag 3103.
        View page = windows.get(windows.size() - 1);

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UserLoginRet ret = host.nextTold();

        assertEquals(1, ret.ret);
        assertEquals(3103, ret.flag);
    }
}
