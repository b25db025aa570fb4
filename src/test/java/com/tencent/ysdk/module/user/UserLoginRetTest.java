/*
 * Checks UserLoginRet's token lookups and its copy, and ePlatform's mapping from ids, without
 * Robolectric. Each UserLoginRet is built by hand, with a platform value and a list of typed
 * tokens. Which token type counts as the access token depends on the platform: type 1 for QQ and
 * type 3 for WX.
 */
package com.tencent.ysdk.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;

public class UserLoginRetTest {

    /**
     * Builds a bare token of the given type and value for the lists below.
     */
    private static UserToken token(int type, String value) {
        UserToken t = new UserToken();
        t.type = type;
        t.value = value;
        return t;
    }

    @Test
    public void theAccessTokenFollowsThePlatformAndAMissingTypeReadsEmpty() {
        UserLoginRet qq = new UserLoginRet();
        qq.platform = ePlatform.QQ.val();
        qq.token.add(token(1, "qq-atk"));
        qq.token.add(token(2, "qq-ptk"));
        assertEquals("qq-atk", qq.getAccessToken());
        assertEquals("qq-ptk", qq.getPayToken());

        UserLoginRet wx = new UserLoginRet();
        wx.platform = ePlatform.WX.val();
        wx.token.add(token(3, "wx-atk"));
        assertEquals("wx-atk", wx.getAccessToken());
        // The WX result has no pay token here, and the lookup gives an empty string rather than
        // null.
        assertEquals("", wx.getPayToken());

        // A result without a cloud token (type 6) is retagged by the free login without failing.
        UserToken missing = wx.getTokenByType(6);
        // A lookup for an absent type still returns an object, and size 1 below shows it was not
        // added to the list, so retagging it leaves the stored tokens alone.
        assertNotNull(missing);
        missing.type = 3;
        assertEquals(1, wx.token.size());
        assertEquals("wx-atk", wx.getAccessToken());
    }

    @Test
    public void aCopyOwnsItsTokens() {
        UserLoginRet stored = new UserLoginRet();
        stored.platform = ePlatform.FreeLogin.val();
        stored.open_id = "cloud-user";
        stored.setLoginType(0);
        stored.token.add(token(6, "cloud-token"));

        UserLoginRet toGame = new UserLoginRet();
        toGame.copy(stored);
        // Retagging the copy's type-6 token as type 1 makes it the access token even though the
        // platform is FreeLogin. The next assertions show that the original's token still has type
        // 6, so the copy holds its own token objects.
        toGame.getTokenByType(6).type = 1;

        assertEquals("cloud-token", toGame.getAccessToken());
        assertEquals("cloud-user", toGame.open_id);
        assertEquals(6, stored.token.get(0).type);
        // Building from null gives an empty open_id rather than null.
        assertEquals("", new UserLoginRet(null).open_id);
    }

    @Test
    public void aPlatformIdMapsBackAndAnUnknownOneIsNone() {
        // Every constant comes back from its own val(). Id 7 maps to Guest, and unknown ids such
        // as 5 and -1 map to None.
        for (ePlatform p : ePlatform.values()) {
            assertSame(p, ePlatform.getEnum(p.val()));
        }
        assertSame(ePlatform.Guest, ePlatform.getEnum(7));
        assertSame(ePlatform.None, ePlatform.getEnum(5));
        assertSame(ePlatform.None, ePlatform.getEnum(-1));
    }
}
