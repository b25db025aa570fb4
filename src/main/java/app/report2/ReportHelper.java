/*
 * Every public form ends in the private report, except reportFailure, which builds its own error
 * parameters; the forms differ only in where platform and openId come from (the arguments or
 * currentUser) and which keys typed adds. Several names are plain aliases that pass their
 * arguments straight on. Inside report the success flag given to StatManager is ret == 0, whatever
 * the event's name, and the time argument becomes the event time while any "timestamp" key is
 * taken at send time.
 */
package app.report2;

import android.text.TextUtils;
import android.util.Log;

import app.storage.Logger2;
import app.user.LoginManager;
import app.zenvario.ZenvaRioManager;

import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event reports: each call builds the event with StatParams (device, app, login and log
 * parameters, the caller's map packed into "event_value") and hands it to the "stat" module
 * through StatManager. The "user" forms report for the current login. A true addTimeStamp adds the
 * send time as "timestamp". Reporting never throws into the caller.
 */
public class ReportHelper {
    public static final String TAG = "YSDK_REPORT";

    public static boolean reportEvent(String name, int ret, String msg, int platform, String openId, Map map,
                                      long time, boolean addTimeStamp) {
        // No type map, so the event carries neither event_type nor event_target.
        return report(name, ret, msg, platform, openId, map, time, addTimeStamp, null);
    }

    public static boolean reportEvent(String name, int ret, String msg, int platform, String openId, Map map,
                                      long time, boolean addTimeStamp, StatEventType type, String target) {
        // typed starts a fresh map here, holding just the type and target.
        return report(name, ret, msg, platform, openId, map, time, addTimeStamp, typed(null, type, target));
    }

    /**
     * Same as the typed reportEvent with identical arguments, as are reportStatEvent and
     * reportEventWithType.
     */
    public static boolean reportEventWithTarget(String name, int ret, String msg, int platform, String openId, Map map,
                                                long time, boolean addTimeStamp, StatEventType type, String target) {
        return reportEvent(name, ret, msg, platform, openId, map, time, addTimeStamp, type, target);
    }

    public static boolean reportStatEvent(String name, int ret, String msg, int platform, String openId, Map map,
                                          long time, boolean addTimeStamp, StatEventType type, String target) {
        return reportEvent(name, ret, msg, platform, openId, map, time, addTimeStamp, type, target);
    }

    public static boolean reportEventWithType(String name, int ret, String msg, int platform, String openId, Map map,
                                              long time, boolean addTimeStamp, StatEventType type, String target) {
        return reportEvent(name, ret, msg, platform, openId, map, time, addTimeStamp, type, target);
    }

    /** A page event of the current user: page code, name and tag go with the event type. */
    public static boolean reportEvent(String name, int ret, String msg, Map map, long time, boolean addTimeStamp,
                                      int pageCode, String pageName, String pageTag, StatEventType type, String target) {
        // The page keys go in through typed, which report merges after the caller's map, so they
        // override any page_code, page_name or page_tag the caller put there.
        Map<String, String> extra = new HashMap<>();
        extra.put("page_code", String.valueOf(pageCode));
        extra.put("page_name", pageName);
        extra.put("page_tag", pageTag);
        // Never null: currentUser falls back to a new UserLoginRet when no record can be read.
        UserLoginRet user = currentUser();
        return report(name, ret, msg, user.platform, user.open_id, map, time, addTimeStamp, typed(extra, type, target));
    }

    public static boolean reportPageEvent(String name, int ret, String msg, Map map, long time, boolean addTimeStamp,
                                          int pageCode, String pageName, String pageTag, StatEventType type, String target) {
        return reportEvent(name, ret, msg, map, time, addTimeStamp, pageCode, pageName, pageTag, type, target);
    }

    public static boolean reportEventWithUser(String name, int ret, String msg, Map map, long time, boolean addTimeStamp) {
        UserLoginRet user = currentUser();
        return report(name, ret, msg, user.platform, user.open_id, map, time, addTimeStamp, null);
    }

    public static boolean reportEventWithUserTarget(String name, int ret, String msg, Map map, long time,
                                                    boolean addTimeStamp, StatEventType type, String target) {
        UserLoginRet user = currentUser();
        return report(name, ret, msg, user.platform, user.open_id, map, time, addTimeStamp, typed(null, type, target));
    }

    public static boolean reportCurrentUserEvent(String name, int ret, String msg, Map map, long time,
                                                 boolean addTimeStamp, StatEventType type, String target) {
        // An alias of reportEventWithUserTarget.
        return reportEventWithUserTarget(name, ret, msg, map, time, addTimeStamp, type, target);
    }

    public static boolean reportEventNow(String name, int ret, String msg, Map map) {
        // Both the event time and the "timestamp" key are the current time in milliseconds.
        return reportEventWithUser(name, ret, msg, map, System.currentTimeMillis(), true);
    }

    public static boolean reportLoginSuccess(int flag, String msg, int platform, String openId, Map map, long time,
                                             boolean addTimeStamp, StatEventType type, String target) {
        // The name marks success, but StatManager's success flag still comes from flag == 0 inside
        // report.
        return reportEvent("YSDK_User_Login_Success", flag, msg, platform, openId, map, time, addTimeStamp, type, target);
    }

    public static boolean reportLoginFail(int flag, String msg, int platform, String openId, Map map, long time,
                                          boolean addTimeStamp, StatEventType type, String target) {
        return reportEvent("YSDK_User_Login_Fail", flag, msg, platform, openId, map, time, addTimeStamp, type, target);
    }

    /**
     * A login's outcome (success for flag 0) with the props every login report carries, added to
     * props; the WeChat and guest logins report through it.
     */
    public static void reportLogin(UserLoginRet ret, int platform, String platformName, Map<String, String> props,
                                   long start, StatEventType type) {
        // Writes into the caller's props map, which must not be null; these keys overwrite any the
        // caller already set.
        props.put("isFirst", String.valueOf(ret.getUserType()));
        props.put("channel", SdkConfig.getInstance().getChannel());
        props.put("regChannel", ret.getRegChannel());
        props.put("offerid", SdkConfig.getInstance().getOfferId());
        props.put("loginPlatform", platformName);
        props.put("loginErrorCode", String.valueOf(ret.flag));
        props.put("loginIsVisitor", ZenvaRioManager.getInstance().isAddictionRestricted() ? "1" : "0");
        // Flag 0 picks the success event; start becomes the event time, and the empty target adds
        // no event_target.
        if (ret.flag == 0) {
            reportLoginSuccess(ret.flag, ret.msg, platform, ret.open_id, props, start, true, type, "");
        } else {
            reportLoginFail(ret.flag, ret.msg, platform, ret.open_id, props, start, true, type, "");
        }
    }

    public static boolean reportPayNotify(int flag, String msg, Map map, long time, StatEventType type, String target) {
        // Always stamped and sent for the current login.
        return reportEventWithUserTarget("YSDK_Pay_Notify", flag, msg, map, time, true, type, target);
    }

    public static boolean reportPayResult(PayRet ret) {
        Map<String, String> map = new HashMap<>();
        // ret and payState ride in the map while flag becomes the result code, so flag 0 counts as
        // success.
        map.put("ret", String.valueOf(ret.ret));
        map.put("payState", String.valueOf(ret.payState));
        return reportEvent("YSDK_Pay_Result", ret.flag, ret.msg, ret.platform, currentUser().open_id, map,
                System.currentTimeMillis(), true);
    }

    /** Puts the result flag of a call into its report map. */
    public static void fillResultFlag(int flag, Map map) {
        // A null map is left alone; the flag is stored as its decimal string.
        if (map != null) {
            map.put("result_flag", String.valueOf(flag));
        }
    }

    public static boolean reportException(String tag, Throwable e) {
        return reportFailure(tag, e);
    }

    /** Logs the exception and reports it as "YSDK_Exception" with the current login. */
    public static boolean reportFailure(String tag, Throwable e) {
        // Logged first so the exception shows in the log even if reporting then fails; an empty or
        // null tag uses TAG.
        Logger2.error(TextUtils.isEmpty(tag) ? TAG : tag, e);
        try {
            UserLoginRet user = currentUser();
            Map<String, String> params = new HashMap<>();
            // Code -1 with the stack trace as message; unlike report, no login info or event
            // parameters are added, and the event goes out as failed with duration 0 at the
            // current time.
            StatParams.addErrorParams(-1, Log.getStackTraceString(e), user.platform, user.open_id, params);
            StatParams.addDeviceInfo(params);
            StatParams.addBizParams(params);
            StatParams.addLogParams(params);
            return StatManager.getInstance().report("YSDK_Exception", false, 0, System.currentTimeMillis(), params,
                    null, true);
        } catch (Throwable t) {
            // With a null map the handler only logs, and the caller gets false.
            StatExceptionHandler.handle(null, t);
            return false;
        }
    }

    private static Map<String, String> typed(Map<String, String> extra, StatEventType type, String target) {
        // A non-null map, such as the page keys, is filled in place and returned.
        if (extra == null) {
            extra = new HashMap<>();
        }
        if (type != null) {
            extra.put("event_type", type.getValue());
        }
        // A null or empty target adds no event_target key.
        if (!TextUtils.isEmpty(target)) {
            extra.put("event_target", target);
        }
        return extra;
    }

    private static UserLoginRet currentUser() {
        UserLoginRet user = null;
        // A failing lookup is logged and treated like having no login record.
        try {
            user = LoginManager.getInstance().getLoginRecord();
        } catch (Exception e) {
            StatExceptionHandler.handle(null, e);
        }
        return user == null ? new UserLoginRet() : user;
    }

    private static boolean report(String name, int ret, String msg, int platform, String openId, Map map, long time,
                                  boolean addTimeStamp, Map<String, String> typed) {
        try {
            // Merge order decides clashes: the caller's map, then typed, then timestamp. Example:
            // map {event_type=a} with a type of value b ends as event_type=b, and a caller's
            // "timestamp" key is replaced when addTimeStamp is true.
            Map<String, String> extra = new HashMap<>();
            if (map != null) {
                extra.putAll(map);
            }
            if (typed != null) {
                extra.putAll(typed);
            }
            if (addTimeStamp) {
                extra.put("timestamp", String.valueOf(System.currentTimeMillis()));
            }
            Map<String, String> params = new HashMap<>();
            StatParams.addDeviceInfo(params);
            StatParams.addBizParams(params);
            StatParams.addLogParams(params);
            StatParams.addLoginInfo(params, openId, platform);
            StatParams.buildEventParams(params, name, time, ret, msg, platform, extra);
            // Duration is 0, units are null and logCloseIfEventFull is true for every event from
            // this path.
            return StatManager.getInstance().report(name, ret == 0, 0, time, params, null, true);
        } catch (Throwable e) {
            // Any Throwable, including ones from StatParams, is logged through the handler and
            // turns into false rather than reaching the caller.
            StatExceptionHandler.handle(null, e);
            return false;
        }
    }
}
