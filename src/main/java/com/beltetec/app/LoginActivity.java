/*
 * Runs the login screen. On create it posts a config request, and the callback fills the static
 * AdConfig fields, may show an update dialog, and then either shows a privacy dialog or calls
 * initSdks. Agreeing saves an "isAgree" preference and starts the SDKs: the ad mediation SDK with
 * a splash screen, and the anti-addiction kit when the channel enables it. wxLogin checks the
 * agreement checkbox and runtime permissions before sending a WeChat auth request. onResume sends
 * any code found in AdConfig.loginCode to the login endpoint, saves the user in SessionManager,
 * and then either animates a progress dialog into MainActivity or hands off to the anti-addiction
 * kit.
 */
package com.beltetec.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.google.gson.JsonObject;
import com.beltetec.base.BaseActivity;
import com.beltetec.base.ResponseVo;
import com.beltetec.base.SessionManager;
import com.beltetec.gm.SplashActivity;
import com.beltetec.util.DemoHelper;
import com.beltetec.vo.AdConfigResponse;
import com.beltetec.vo.ConfigRequest;
import com.beltetec.vo.LocationRequest;
import com.beltetec.vo.LoginVo;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ad.mediation.RewardVideoLoader;
import app.common.ad.privacy.PrivacyConfig;
import app.crypto.RsaUtils;
import app.ui.LoginFirstColumnListener;
import app.ui.LoginPrimaryColumnListener;
import app.ui.LoginSecondColumnListener;
import app.ui.LoginSecondaryColumnListener;
import app.common.location.LocationHelper;
import app.update.UpdateDialog;
import app.http.DialogCallback;
import app.http.DialogUtil;
import app.http.GsonUtil;
import app.http.HttpCallback;
import app.http.HttpUtil;
import app.http.ToastUtil;
import app.ui.widget.DialogUtils;
import app.config.ad.AdConfig;
import app.common.util.ad.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback so that progress messages from the login worker thread reach
 * handleMessage, which updates the percentage text.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {
    /**
     * Set by the config callback when the user has not yet agreed; closePrivacy and onDestroy
     * dismiss it.
     */
    public Dialog privacyDialog;

    /**
     * Created in the login success path and read by handleMessage, so percent messages only make
     * sense after it exists.
     */
    public Dialog loadingDialog;
    /**
     * Kept as a field so that loginWithWeChat can send the config request again with the same
     * handling when the config never arrived.
     */
    public HttpCallback configCallback;
    /**
     * Runs from 0 to 100. The worker thread writes it and handleMessage reads it to show the
     * percentage.
     */
    public int progress = 0;
    public IWXAPI wxApi;
    public SessionManager sessionManager;

    /**
     * 所需的所有权限信息
     */
    public List<String> pendingPermissions = new ArrayList<>();
    /**
     * Display labels for the pending permissions; only storage and device get a label, so location
     * has none here.
     */
    public List<String> permissionNames = new ArrayList<>();
    /**
     * Once true, later wxLogin taps with missing permissions go to the branch that may send the
     * user to the settings page.
     */
    public boolean permissionRequested = false;

    /**
     * Sends a fixed channel and AdConfig.versionName, so onCreate must set versionName before its
     * first call.
     */
    public void requestConfig(HttpCallback callback) {
        ConfigRequest configRequest = ConfigRequest.builder().channel("demochannel01").version(AdConfig.versionName).platform("GroMore").build();
        HttpUtil.instance.post2(this, "login/login/config", configRequest, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // A system property of that name overrides the built-in public key that RsaUtils uses.
        RsaUtils.key = System.getProperty("app.rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiquj4HR5VBtSJiKTyr18/vLaO5fJb6L/BrawFR4u+QCP3SF6SEd4pwp5Ev2R5pS34YGU00XFCejPgDfsSnRITanvv5a5wnNLFJMaz7ACxCrZjmW3z+ZppR/I19mJsaTOOopChUMJNBdvxUO13suwYad1Nhk5fmAJn0xQJgeWR/QIDAQAB");

        PackageManager pm = getPackageManager();
        String packageName = "";
        // If the lookup fails, packageName stays an empty string and AdConfig.packageName gets
        // that value.
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AdConfig.packageName = packageName;
        AdConfig.versionName = AdUtils.getVersionName(this);

        // Fills the shared AdConfig state; initSdks and loginWithWeChat depend on the fields it
        // sets.
        configCallback = new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo response) {
                JsonObject data = response.getData();
                // The later has() checks assume the response always contains a "channel" object.
                AdConfig.channelConfig = data.getAsJsonObject("channel");
                // When the key is missing, ysdkEnabled keeps its earlier value instead of being
                // reset.
                if (AdConfig.channelConfig.has("ysdkState")) {
                    AdConfig.ysdkEnabled = AdConfig.channelConfig.get("ysdkState").getAsInt() == 1;
                }
                if (AdConfig.channelConfig.has("isMarket")) {
                    // For example, isMarket 0 sets isMarket false and turns both adEnabled and
                    // gromoreEnabled on; 1 turns both off.
                    AdConfig.isMarket = (AdConfig.channelConfig.get("isMarket").getAsInt() == 1);
                    AdConfig.adEnabled = AdConfig.gromoreEnabled = !AdConfig.isMarket;
                }

                // One parsed AdConfigResponse object is stored in three fields, so all three refer
                // to the same instance.
                AdConfig.adIds = AdConfig.adCodes = AdConfig.adConfig = GsonUtil.fromJson(data.get("ad"), AdConfigResponse.class);
                if (data.has("joinQQGroup")) {
                    AdConfig.qqGroupId = data.get("joinQQGroup").getAsString();
                }
                // 检查版本信息并更新
                if (data.has("version")) {
                    Log.d("LoginActivity", GsonUtil.toJson(data.get("version")));
                    JsonObject version = data.get("version").getAsJsonObject();
                    // Missing version keys throw inside this try, so the privacy dialog or SDK
                    // start below still runs.
                    try {
                        UpdateDialog updateDialog = new UpdateDialog(
                                LoginActivity.this,
                                version.get("ver").getAsInt(),
                                version.get("ver").getAsString(),
                                data.get("message").getAsString(),
                                version.get("url").getAsString(),
                                version.get("isForce").getAsInt() == 0 ? 1 : 2,
                                true);
                        updateDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Defaults to false, so a first run always shows the privacy dialog.
                Boolean isAgree = AdUtils.getPreferences(LoginActivity.this).getBoolean("isAgree", false);
                if (!isAgree) {
                    // 尚未同意隐私协议，弹出隐私对话框
                    LoginActivity activity = LoginActivity.this;
                    Handler handler = DialogUtils.mainHandler;
                    View view = LayoutInflater.from(activity).inflate(R.layout.privacy_dialog_layout, null);
                    // Not cancelable, so the back key cannot close it and the user must tap agree
                    // or close.
                    Dialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // Sizes the dialog to 4/5 of the screen width and 3/5 of the height; on a
                    // 1080x2400 screen that is 864x1440.
                    attributes.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                    attributes.height = activity.getResources().getDisplayMetrics().heightPixels * 3 / 5;
                    dialog.getWindow().setAttributes(attributes);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Stored before the listeners are attached, so that closePrivacy can find the
                    // dialog when agree is tapped.
                    activity.privacyDialog = dialog;
                    ((TextView) dialog.findViewById(R.id.privacy_dialog_agree)).setOnClickListener(new LoginFirstColumnListener(activity));
                    ((TextView) activity.privacyDialog.findViewById(R.id.close)).setOnClickListener(new LoginSecondColumnListener(activity));
                } else {
                    // 隐私合规提示已经阅读，初始化SDK
                    initSdks();
                }
            }

            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onFinish(ResponseVo response) {
            }
        };

        // Sent only after configCallback has been built, because the response is delivered to it.
        requestConfig(configCallback);
        sessionManager = new SessionManager(this);

        // The API object is created and then registered with the same app id before any sendReq.
        wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        AdUtils.setupStatusBar(findViewById(R.id.layout_login));

        ((TextView) findViewById(R.id.privacy_dialog_agree)).setOnClickListener(new LoginPrimaryColumnListener(LoginActivity.this));
        ((TextView) findViewById(R.id.close)).setOnClickListener(new LoginSecondaryColumnListener(LoginActivity.this));

        // Starts checked; wxLogin will not proceed while it is unchecked.
        CheckBox checkbox = findViewById(R.id.checkbox);
        if (checkbox != null)
            checkbox.setChecked(true);
    }

    /**
     * Closes the dialog, starts the SDKs and then saves agreement, so the next config response
     * goes straight to initSdks.
     */
    public void onClickAgree(View view) {
        closePrivacy(view);//关闭隐私对话框
        initSdks();//初始化SDK
        AdUtils.getPreferences(LoginActivity.this).edit().putBoolean("isAgree", true).apply();

    }

    /**
     * Declining ends this activity, and no SDK is started.
     */
    public void onClickDisagree(View view) {
        //not agreey ,finish app
        finish();
    }

    /**
     * Has two independent parts: the mediation SDK when gromoreEnabled is set, and the
     * anti-addiction kit when channel ysdkState is 1.
     */
    public void initSdks() {
        // 初始化GroMore sdk
        if (AdConfig.gromoreEnabled) {
            // The static flag means later calls in the same process skip both the SDK start and
            // the splash screen.
            if (!AdUtils.sdkInitialized) {
                GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
                userInfoForSegment.setUserId("msdk-demo");
                userInfoForSegment.setGender("unknown");
                userInfoForSegment.setChannel("msdk-channel");
                userInfoForSegment.setSubChannel("msdk-sub-channel");
                userInfoForSegment.setAge(999);
                userInfoForSegment.setUserValueGroup("msdk-demo-user-value-group");
                HashMap<String, String> ttCustomMap = new HashMap();
                ttCustomMap.put("aaaa", "test111");
                ttCustomMap.put("bbbb", "test222");
                userInfoForSegment.setCustomInfos(ttCustomMap);

                HashMap<String, Object> customLocalMap = new HashMap<>();
                customLocalMap.put("1111", "22222");
                customLocalMap.put("22222", "33333");
                customLocalMap.put("44444", "5555");

                // Reads app id and name from AdConfig.adConfig, so it runs only after the config
                // response has set that field.
                GMAdConfig.Builder builder = new GMAdConfig.Builder().setAppId(AdConfig.adConfig.getAppId()).setAppName(AdConfig.adConfig.getAppName()).setDebug(true);
                String publisherDid;
                try {
                    // If reading the id throws, the publisher id is set to null and setup
                    // continues.
                    publisherDid = Settings.System.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    publisherDid = null;
                }
                GMAdConfig config = builder.setPublisherDid(publisherDid).setOpenAdnTest(false).setConfigUserInfoForSegment(userInfoForSegment).setPangleOption(new GMPangleOption.Builder().setIsPaid(false).setTitleBarTheme(1).setAllowShowNotify(true).setAllowShowPageWhenScreenLock(true).setDirectDownloadNetworkType(4, 3).setIsUseTextureView(true).setNeedClearTaskReset().setKeywords("").build()).setPrivacyConfig(new PrivacyConfig()).setLocalExtra(customLocalMap).build();
                GMMediationAdSdk.initialize(this, config);
                // Set only after initialize returns, so a throw there leaves the flag false.
                AdUtils.sdkInitialized = true;
                // The splash ad opens once per start, over this screen, which it returns to.
                startActivity(new Intent(this, SplashActivity.class).putExtra("codeId", AdConfig.adIds.getSplash()));
            }
            // Sits outside the one-time guard, so it runs on every call while gromoreEnabled is
            // true.
            new DemoHelper(new DemoHelper.OaidListener() {
            }).getDeviceIds(this);
        }

        // Reads the channel JSON directly; the null check stops an NPE when the config never
        // loaded.
        if (AdConfig.channelConfig != null && AdConfig.channelConfig.has("ysdkState") && AdConfig.channelConfig.get("ysdkState").getAsInt() == 1) {
            Config sdkConfig = new Config.Builder()
                    .withClientId("YOUR_TAPTAP_CLIENT_ID")
                    .enableTapLogin(true)//开启TapTap账号登录
                    .showSwitchAccount(false)//隐藏切换账号按钮
                    .build();
            // 防沉迷初始化
            AntiAddictionUIKit.init(this, sdkConfig, new AntiAddictionUICallback() {
                @Override
                public void onCallback(int code, Map<String, Object> extras) {
                    // Code 500 opens MainActivity with CLEAR_TOP, 1000 finishes, and 1030 shows
                    // the minor notice. Any other code shows a verification failure notice.
                    if (code == 500) {//登录成功
                        Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        Log.d("TapTap-ZenvaRio", "玩家登录后判断当前玩家可以进行游戏");
                    } else if (code == 1000) {
                        finish();
                    } else if (code == 1030) {//未成年禁止游戏
                        DialogUtil.showConfirm(LoginActivity.this, "未成年玩家当前无法进行游戏。", new DialogCallback() {
                            @Override
                            public void close() {
                            }

                            @Override
                            public void confirm() {
                                // Confirming exits the kit and then finishes; close leaves the
                                // activity open.
                                AntiAddictionUIKit.exit();
                                finish();
                            }
                        });
                    } else {
                        DialogUtil.showConfirm(LoginActivity.this, "实名认证失败。", new DialogCallback() {
                            @Override
                            public void close() {
                            }

                            @Override
                            public void confirm() {
                                AntiAddictionUIKit.exit();
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Expects privacyDialog to have been created by the config callback.
     */
    public void closePrivacy(View view) {
        privacyDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WeChat or the splash screen. It only
        // acts when a login code is waiting.
        Log.d("LoginActivity", "code:" + AdConfig.loginCode);
        // An empty string or the literal text "null" both count as no pending code.
        if (TextUtils.isEmpty(AdConfig.loginCode) || "null".equals(AdConfig.loginCode))
            return;
        showLoading();
        LoginVo loginVo = LoginVo.builder().code(AdConfig.loginCode).build();
        // Cleared before the request, so a later resume cannot send the same code again.
        AdConfig.loginCode = null;
        loginVo.setDeviceVo(AdUtils.getDeviceInfo(this));
        // Location is optional; without a fix, the request goes out with no location.
        Location location = LocationHelper.getLocation(this);
        if(location != null){
            loginVo.setLocationVo(LocationRequest.builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build());
        }
        HttpUtil.instance.post2(this, "login/login/login", loginVo, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo response) {
                JsonObject data = response.getData();
                // Saves the "user" JSON, which the anti-addiction branch then reads back for its
                // token.
                sessionManager.setLogin(GsonUtil.toJson(data.get("user")));
                // Preloads a reward video right after login when the mediation SDK is enabled.
                if (AdConfig.gromoreEnabled)
                    RewardVideoLoader.loadRewardVideo(LoginActivity.this, null);
                // Without the anti-addiction kit, the progress loop runs 100 steps of 60 ms each,
                // about 6 seconds, and then opens MainActivity.
                if (!AdConfig.ysdkEnabled) {
                    //启动定时器加载加载进度
                    progress = 0;
                    loadingDialog = DialogUtils.showCenteredDialog(LoginActivity.this);
                    ProgressBar progressBar = loadingDialog.findViewById(R.id.progressBar);
                    // The handler uses the looper of the thread that builds it and passes messages
                    // to this activity's handleMessage.
                    Handler progressHandler = new Handler(LoginActivity.this);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                while (progress < 100) {
                                    progress = progress + 1;
                                    progressBar.setProgress(progress);
                                    // A what value of 1 tells handleMessage to refresh the
                                    // percentage label.
                                    progressHandler.sendEmptyMessage(1);
                                    Thread.sleep(60);
                                }
                                Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(loginIntent);
                                loadingDialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // Starts anti-addiction checks with the saved user's token; its callback opens
                    // MainActivity on code 500.
                    AntiAddictionUIKit.startup(LoginActivity.this, sessionManager.getUser().getToken());
                }
            }

            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onFinish(ResponseVo response) {
                // Hides the loading indicator that showLoading opened before the request.
                hideLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the privacy dialog, if one was created, when the activity is destroyed.
        if (privacyDialog != null)
            privacyDialog.dismiss();
    }

    /**
     * 微信登录
     */
    public void wxLogin(View view) {
        // Returns early when BaseActivity.singleClick reports false.
        boolean click = super.singleClick();
        if (!click)
            return;
        //检查是否同意隐私协议和用户协议
        CheckBox checkbox = getWindow().findViewById(R.id.checkbox);
        Log.d("LoginActivity", "checkbox：" + checkbox.isChecked());
        // Login needs the agreement checkbox; if it is unchecked, only a message is shown.
        if (!checkbox.isChecked()) {
            DialogUtil.showMessage(this, "请阅读并同意《隐私协议》和《用户协议》");
            return;
        }
        // On the first tap with permissions missing, it only requests them and sets
        // permissionRequested.
        if (needsPermission() && !permissionRequested && !hasRequiredPermissions()) {
            permissionRequested = true;
            askForPermissions();
            return;
        }
        // On later taps it asks again. If any checked permission is neither granted nor eligible
        // for a rationale (denied for good), it offers the app settings page.
        if (!hasRequiredPermissions() && needsPermission()) {
            askForPermissions();
            // 有权限被拒绝且不再提示时，引导用户到设置页开启
            if (!((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                    && (!needsPermission() || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                DialogUtil.showConfirm(this, "需要开启权限才能使用此功能",
                        new DialogCallback() {
                            @Override
                            public void close() {
                            }

                            @Override
                            public void confirm() {
                                // Opens this package's app details page in system settings, where
                                // the user can grant permissions by hand.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", LoginActivity.this.getApplication().getPackageName(), null);
                                intent.setData(uri);
                                LoginActivity.this.startActivity(intent);
                            }
                        });
            }
            // Login waits until the permissions are granted; the user has to tap again.
            return;
        }
        // Reached when needsPermission is false or when every required permission is granted.
        loginWithWeChat();
    }

    /**
     * 拉起微信授权登录，配置未加载时重新请求配置
     */
    public void  loginWithWeChat(){
        // Needs both config objects. Without them it shows a network message and asks for the
        // config again, so a later tap can succeed.
        if (AdConfig.adConfig != null && AdConfig.channelConfig != null) {
            if (wxApi != null && wxApi.isWXAppInstalled()) {
                ToastUtil.show(this, "正在启动微信");
                SendAuth.Req req = new SendAuth.Req();
                // Requests a fixed scope with state "none"; WeChat returns the auth result outside
                // this class.
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                req.state = "none";
                wxApi.sendReq(req);
            } else {
                DialogUtil.showMessage(this, "请先安装微信客户端");
            }
            return;
        }
        DialogUtil.showMessage(this, "网络异常，请稍后再试");
        requestConfig(configCallback);
    }

    /**
     * 判断是否需要权限
     */
    public Boolean needsPermission() {
        // Stays false when the channel config is missing or has no "needPermission" key; only the
        // value 1 makes it true.
        Boolean needsPermission = false;
        if (AdConfig.channelConfig != null && AdConfig.channelConfig.has("needPermission")) {
            needsPermission = AdConfig.channelConfig.get("needPermission").getAsInt() == 1 ? true : false;
        }
        return needsPermission;
    }

    /**
     * 检查所需权限是否都已授权，未授权的权限记录到待申请列表中
     */
    public final boolean hasRequiredPermissions() {
        // Both lists are cleared first, so repeated calls do not collect duplicate entries.
        pendingPermissions.clear();
        permissionNames.clear();
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionNames.add("存储");
        }
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
            permissionNames.add("设备");
        }
        // Location is checked only when the channel asks for permissions.
        if (needsPermission()) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        // Returns true only when no permission is pending.
        if (pendingPermissions.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 用户没有授权时申请授权操作
     */
    public final void askForPermissions() {
        // Rebuilds the pending list so the request holds only permissions that are still missing;
        // 100 is the request code.
        hasRequiredPermissions();
        if (pendingPermissions.size() == 0) {
            return;
        }
        ActivityCompat.requestPermissions(this,
                pendingPermissions.toArray(new String[0]), 100);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 1 updates the label; every message is reported as handled.
        if (msg.what == 1) {
            TextView finishedPercent = loadingDialog.findViewById(R.id.txt_finished_percent);
            finishedPercent.setText(progress + "%");
        }
        return true;
    }
}
