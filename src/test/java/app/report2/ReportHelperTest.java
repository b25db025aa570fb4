/*
 * Checks the Beacon events made by LoginManager.reportUserRoleInfo, ReportHelper.reportLoginFail
 * and ReportHelper.reportFailure once the stat module is loaded. BeaconService records the events
 * and is cleared in setUp, so only() can demand exactly one event with the expected code.
 * eventValue unpacks the nested encoding of the "event_value" parameter into a map.
 */
package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.module2.ModuleRegistry;
import app.user.LoginManager;

import com.tencent.ydkbeacon.BeaconService;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    @Before
    public void setUp() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ModuleRegistry.getInstance().loadModule("stat");
        BeaconService.getInstance().clear();
    }

    /**
     * Fails unless exactly one event was recorded and its code matches.
     */
    private static BeaconService.Event only(String code) {
        List<BeaconService.Event> events = BeaconService.getInstance().getEvents();
        assertEquals(1, events.size());
        assertEquals(code, events.get(0).code);
        return events.get(0);
    }

    /** "event_value": the caller's map and the app fields, URL-encoded pairs encoded once more, ";" at the end. */
    private static Map<String, String> eventValue(BeaconService.Event event) throws Exception {
        // The trailing ";" is cut off and the whole text URL-decoded once to get "k=v&k=v", then
        // each key and value is decoded again: "zoneName%3Dzone%2520one;" becomes
        // "zoneName=zone%20one" and then zoneName to "zone one".
        String packed = event.params.get("event_value");
        Map<String, String> values = new HashMap<>();
        for (String pair : URLDecoder.decode(packed.substring(0, packed.length() - 1), "UTF-8").split("&")) {
            // The pair is split at its first '=', so a '=' inside a value stays in the value; a
            // pair with no '=' gives -1 and substring throws.
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    @Test
    public void roleInfoReachesTheStatModuleAsStatParamsBuildsIt() throws Exception {
        // Role level 12 should show up as "12", with FailCode "0" for this success report and the
        // configured app id.
        LoginManager.reportUserRoleInfo("z1", "zone one", "r1", "hero", 1L, 12L, 2L, null);

        BeaconService.Event event = only("YSDK_User_Role_Info");
        assertTrue(event.success);
        assertEquals("ysdk", event.params.get("biz_id"));
        assertEquals("YSDK_User_Role_Info", event.params.get("event_code"));
        assertEquals("android", event.params.get("os_type"));
        assertEquals("1", event.params.get("event_value_format"));
        Map<String, String> value = eventValue(event);
        assertEquals("12", value.get("roleLevel"));
        assertEquals("zone one", value.get("zoneName"));
        assertEquals("user role info", value.get("detail_msg"));
        assertEquals("0", value.get("param_FailCode"));
        assertEquals("1000000000", value.get("appid"));
    }

    @Test
    public void aWxLoginFailureCarriesTheWxAppAndItsTypeAndAFailureItsErrorFields() throws Exception {
        // Platform 2 is expected to map to login_type "wx" and the WeChat app id; 3100 becomes
        // param_FailCode, 1000 becomes event_time, and StatEventType.Click becomes "click".
        ReportHelper.reportLoginFail(3100, "token expired", 2, "wxOpen", null, 1000L, true, StatEventType.Click, "qrcode");
        BeaconService.Event event = only("YSDK_User_Login_Fail");
        assertFalse(event.success);
        assertEquals("wx", event.params.get("login_type"));
        assertEquals("wxOpen", event.params.get("login_id"));
        assertEquals("1000", event.params.get("event_time"));
        Map<String, String> value = eventValue(event);
        assertEquals("wx0000000000000000", value.get("appid"));
        assertEquals("3100", value.get("param_FailCode"));
        assertEquals("click", value.get("event_type"));
        assertEquals("qrcode", value.get("event_target"));

        BeaconService.getInstance().clear();
        // A failure report with a null first argument should give a YSDK_Exception event with
        // FailCode "-1", environment "normal" and the exception text in detail_msg.
        ReportHelper.reportFailure(null, new IllegalStateException("disk full"));
        event = only("YSDK_Exception");
        assertEquals("-1", event.params.get("param_FailCode"));
        assertEquals("normal", event.params.get("ysdkEnv"));
        assertTrue(event.params.get("detail_msg").contains("disk full"));
    }
}
