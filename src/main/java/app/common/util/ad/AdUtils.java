package app.common.util.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beltetec.base.ResponseVo;
import com.beltetec.gm.InterstitialFullActivity;
import com.beltetec.vo.DeviceVo;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.config.ad.AdConfig;
import app.http.GsonUtil;
import app.http.HttpCallback;
import app.http.HttpUtil;
import app.http.ToastUtil;
import app.image.DisplayUtil;
import app.view.touch.ButtonPressListener;

/**
 * The app's helpers: its preferences, version, screen sizes, device info for the server, the request
 * signing string, analytics events and small view helpers.
 */
public class AdUtils {
    /** Set once GroMore has been initialised in this process. */
    public static boolean sdkInitialized;

    /**
     * The whole app uses this one private preferences file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("beltetec_app", Context.MODE_PRIVATE);
    }

    /** Removes one stored preference (the session's "user" and "token" when it expires). */
    public static void logDebugConcat(Context context, String key) {
        // apply writes to disk in the background; the key is gone from memory at once.
        getPreferences(context).edit().remove(key).apply();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The string a request is signed over: its top-level fields sorted by name as name=value joined
     * by "&", leaving out the sign itself and null values; objects and arrays as their JSON text.
     */
    public static String twoEntryMap(String json) {
        // Throws if the text is not JSON or its top level is not an object.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        // A TreeMap sorts keys by UTF-16 code unit, so "Z" comes before "a".
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Because nulls are dropped, a null field and an absent field produce the same string.
            if (!"sign".equals(entry.getKey()) && !entry.getValue().isJsonNull()) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : sorted.entrySet()) {
            JsonElement value = entry.getValue();
            if (builder.length() > 0) builder.append('&');
            // Primitives go in unquoted and nothing is URL-encoded. For example,
            // {"b":2,"a":"x","c":[1]} gives a=x&b=2&c=[1].
            builder.append(entry.getKey()).append('=').append(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return builder.toString();
    }

    public static JsonObject getDeviceInfo(Context context) {
        // widthPixels and heightPixels follow the current orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DeviceVo deviceVo = DeviceVo.builder()
                .packageName(AdConfig.packageName)
                .version(AdConfig.versionName)
                .width(metrics.widthPixels)
                .height(metrics.heightPixels)
                .manufacturer(Build.MANUFACTURER)
                .product(Build.PRODUCT)
                .brand(Build.BRAND)
                .model(Build.MODEL)
                .device(Build.DEVICE)
                .fingerprint(Build.FINGERPRINT)
                .hardware(Build.HARDWARE)
                .host(Build.HOST)
                .display(Build.DISPLAY)
                .sdk(String.valueOf(Build.VERSION.SDK_INT))
                .androidVersion(Build.VERSION.RELEASE)
                .defaultLanguage(Locale.getDefault().getLanguage())
                .build();
        return GsonUtil.fromJson(deviceVo, JsonObject.class);
    }

    /**
     * Gives the same result as getDeviceInfo under a second name.
     */
    public static JsonObject getDeviceVo(Context context) {
        return getDeviceInfo(context);
    }

    /** Analytics event; no event service is named, so events go to the log. */
    public static void reportEvent(Context context, String eventId, String description) {
        Log.i("AdUtils", "event " + eventId + ": " + description);
    }

    /**
     * onEvent and reportEvent do the same thing; both only log.
     */
    public static void onEvent(Context context, String eventId, String description) {
        reportEvent(context, eventId, description);
    }

    /** Tells the app server an event (show, verify, close, fail, complete, error) of the reward video play sid. */
    public static void reportRewardEvent(Context context, String sid, String event) {
        JsonObject data = new JsonObject();
        data.addProperty("sid", sid);
        data.addProperty("event", event);
        // All three callbacks are empty, so an event that fails to send is neither retried nor
        // reported.
        HttpUtil.INSTANCE.post2(context, "ad/reward/event", data, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo response) {
            }

            @Override
            public void onFailed(Throwable throwable) {
            }

            @Override
            public void onFinish(ResponseVo response) {
            }
        });
    }

    public static void showToast(Context context, String message) {
        ToastUtil.show(context, message);
    }

    /** Opens the full-screen interstitial screen with the interstitial code id from the server config. */
    public static void showInterstitial(Activity activity) {
        // adIds stays null until the server config sets it, and this throws before then.
        activity.startActivity(new Intent(activity, InterstitialFullActivity.class).putExtra("codeId", AdConfig.adIds.getInterstitial()));
    }

    /**
     * A null bundle reads as a missing key.
     */
    public static String getBundleString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    /** Screen width in dp. */
    public static float getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density: for example, 1080 px at density 3.0 is 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static int dipToPx(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    /** Keeps a full-screen layout's content below the status bar. */
    public static void setupStatusBar(View view) {
        if (view == null) return;
        // The platform's status bar height is looked up by name. If that resource is absent, the
        // padding is left as it was.
        @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        // This adds to the existing top padding, so a second call on the same view pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Dims a view while it is pressed. */
    public static void setTouchFeedback(View view) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(new ButtonPressListener());
    }
}
