/*
 * Shows a full-screen diagnostic dialog. It inflates a layout from the SDK resource context and
 * appends runtime values to each label's existing text: plugin and SDK versions, OkHttp and Okio
 * presence, the payment platform id, channel ids and the fields of a DebugInfo. Views are wired to
 * this package's listeners to exit the process, dismiss, show the debug ball, send a test game
 * event or load OkHttp. All of this happens in onCreate, so info must be set before the dialog is
 * first shown. An exception during label or listener setup is logged and skips the rest of that
 * setup.
 */
package app.cloud.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.storage.Logger;
import app.login.freelogin.CloudManager;
import app.report.SdkUtils;
import app.util.TextHelper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.SdkConfig;

public class DebugDialog extends Dialog {
    /**
     * May be null. In that case the four identity labels keep only their layout text.
     */
    public DebugInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the back key and taps outside the content dismiss the dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFAAAAAA")));
            // Window features must be requested before content is set, so this has to stay ahead
            // of setContentView below, or the platform throws.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }

        // Inflates with the context from SdkConfig, not the dialog's own context, so the SDK's layout
        // resources resolve.
        LayoutInflater inflater = LayoutInflater.from(SdkConfig.getInstance().getResourceContext());
        // The layout resource id is looked up by name through SdkUtils rather than through a
        // generated R constant.
        View view = inflater.inflate(SdkUtils.getLayoutId("com_tencent_ysdk_cg_debug_view"), null);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        setContentView(view, lp2);
        // A second window pass sets the fullscreen flag and zero decor padding. On Android P and
        // later it also lets content extend into the display cutout on short edges. Failures here
        // are ignored silently.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp3 = window.getAttributes();
                lp3.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp3.width = WindowManager.LayoutParams.MATCH_PARENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp3 = window.getAttributes();
                    lp3.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp3);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
        }

        try {
            TextView pluginVersion = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_plugin_version"));
            // Each label's layout text acts as a prefix with the value appended, so running this
            // setup twice would append the value twice.
            pluginVersion.setText(pluginVersion.getText().toString() + PluginManager.getInstance().getLoadedPluginVersion());

            TextView yybGuid = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_yyb_guid"));
            TextView deviceId = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_device_id"));
            TextView openId = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_open_id"));
            TextView extraDate = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_extra_data"));

            TextView versionText = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_version"));
            versionText.setText(versionText.getText().toString() + SdkConfig.getInstance().getSdkVersion());

            // Runs before the static okhttpExists and okioExists flags are read below.
            SdkUtils.checkOkhttpExists();
            TextView okhttpExists = findViewById(SdkUtils.getIdResIdDefault("com_tencent_game_okhttp"));
            okhttpExists.setText(okhttpExists.getText().toString() + SdkUtils.okhttpExists);
            TextView okioExists = findViewById(SdkUtils.getIdResIdDefault("com_tencent_game_okio"));
            okioExists.setText(okioExists.getText().toString() + SdkUtils.okioExists);

            TextView midasPlatformId = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_midas_platformid"));
            midasPlatformId.setText(midasPlatformId.getText().toString() + SdkUtils.getCloudPlatformId());

            // Without DebugInfo, the guid, device id, open id and extra-data labels are left
            // unchanged.
            if (info != null) {
                yybGuid.setText(yybGuid.getText().toString() + info.guid);
                deviceId.setText(deviceId.getText().toString() + info.deviceId);
                openId.setText(openId.getText().toString() + info.openId);
                extraDate.setText(extraDate.getText().toString() + info.extraData);
            }

            // Exits the whole process, not just the dialog.
            findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_exit_game")).setOnClickListener(
                    new ExitClickListener()
            );

            // The listener holds this dialog so its click can dismiss it.
            findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_confirm_close")).setOnClickListener(
                    new DismissClickListener(DebugDialog.this)
            );

            findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_open_debug_ball")).setOnClickListener(
                    new DebugBallClickListener()
            );

            findViewById(SdkUtils.getIdResIdDefault("com_tencent_send_msg_2_yyb")).setOnClickListener(
                    new SendEventClickListener()
            );

            findViewById(SdkUtils.getIdResIdDefault("com_tencent_dynamic_load_okhhtp")).setOnClickListener(
                    new DynamicLoadClickListener()
            );

            // Runs last inside the shared try, so any earlier failure also skips the channel ids.
            initChannelIdInfo();
        } catch (Exception e) {
            Logger.error("YSDK", e.getMessage());
        }
    }

    /**
     * The owner activity is set only when the context is an Activity. The info reference is stored
     * as given.
     */
    public DebugDialog(@NonNull Context context, DebugInfo info) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.info = info;
    }

    /**
     * Appends four channel ids: source, SDK, register and cloud. It has its own try, so a failure
     * is logged under "YSDK_CG_LOGIN" and leaves the rest of the dialog intact. Calling it again
     * appends the ids again.
     */
    public final void initChannelIdInfo() {
        try {
            TextView channelIdHost = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_source_apk_channel_id"));
            channelIdHost.setText(channelIdHost.getText() + SdkConfig.getInstance().getSourceChannel());
            TextView channelIdSdk = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_apk_channel_id"));
            channelIdSdk.setText(channelIdSdk.getText() + SdkConfig.getInstance().getChannel());
            TextView channelIdRegister = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_register_channel_id"));
            channelIdRegister.setText(channelIdRegister.getText() + YSDKApi.getRegisterChannelId());
            TextView channelIdPf = findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_cloud_channel_id"));
            channelIdPf.setText(channelIdPf.getText() + CloudManager.getInstance().getCloudChannelId());
        } catch (Exception e) {
            TextHelper.logExceptionMessage(e, TextHelper.newBuilder("initChannelIdInfo fail "), "YSDK_CG_LOGIN");
        }
    }
}
