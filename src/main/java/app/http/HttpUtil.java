/*
 * Sends JSON requests to the configured server through one shared OkHttp client and delivers
 * results on the main thread. post2 stamps and signs the payload, RSA-encrypts the body, then
 * decrypts the reply and routes it by its code to onSuccess, to dialogs or to handleFailure; get2
 * parses a plain reply. Network callbacks arrive on OkHttp threads, so every call back to the
 * caller goes through the main-looper handler, and each path ends by posting onFinish.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.beltetec.base.ResponseVo;
import com.qizhanw.ndk.NativeUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import app.crypto.RsaUtils;
import app.util.TextHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    public static OkHttpClient client;
    // response codes whose message is not shown to the user
    public static final List<Integer> silentCodes;
    public final Handler handler;

    static {
        // Allows 15 s to connect and 20 s each for read and write; the interceptor only logs
        // header names and start and end times.
        client =  new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                Log.d("HttpUtil", TextHelper.newBuilder("").append(request.headers().names()).toString());
                Log.i("HttpUtil", "intercept: proceed start: url " + url + ", at " + System.currentTimeMillis());
                Response response = chain.proceed(request);
                response.body();
                Log.i("HttpUtil", "intercept: proceed end: url " + url + ", at " + System.currentTimeMillis());
                return response;
            }
        }).build();
        // Only 5055 is silenced; Arrays.asList gives a fixed-size list, so codes cannot be added
        // at runtime.
        silentCodes = Arrays.asList(new Integer[]{5055});
        // Runs last so client and silentCodes are set before the instance exists; the fields below
        // have no initializer, so this assignment is not overwritten.
        INSTANCE = instance = new HttpUtil();
    }

    public static HttpUtil instance;
    public static HttpUtil INSTANCE;

    public static HttpUtil getInstance() {
        return instance;
    }

    public HttpUtil() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends a GET to baseUrl + path with packageName and channel headers but no uid or token; the
     * reply is parsed as plain JSON.
     */
    public void get2(final Context context, String path, final HttpCallback callback) {
        Request request = new Request.Builder().get().url(AdConfig.baseUrl + path).addHeader("packageName", AdConfig.packageName).addHeader("channel", "sample_channel").build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                HttpUtil.this.handleFailure(context, callback, e);
            }

            public void onResponse(Call call, Response response) {
                ResponseVo res = new ResponseVo();
                try {
                    // Any status other than 200, such as 404, is turned into an exception so it
                    // takes the same failure path as a parse error.
                    if (response.code() != 200) {
                        throw new Exception("请求错误");
                    }
                    String body = response.body().string();
                    res = GsonUtil.gson.fromJson(body, ResponseVo.class);
                    HttpUtil.this.handler.post(new SuccessTask(HttpUtil.this, callback, res));
                } catch (Exception e) {
                    HttpUtil.this.handleFailure(context, callback, e);
                }
                // Reached on both the success and the caught-failure path; res stays the empty
                // ResponseVo when parsing did not finish.
                HttpUtil.this.notifyFinish(callback, res);
            }
        });
    }


    /**
     * Sends data as an encrypted, signed POST. Null data becomes an empty JSON object; other data
     * goes through a JSON round trip, so it must serialize to a JSON object.
     */
    public void post2(final Context context, String path, Object data, final HttpCallback callback) {
        Object json = data;
        if (data == null) {
            json = new JsonObject();
        }
        JsonObject jsonObject = GsonUtil.fromJson(json, JsonObject.class);
        // The timestamp is added before the sort string is built, so the sign covers it; sign
        // itself is added afterwards and is not part of that string.
        jsonObject.addProperty("timestamp", System.currentTimeMillis());
        String sort_str = "";
        // If building the sort string throws, the request still goes out, signed over sort_str's
        // initial value.
        try {
            sort_str = AdUtils.twoEntryMap(GsonUtil.toJson(jsonObject));
            Log.d("HttpUtil", "sortStr:" + sort_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonObject.addProperty("sign", NativeUtil.getEncrypt(context, sort_str));
        // The whole object, sign included, is RSA-encrypted and sent as the body under the JSON
        // media type.
        RequestBody body = RequestBody.create(jsonType, RsaUtils.encrypt(jsonObject.toString()));
        Request request = new Request.Builder()
                .post(body)
                .url(AdConfig.baseUrl + path)
                .addHeader("packageName", AdConfig.packageName)
                .addHeader("channel", "sample_channel")
                .addHeader("uid", AdConfig.uid)
                .addHeader("token", AdConfig.token)
                .build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                HttpUtil.this.handleFailure(context, callback, e);
            }

            public void onResponse(Call call, Response response) {
                ResponseVo res = new ResponseVo();
                try {
                    String body = response.body().string();
                    Log.d("HttpUtil", "code:" + response.code());
                    if (response.code() != 200) {
                        // The status is appended to the dialog text, e.g. 500 gives "网络异常500";
                        // neither onSuccess nor onFailed is called, and onFinish gets an empty
                        // ResponseVo.
                        DialogUtil.showMessage(context, "网络异常" + response.code());
                    } else {
                        String body2 = RsaUtils.decrypt(body);
                        Log.d("HttpUtil", "res:" + body2);
                        res = GsonUtil.gson.fromJson(body2, ResponseVo.class);
                        if (res.getCode() == 0) {
                            HttpUtil.this.handler.post(new SuccessTask(HttpUtil.this, callback, res));
                        } else {
                            // session expired: clear the stored login
                            if (res.getCode() == 1999) {
                                AdUtils.logDebugConcat(context, "user");
                                AdUtils.logDebugConcat(context, "token");
                                DialogUtil.showMessage(context, "身份过期，请重新登录");
                            }
                            // 1999 is not in silentCodes, so an expired session shows the relogin
                            // dialog and then the server's message as a second dialog.
                            if (!HttpUtil.silentCodes.contains(res.getCode())) {
                                DialogUtil.showMessage(context, res.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A reply that can't be read or decrypted counts as a failure.
                    HttpUtil.this.handleFailure(context, callback, e);
                }
                HttpUtil.this.notifyFinish(callback, res);
            }
        });
    }

    public void request(Context context, String path, Object data, HttpCallback callback) {
        post2(context, path, data, callback);
    }

    public void postRequest(Context context, String path, Object data, HttpCallback callback) {
        post2(context, path, data, callback);
    }

    public void notifyFinish(final HttpCallback callback,final ResponseVo res){
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(res);
                Log.d("HttpUtil", "call onFinish");
            }
        });
    }

    /**
     * Runs on the main thread: shows the network error dialog, reports the exception to onFailed,
     * then posts onFinish with an empty ResponseVo, so onFinish runs after onFailed.
     */
    public void handleFailure(final Context context, final HttpCallback callback, final Exception exp) {
        this.handler.post(new Runnable() {
            public void run() {
                DialogUtil.showMessage(context, "网络异常");
                callback.onFailed(exp);
                notifyFinish(callback,new ResponseVo());
            }
        });
    }
}
