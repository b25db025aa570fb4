/*
 * Saves one QQ login record through QqUserModule.saveLoginRet and reads it back with
 * readLastLoginRet. Every field set here, the registration channel included, must come back
 * unchanged.
 */
package user.qq.db;

import static org.junit.Assert.assertEquals;

import app.api.qq.QQUserLoginInfo;
import app.api.qq.QqUserModule;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQUserDbHelperTest {

    @Test
    public void aSavedQqLoginRecordIsReadBackFromTheDatabase() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // SdkConfig gets the Robolectric application first, and the static helper instance is then
        // reset to null so that nothing left by an earlier test is used.
        QQUserDbHelper.instance = null;
        QqUserModule module = new QqUserModule();
        QQUserLoginInfo record = new QQUserLoginInfo();
        record.open_id = "openA";
        record.accessToken = "tokenA";
        record.accessTokenExpire = 7200L;
        record.pf = "desktop_m_qq";
        record.setRegChannel("10000144");
        module.saveLoginRet(record);

        QQUserLoginInfo read = module.readLastLoginRet();
        assertEquals("openA", read.open_id);
        assertEquals("tokenA", read.accessToken);
        assertEquals(7200L, read.accessTokenExpire);
        assertEquals("desktop_m_qq", read.pf);
        assertEquals("10000144", read.getRegChannel());
    }
}
