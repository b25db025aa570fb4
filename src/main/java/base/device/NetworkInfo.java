package base.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Network type, APN and mobile operator of the device.
 */
public class NetworkInfo {
    /** Operator type when the operator is unknown. */
    public static int defaultOperator = -1;

    /**
     * This returns null when the service is missing or the call throws. Callers treat null as no
     * network.
     */
    private static android.net.NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // no ACCESS_NETWORK_STATE permission
            return null;
        }
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "none" when not connected, "unknown" for other networks.
     */
    public static String getNetworkType(Context context) {
        // A network that exists but is not yet connected counts as "none".
        android.net.NetworkInfo info = context == null ? null : activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Any subtype not listed, unknown ones included, is reported as "3g". IWLAN is counted
        // with LTE as "4g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            default:
                return "3g";
        }
    }

    /**
     * "wifi" on Wi-Fi, else the lower-case APN name of the mobile connection, "unknown" without one.
     */
    public static String getApn(Context context) {
        android.net.NetworkInfo info = context == null ? null : activeNetwork(context);
        // Unlike getNetworkType, this does not check isConnected. A network that is not connected
        // still gives "wifi" or its APN.
        if (info == null) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        // Locale.ROOT keeps the lower-casing the same whatever the device's locale is.
        return TextUtils.isEmpty(apn) ? "unknown" : apn.toLowerCase(Locale.ROOT);
    }

    /**
     * Operator of an MCC+MNC code: 0 China Mobile, 1 China Unicom, 2 China Telecom,
     * defaultOperator for any other.
     */
    public static int getOperatorType(String mccMnc) {
        // Only the exact five-digit strings below match. Anything else, such as added spaces,
        // gives defaultOperator. defaultOperator is mutable, so that result can change at run
        // time.
        if (mccMnc == null) {
            return defaultOperator;
        }
        switch (mccMnc) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 0;
            case "46001":
            case "46006":
            case "46009":
                return 1;
            case "46003":
            case "46005":
            case "46011":
                return 2;
            default:
                return defaultOperator;
        }
    }
}
