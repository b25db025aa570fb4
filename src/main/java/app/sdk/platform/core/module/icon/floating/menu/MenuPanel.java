/*
 * Floating menu panel: the constructor inflates a landscape or portrait layout, binds its views,
 * picks the close icon for dark mode, creates the web controller and, in portrait, sizes the web
 * view and wires a close button. applyTheme then applies colours and remote images once per
 * instance. A release outside the icon container, a leftward fling or the back key runs slideOut,
 * which animates the panel away and hides it through BubbleManager; hideWithReport hides it at
 * once and sends the close reports. selectedIndex, currentIconName and showStartTime are the
 * shared state those reports read.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import base.device.DeviceInfo2;
import app.icon.BubbleManager;
import app.icon.FloatWindow;
import app.image.DisplayUtil;
import app.image.ImageFetchTask;
import app.report.SdkUtils;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.storage.Logger2;
import app.thread.EventBus;
import app.config.ConfigManager;
import app.util2.UrlEncoder;
import app.user.LoginManager;
import app.util.TextHelper;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.AvatarLoader;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.BrowserFactory;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWindow;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import java.util.HashMap;
import java.util.List;

public class MenuPanel extends RelativeLayout implements View.OnTouchListener
{
    public FloatWindowWebView webView;
    public BrowserWindow webController;
    public Context context;
    public ImageView closeView;
    public ImageView bafuImage;
    /**
     * Per panel: set once this panel has applied its theme.
     */
    public boolean initialized = false;
    /**
     * darkModeOn is copied from IconConfig in applyTheme and sent as isDarkMode=1 or 0 by
     * loadH5Url; before applyTheme it stays true.
     */
    public boolean darkModeOn = true, destroyed = false;

    public RelativeLayout sidebar;
    public View spacer;
    public RelativeLayout sidebarBackground;
    public RoundCornerImageView avatarView;
    public TextView nickNameView;
    public LinearLayout iconContainer;
    public LinearLayout emptyArea;
    public Button closeButton;
    public boolean landscape;
    public RelativeLayout floatWindow;
    public List<MenuItem> items;

    public List<MenuItemView> hiddenItems;

    @ColorInt
    public static final int LIGHT_BACKGROUND = Color.parseColor("#F5F6F9");

    @ColorInt
    public static final int DARK_BACKGROUND = Color.parseColor("#202127");

    /**
     * The text colours are ARGB with alpha A6, about 65% opaque black or white.
     */
    @ColorInt
    public static final int LIGHT_TEXT = Color.parseColor("#A6000000");

    @ColorInt
    public static final int DARK_TEXT = Color.parseColor("#A6FFFFFF");

    /**
     * downX and downY are set on ACTION_DOWN, moveX and velocityX on ACTION_MOVE; ACTION_UP reads
     * them, so a gesture without moves sees the values left from the previous one.
     */
    public int downX;
    public int moveX;
    public int downY;
    public float velocityX;
    /**
     * Obtained lazily on the first touch event, then recycled and cleared on ACTION_UP.
     */
    public VelocityTracker velocityTracker;
    /**
     * True from the start to the end of the slideOut animation; touch and back key skip a new
     * slide-out while it is set.
     */
    public boolean animating;
    public int currentIndex = 0;
    /**
     * Index into the menu items used by currentItem, hideWithReport and the exposure report in
     * onShow.
     */
    public int selectedIndex = 0;
    public int lastIndex = -1;
    /**
     * A non-empty currentIconName turns on reportTabDuration, which measures from showStartTime;
     * hideWithReport resets both after reporting.
     */
    public String currentIconName = "";
    public long showStartTime = 0L;
    /**
     * Loaded by FloatAnimListener and sent as loadH5 in the tab-duration report.
     */
    public String h5Url = "";
    public boolean needShowFirstIcon = false;
    /** Cleared when the panel is closed for good (BubbleManager.closeAll). */
    public static boolean showing;
    /** Whether showFloatWindow found the selected tab among the items. */
    public boolean hasSelectedTab;

    /**
     * Runs its body once per panel: later calls do nothing even if IconConfig has changed since.
     */
    public void applyTheme()
    {
        if (!initialized)
        {
            boolean isDarkMode = IconConfig.getInstance().darkMode;
            this.darkModeOn = isDarkMode;

            int backgroundColor;

            backgroundColor = isDarkMode ? DARK_BACKGROUND : LIGHT_BACKGROUND;
            this.sidebar.setBackgroundColor(backgroundColor);

            backgroundColor = isDarkMode ? DARK_BACKGROUND : LIGHT_BACKGROUND;
            this.spacer.setBackgroundColor(backgroundColor);

            String drawableRes =
                    isDarkMode ? "com_tencent_ysdk_float_window_background_gradient_black" : "com_tencent_ysdk_floating_window_menu_bg";

            // The drawable chosen here is the fallback; a configured backgroundColor replaces it
            // below, and a backgroundUrl replaces it once BackgroundLoader's bitmap arrives.
            this.sidebarBackground.setBackgroundResource(SdkUtils.getDrawableId(drawableRes));
            this.nickNameView.setTextColor(isDarkMode ? DARK_TEXT : LIGHT_TEXT);

            backgroundColor = isDarkMode ? DARK_BACKGROUND : LIGHT_BACKGROUND;
            this.webView.getContentView().setBackgroundColor(backgroundColor);

            try
            {
                // An empty bafuImageUrl leaves the bafu image as the layout defines it; otherwise
                // ImageFetchTask loads it into that view through EventBus.
                if (TextUtils.isEmpty(IconConfig.getInstance().bafuImageUrl))
                {

                }
                else
                {
                    EventBus.getInstance().execute(
                            new ImageFetchTask(this.bafuImage, IconConfig.getInstance().bafuImageUrl));
                }

                // backgroundUrl takes precedence: backgroundColor is used only when no URL is set.
                // A colour string Color.parseColor cannot read throws IllegalArgumentException,
                // which the catch reports.
                if (TextUtils.isEmpty(IconConfig.getInstance().backgroundUrl))
                {
                    if (!TextUtils.isEmpty(IconConfig.getInstance().backgroundColor))
                    {
                        backgroundColor = Color.parseColor(IconConfig.getInstance().backgroundColor);
                        this.sidebarBackground.setBackgroundColor(backgroundColor);
                    }
                }
                else
                {
                    EventBus.getInstance().execute(
                            new BackgroundLoader(this, IconConfig.getInstance().backgroundUrl));
                }
            }
            catch (Exception e)
            {
                ReportHelper.reportFailure(null, e);
            }

            // 当页面空闲时触发
            if (IconConfig.getInstance().needIdleLoad
                    && (this.items = IconConfig.getInstance().menuItems) != null)
            {
                // items is assigned from IconConfig only inside this condition, so without
                // needIdleLoad it keeps its earlier value, which currentItem and reportTabDuration
                // read. The idle handler goes on the message queue of the calling thread's Looper.
                PreloadIdleHandler idleHandler = new PreloadIdleHandler(this);
                Looper.myQueue().addIdleHandler(idleHandler);
            }

            initialized = true;
        }
    }

    /**
     * Records the gesture and, on release, may slide the panel out; it returns false, so the event
     * is not consumed here and the view's normal touch handling still receives it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Screen rectangle of the icon container; a press that began outside it closes the panel
        // on release.
        Rect iconContainerRect = new Rect();
        this.iconContainer.getGlobalVisibleRect(iconContainerRect);

        if (this.velocityTracker == null)
        {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
        // Action codes 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        switch (event.getAction())
        {
        case 0:

            downX = (int) event.getX();
            this.downY = (int) event.getY();
            break;
        case 1:
            // Slide out when not animating and either the press began outside the icon container,
            // or the horizontal move exceeds 10 px with velocity below -100 px/s. Example: down at
            // x=300, last move at x=250, velocity -400 gives 50 > 10 and -400 < -100, so the panel
            // slides out.
            if (!this.animating && ((float) Math.abs(this.moveX - this.downX) > 10.0F && this.velocityX < -100.0F ||
                    !iconContainerRect.contains(this.downX, this.downY)))
            {
                slideOut(true);
            }

            this.velocityTracker.recycle();
            this.velocityTracker = null;
            break;

        case 2:
            moveX = (int) event.getX();
            // Units of 1000 give pixels per second; the value is truncated to an int before being
            // stored.
            this.velocityTracker.computeCurrentVelocity(1000);
            this.velocityX = (int) this.velocityTracker.getXVelocity();
        }

        return false;
    }

    /**
     * Returns null when items is null or holds null at selectedIndex; selectedIndex must be within
     * the list, since get is called before any size check.
     */
    public MenuItem currentItem()
    {
        if (this.items != null && this.items.get(this.selectedIndex) != null)
        {
            return (MenuItem) this.items.get(this.selectedIndex);
        }
        else
        {
            return null;
        }
    }

    public MenuPanel(Context c)
    {
        super(c);
        this.context = c;
        // Any orientation other than portrait counts as landscape, which chooses the layout, the
        // close icon and whether the portrait-only setup below runs.
        this.landscape = DeviceInfo2.getOrientation(SdkConfig.getInstance().getActivity()) !=
                Configuration.ORIENTATION_PORTRAIT;
        SdkConfig.getInstance().getContext();
        if (this.landscape)
        {
            LayoutInflater.from(c).inflate(
                    SdkUtils.getLayoutId("com_tencent_ysdk_icon_float_menu_view_landscape"), this);
        }
        else
        {
            LayoutInflater.from(c).inflate(
                    SdkUtils.getLayoutId("com_tencent_ysdk_icon_float_menu_view_portrait"), this);
        }

        // Views are found by resource name through SdkUtils, so the inflated layout must define
        // each of these ids.
        this.floatWindow = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_floatwindow"));
        this.avatarView = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_xiaoxi_icon"));
        this.nickNameView = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_float_window_nick_name"));
        this.sidebar = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_sidebar"));
        this.sidebarBackground = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_float_window_sidebar_background"));
        this.webView = this.findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_web_browser_view"));

        this.closeView = findViewById(
                SdkUtils.getIdResIdDefault("com_tencent_ysdk_floating_window_close"));
        // Close icon: white by default, black when IconConfig is in dark mode; a lookup failure is
        // logged and leaves the layout's icon.
        if (landscape)
        {
            try
            {
                int closeIconResId =SdkUtils.getDrawableId(
                        "com_tencent_ysdk_icon_floating_window_close_hori_white");
                if (IconConfig.getInstance().darkMode)
                {
                    closeIconResId = SdkUtils.getDrawableId(
                            "com_tencent_ysdk_icon_floating_window_close_hori_black");
                }
                closeView.setImageResource(closeIconResId);
            }
            catch (Exception e)
            {
                TextHelper.logExceptionMessage(e,
                        TextHelper.newBuilder("configLandscapeFloatingWindowCloseView e= "),
                        "YSDK FloatMenuView");
            }
        }
        else
        {
            try
            {
                int closeIconResId = SdkUtils.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");
                if (IconConfig.getInstance().darkMode)
                {
                    closeIconResId = SdkUtils.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black");
                }
                closeView.setImageResource(closeIconResId);
            }
            catch (Exception e)
            {
                TextHelper.logExceptionMessage(e,
                    TextHelper.newBuilder("configPortraitFloatingWindowCloseView e= "),
                    "YSDK FloatMenuView");
            }
        }

        // Creates webController, which loadH5Url requires; without it loadH5Url returns null.
        this.setupWebView(webView);

        this.bafuImage = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_float_window_bafu_image"));
        this.emptyArea = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_float_window_empty_area"));

        this.spacer = new View(c);
        // Width 0 and height -1, ViewGroup's MATCH_PARENT; added at index 0 and hidden, so it sits
        // beneath the inflated views until made visible, when applyTheme's colour shows.
        LayoutParams params = new LayoutParams(0, -1);
        this.spacer.setLayoutParams(params);
        this.spacer.setVisibility(GONE);
        this.addView(this.spacer, 0);
        this.avatarView.setOnClickListener(new HeadIconClickListener());

        this.emptyArea.setOnClickListener(new Tab2ClickListener(this));
        if (this.closeView != null)
        {
            this.closeView.setOnClickListener(new Tab1ClickListener(this));
        }

        Activity activity = SdkConfig.getInstance().getActivity();
        if (!this.landscape)
        {
            // The web view takes 70% of the decor height minus the sidebar's layout height.
            // Example: decor 2000 px gives 1400; a 300 px sidebar leaves 1100 for the web view. A
            // non-positive result keeps the layout's height.
            int decorHeight = DisplayUtil.getDecorViewHeight(activity);
            int desiredHeight = (int) (decorHeight * 0.7);
            int availHeight = desiredHeight - this.sidebar.getLayoutParams().height;
            if (availHeight > 0)
            {
                ViewGroup.LayoutParams webParams = this.webView.getLayoutParams();
                webParams.height = availHeight;
                this.webView.setLayoutParams(webParams);
            }

            if (this.webView != null)
            {
                this.webView.init();
            }

            // closeButton is looked up only in portrait; in landscape it stays null, which is why
            // hideWithReport checks it.
            this.closeButton = this.findViewById(SdkUtils.getIdResIdDefault("com_tencent_ysdk_float_window_close_button"));
            this.closeButton.setVisibility(VISIBLE);
            this.closeButton.setOnClickListener(new CloseClickListener(this));
        }
    }

    /**
     * Appends version, pkgname, gameScreenDir, scene, YSDKVersion and isDarkMode query parameters
     * to url via UrlEncoder.appendParams and loads the result in the web controller. Returns the
     * controller, or null when url is blank or the controller is absent.
     */
    public BrowserWindow loadH5Url(String url)
    {
        String finalUrl = null;
        if (SdkUtils.isBlank(url) || this.webController == null)
        {
            Logger2.warn("YSDK FloatMenuView", "jumpUrl is null");
            return null;
        }
        else
        {
            StringBuilder paramStr = TextHelper.newBuilder("version=");
            paramStr.append(ConfigManager.getInstance().getIconVersion());
            paramStr.append("&");
            paramStr.append("pkgname");
            paramStr.append("=");
            paramStr.append(SdkConfig.getInstance().getApplication().getPackageName());
            paramStr.append("&");
            paramStr.append("gameScreenDir");
            paramStr.append("=");
            paramStr.append(SdkConfig.getInstance().getScreenDir().getDirName());
            paramStr.append("&");
            paramStr.append("scene");
            // The scene value and the YSDKVersion key are written by this call; the next line
            // completes that pair with the SDK version.
            TextHelper.appendFour(paramStr, "=", "20180701", "&", "YSDKVersion");
            paramStr.append("=").append(SdkConfig.getInstance().getSdkVersion()).append("&");

            paramStr.append("isDarkMode").append("=");
            finalUrl = paramStr.append(darkModeOn ? "1" : "0").toString();

            finalUrl = UrlEncoder.appendParams(url, finalUrl);
            Logger2.debug("YSDK FloatMenuView", "loadUrlInH5Async" + finalUrl);
            this.webController.loadUrl(finalUrl);
            return this.webController;
        }
    }

    /**
     * Closes the panel at once, without the slide animation: hides the float window, shows the
     * icon window, restores the close button's alpha, then reports.
     */
    public static void hideWithReport(MenuPanel owner, String closeStr)
    {
        BubbleManager.getInstance().hideFloatWindow();

        BubbleManager.getInstance().showIconWindow(null);
        if (owner.closeButton != null)
        {
            owner.closeButton.setAlpha(1.0F);
        }

        // Reported before the next two lines clear currentIconName and showStartTime; in the other
        // order reportTabDuration would see an empty name and send nothing.
        owner.reportTabDuration();
        owner.currentIconName = "";
        owner.showStartTime = 0L;
        // Close event whose closeType extra is closeStr: "1" from the close button, or "1", "2" or
        // "3" mapped from the browser's onClose.
        FloatWindow floatWindow = new FloatWindow();
        floatWindow.errorCode = "YSDK_Icon_FLOAT_CLOSE";
        floatWindow.type = 0;
        floatWindow.action = "closeFloatWindow";
        floatWindow.level = 2;
        floatWindow.value = "1";
        floatWindow.eventType = StatEventType.Click;
        floatWindow.target = "floatWindow";

        List menuItems = IconConfig.getInstance().menuItems;
        HashMap extend = new HashMap();
        MenuItem item_;
        // iconName and tab_source are added only when selectedIndex falls inside IconConfig's
        // menuItems, which need not be the same list as this.items.
        if (menuItems != null && menuItems.size() > owner.selectedIndex)
        {
            item_ = (MenuItem) menuItems.get(owner.selectedIndex);
            extend.put("iconName", item_.title);
            extend.put("tab_source", String.valueOf(item_.tabSource));
        }

        extend.put("closeType", closeStr);
        floatWindow.params = extend;
        // The event is handed to EventBus inside a FinishTask rather than reported here.
        EventBus.getInstance().execute(new FinishTask(floatWindow));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Back on key-up slides the panel out and consumes the event; during an animation, or for
        // any other key, the event goes to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (!this.animating)
            {
                this.slideOut(true);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends the time on screen for currentIconName; for example, showStartTime 1000 and now 6000
     * give showDuration 5000 ms. firstIconName is empty when items is null or empty.
     */
    public final void reportTabDuration()
    {
        String currentIconName = this.currentIconName;
        if (!TextUtils.isEmpty(currentIconName))
        {
            HashMap params = new HashMap();
            params.put("iconName", this.currentIconName);
            params.put("showDuration",
                    String.valueOf(System.currentTimeMillis() - this.showStartTime));
            params.put("firstIconName",
                    this.items != null && this.items.size() > 0 ? ((MenuItem) this.items.get(0)).title : "");
            params.put("needShowFirstIcon", String.valueOf(this.needShowFirstIcon));
            params.put("loadH5", this.h5Url);
            SdkUtils.reportWithIconVersion("YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", params);
        }
    }

    public final void setupWebView(FloatWindowWebView view)
    {
        this.webController = BrowserFactory.create(1, view);
        // The controller is told not to close on back; the panel handles back itself in
        // dispatchKeyEvent.
        this.webController.setCloseOnBack(false);
        this.webController.setWindowType(BrowserWindow.WindowType.FLOAT_MENU);
        BrowserWindow.BrowserCallback callback = new BrowserWindow.BrowserCallback()
        {
            @Override
            public void onShow()
            {
                // Exposure report: iconName, tab_source and redpoint_status, "1" only when
                // redPointType is 1, come from the item at selectedIndex when it is in range;
                // icon_version is always sent. The timestamp is in seconds.
                MenuPanel owner = MenuPanel.this;
                StatEventType eventType = StatEventType.Show;
                List menus = IconConfig.getInstance().menuItems;
                HashMap item = null;

                if (menus != null)
                {
                    if (menus.size() > owner.selectedIndex)
                    {
                        MenuItem menuItem = (MenuItem) menus.get(owner.selectedIndex);
                        item = new HashMap();
                        item.put("iconName", menuItem.title);
                        item.put("tab_source", String.valueOf(menuItem.tabSource));
                        byte iconType = 0;
                        if (menuItem.redPointType == 1)
                        {
                            iconType = 1;
                        }

                        item.put("redpoint_status", iconType != 0 ? "1" : "0");
                    }
                }

                if (item == null)
                {
                    item = new HashMap();
                }

                item.put("icon_version", ConfigManager.getInstance().getIconVersion());
                ReportHelper.reportPageEvent("YSDK_Icon_FLOAT_EXPOSURE", 0,
                        "exposureFloatWindow", item, System.currentTimeMillis() / 1000L, true, 2,
                        "1", null, eventType, "floatWindow");
            }

            @Override
            public void onLoad()
            {
            }

            @Override
            public void onClose(int closeType)
            {
                // closeType 3 and 2 pass through as strings; any other value becomes "1".
                String type = closeType == 3 ? "3" : (closeType == 2 ? "2" : "1");
                hideWithReport(MenuPanel.this, type);
            }
        };
        this.webController.setCallback(callback);
    }

    /**
     * Animates the panel off toward the side of the screen the icon sits on, then hides it;
     * closeIcon decides whether the icon window is shown again afterwards. Unlike hideWithReport,
     * it sends no reports.
     */
    public final void slideOut(final boolean closeIcon)
    {
        int iconX = SdkUtils.getIconViewX(LoginManager.getInstance().getLoginRecord().open_id);
        int screenWidth = DisplayUtil.getScreenWidth(this.context);
        // An icon on the left half slides the panel left. Example: screen 1080 px, icon x 100 <
        // 540, so toLeft is 1 and the panel moves by -1.0 of its own width.
        byte toLeft = (byte) (iconX < screenWidth / 2 ? 1 : 0);
        // Icon children stop taking clicks during the slide; this method never re-enables them.
        for (int i = 0; i < this.iconContainer.getChildCount(); ++i)
        {
            this.iconContainer.getChildAt(i).setClickable(false);
        }

        // Type 1 is Animation.RELATIVE_TO_SELF, so the x delta is a fraction of the panel's own
        // width; y stays 0.
        TranslateAnimation slideOut = new TranslateAnimation(1, 0.0F, 1, toLeft != 0 ? -1.0F : 1.0F, 1, 0.0F, 1, 0.0F);
        slideOut.setDuration(400L);
        slideOut.setRepeatCount(0);
        slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
        Animation.AnimationListener animationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                MenuPanel.this.animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                BubbleManager.getInstance().hideFloatWindow();
                MenuPanel.this.animating = false;

                if (closeIcon)
                {
                    BubbleManager.getInstance().showIconWindow(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        };

        slideOut.setAnimationListener(animationListener);
        this.floatWindow.startAnimation(slideOut);
    }

    /**
     * Fills in the avatar and nickname from a user-relation reply; the constructor ignores its
     * argument.
     */
    public class InfoListener implements UserRelationListener
    {
        public InfoListener(CloseClickListener listener)
        {
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet)
        {
            // Only a reply with ret 0 and info_type 1 is used; anything else logs an error.
            if (userRelationRet.ret == 0 && 1 == userRelationRet.info_type)
            {
                try
                {
                    // The first person's details are stored through AvatarLoader before the avatar
                    // and nickname are shown; any exception in these steps is printed.
                    PersonInfo info = (PersonInfo) userRelationRet.persons.firstElement();
                    AvatarLoader.getInstance().saveUserInfo(info.openId, info.nickName,
                            info.pictureMiddle);
                    AvatarLoader.getInstance().loadAvatar(MenuPanel.this.avatarView);
                    MenuPanel.this.nickNameView.setText(info.nickName);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Logger2.error("query user info is bad");
            }
        }
    }
}
