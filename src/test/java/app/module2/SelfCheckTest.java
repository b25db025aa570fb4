/*
 * Checks that ModuleRegistry.refreshModules refreshes modules and runs the self-check only while
 * the YSDK_TEST_ENV property is "1", and that the check logs what it finds under the YSDK_CHECK
 * tag. checkOnTheTestDomain sets the property just for one refresh, clears it in a finally block,
 * and returns the logged messages.
 */
package app.module2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    /** Runs the self-check of the loaded modules on the test domain: what it logged as errors. */
    private static List<String> checkOnTheTestDomain() {
        System.setProperty("YSDK_TEST_ENV", "1");
        try {
            ModuleRegistry.getInstance().refreshModules();
        } finally {
            System.clearProperty("YSDK_TEST_ENV");
        }
        List<String> errors = new ArrayList<>();
        // Returns every YSDK_CHECK entry logged so far in the test, not only those from this
        // refresh.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK_CHECK")) {
            errors.add(item.msg);
        }
        return errors;
    }

    @Test
    public void onlyOnTheTestDomainTheSelfCheckNamesMissingPermissionsAndRefreshesEachModule() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ModuleRegistry.instance = null;
        final int[] refreshed = {0};
        // The added module counts its refresh calls: a refresh without the property leaves the
        // count at 0, and one on the test domain raises it to 1 and logs exactly one error, for
        // ACCESS_WIFI_STATE.
        ModuleRegistry.getInstance().modules.put("game", new BaseModule() {
            @Override
            public void refresh() {
                refreshed[0]++;
            }
        });
        ModuleRegistry.getInstance().refreshModules();
        assertEquals(0, refreshed[0]);

        List<String> errors = checkOnTheTestDomain();
        assertEquals(1, refreshed[0]);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).endsWith("Missing Android Permission android.permission.ACCESS_WIFI_STATE"));
    }

    @Test
    public void onTheTestDomainTheQqModuleNamesItsUndeclaredSignInActivity() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ModuleRegistry.instance = null;
        // The registry is marked initialized and user_qq is loaded directly, without YSDKApi.init;
        // the check should then report the undeclared auth activity in the exact logged wording.
        ModuleRegistry.getInstance().initialized = true;
        ModuleRegistry.getInstance().loadModule("user_qq");
        assertTrue(checkOnTheTestDomain().stream()
                .anyMatch(error -> error.endsWith("com.tencent.tauth.AuthActivityhas not been declared in AndroidMainfest.xml !")));
    }
}
