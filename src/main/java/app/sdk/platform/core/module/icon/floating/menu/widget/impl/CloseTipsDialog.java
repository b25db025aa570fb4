/*
 * Builds a full-screen, dimmed dialog that asks the user to confirm closing the floating icon.
 * onCreate sizes the window, inflates the layout by name from the SDK resource context and wires
 * three click handlers to it. It shows the no-more-tips box once the user's close count reaches 3
 * and reports that the dialog was shown. The handlers share this dialog's public state: the
 * listener, the checked flag, and the icon, text, drawables and colors of the tick box. onCreate
 * must run before any click, since it binds the views the handlers touch.
 */
package app.sdk.platform.core.module.icon.floating.menu.widget.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.report.SdkUtils;
import app.sdk.platform.core.module.icon.floating.menu.IconConfig;
import app.floating.icon.FloatListener;
import app.report2.ReportHelper;
import app.user.LoginManager;

import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class CloseTipsDialog extends Dialog {
    /**
     * May be null; the click handlers check it and cast it to BubbleManager.CloseListener.
     */
    public FloatListener listener;
    public TextView text;
    public ImageView icon;
    @DrawableRes
    public int checkedIcon;
    @ColorInt
    public int checkedColor;
    @DrawableRes
    public int uncheckedIcon;
    @ColorInt
    public int uncheckedColor;

    /**
     * Starts false; NoTipsClickListener flips it, and both button handlers store the no-more-tips
     * choice when it is true.
     */
    public boolean checked;
    public View noTipsBox;

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Returns a new mutable map on each call, so callers can add closeResult. The threshold 3
     * matches the one onCreate uses for the box. For example, times 3 gives showNoTipsBox "true"
     * and chooseNoTips "false", while times 2 gives "false" and the string "null". icon_source is
     * IconConfig's redpointCount as text.
     */
    public final Map buildCloseInfo(int times) {
        Map closeInfo = new HashMap();
        if (times >= 3) {
            closeInfo.put("showNoTipsBox", "true");
            closeInfo.put("chooseNoTips", "false");
        } else {
            closeInfo.put("showNoTipsBox", "false");
            closeInfo.put("chooseNoTips", "null");
        }
        closeInfo.put("icon_source", String.valueOf(IconConfig.getInstance().redpointCount));
        return closeInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press or a touch outside cancels the dialog without running any of the button
        // handlers.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            Drawable colorDrawable = new ColorDrawable(Color.parseColor("#d9000000"));

            window.setBackgroundDrawable(colorDrawable);

            // requestFeature must come before setContentView; Android rejects it once content is
            // added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setAttributes(windowParams);
            window.setGravity(Gravity.CENTER);
        }

        // The layout is looked up by name and inflated from the resource context, so its views
        // come from the SDK's resources rather than the host's.
        LayoutInflater inflater = LayoutInflater.from(SdkConfig.getInstance().getResourceContext());
        int layoutId = SdkUtils.getLayoutId("com_tencent_ysdk_icon_close_pop_view");
        View popView = inflater.inflate(layoutId, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pop view keeps its own size and is centered in the full-screen window.
        layoutParams.gravity = Gravity.CENTER;
        setContentView(popView, layoutParams);

        // Show the dialog full screen, also drawing under a display cutout
        try {
            // Any exception in this fullscreen setup is swallowed, and the dialog still shows with
            // the layout above.
            Window window2 = getWindow();
            if (window2 != null) {
                window2.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window2.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window2.getAttributes();
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.FILL_PARENT;
                // Display cutout mode exists only from API 28, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp2 = window2.getAttributes();
                    lp2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window2.setAttributes(lp2);

                    window2.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {

        }

        int popConfirmCloseId = SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_confirm_close");
        // The ids are resolved by name; if the layout lacks one, findViewById returns null and
        // this line throws.
        this.findViewById(popConfirmCloseId).setOnClickListener(new CloseConfirmClickListener(this));

        int popCancelCloseId = SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_cancel_close");
        this.findViewById(popCancelCloseId).setOnClickListener(new CloseCancelClickListener(this));

        int iconCheckId = SdkUtils.getIdResIdDefault("com_tencent_ysdk_close_icon");
        // icon and text are bound here for NoTipsClickListener, which changes their image and
        // color.
        icon = (ImageView) this.findViewById(iconCheckId);

        int iconTextId = SdkUtils.getIdResIdDefault("com_tencent_ysdk_close_icon_text");
        text = (TextView) this.findViewById(iconTextId);
        int llCloseFloatingBallNotTipsId = SdkUtils.getIdResIdDefault("com_tencent_ysdk_ll_close_floating_ball_not_tips");
        noTipsBox = this.findViewById(llCloseFloatingBallNotTipsId);
        noTipsBox.setOnClickListener(new NoTipsClickListener(this));
        // Below 3 closes, the box keeps whatever visibility the layout gives it.
        int dismissCount = SdkUtils.getIconCloseCount(LoginManager.getInstance().getLoginRecord().open_id);
        if (dismissCount >= 3) {
            noTipsBox.setVisibility(View.VISIBLE);
        }
        // The exposure report carries only icon_source, not the box fields that buildCloseInfo
        // adds.
        Map closeInfo = new HashMap();
        closeInfo.put("icon_source", String.valueOf(IconConfig.getInstance().redpointCount));

        ReportHelper.reportEventWithUser("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", closeInfo, System.currentTimeMillis(), true);

    }


    public CloseTipsDialog(@NonNull Context context, FloatListener listener) {
        super(context);
        // A non-Activity context leaves no owner activity set.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.listener = listener;
        checkedIcon = SdkUtils.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
        uncheckedIcon = SdkUtils.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");
        // NoTipsClickListener pairs these crosswise: checked shows checkedIcon with
        // uncheckedColor, and unchecked shows uncheckedIcon with checkedColor.
        checkedColor = Color.parseColor("#a6ffffff");
        uncheckedColor = Color.parseColor("#ffffffff");
    }
}
