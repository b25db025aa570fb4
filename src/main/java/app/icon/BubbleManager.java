/*
 * Keeps one manager for a floating icon, its slide-in menu panel and a bottom remove zone, each
 * given window params built as application panels over the current activity. initWindows builds
 * the icon with a touch strategy, two notch interceptors, a presenter and a listener, all sharing
 * one cached LayoutParams object whose start position is read from storage keyed by the login
 * open_id. showIconWindow snaps that position to an edge and attaches the icon. showFloatWindow
 * fades the icon, fills the panel's tabs from IconConfig, slides the panel in and reports.
 * updatePosition moves the icon and can save the point, and closeAll removes every window and
 * drops the singleton.
 */
package app.icon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import app.report.SdkUtils;
import base.device.DeviceInfo2;
import app.image.DisplayUtil;
import app.storage.Logger;
import app.thread.EventBus;
import app.util2.UrlEncoder;
import app.config.ConfigManager;
import ui.icon.request.CleanBadgesRequest;
import app.sdk.platform.core.module.icon.floating.menu.RemoveZone;
import app.sdk.platform.core.module.icon.floating.menu.MenuPanel;
import app.sdk.platform.core.module.icon.floating.menu.FloatAnimListener;
import app.sdk.platform.core.module.icon.floating.menu.IconConfig;
import app.sdk.platform.core.module.icon.floating.menu.MenuItem;
import app.sdk.platform.core.module.icon.floating.menu.MenuItemClickListener;
import app.sdk.platform.core.module.icon.floating.menu.MenuItemView;
import app.floating.icon.FloatParams;
import app.floating.icon.FloatListener;
import app.floating.icon.IconListener;
import app.floating.icon.FloatingIcon;
import app.floating.icon.FloatingIconView;
import app.floating.icon.TouchStrategy;
import app.floating.icon.IconTouchStrategy;
import app.sdk.platform.core.module.icon.floating.menu.widget.view.FloatIconView;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.IconAnimState;
import app.sdk.platform.core.module.icon.floating.menu.widget.impl.IconPresenterImpl;
import ui.icon.intercept.DefaultIconViewInterceptor;
import ui.icon.intercept.PlatformIconViewInterceptor;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.msgbox.display.ObjectStorage;
import app.user.LoginManager;
import app.login.freelogin.CloudManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <p>
 * 控制浮标的显示/隐藏/创建
 */
public class BubbleManager {

    /**
     * Starts as whether the API level is P or above, set in the constructor; initWindows can
     * override it from a cached config value and then copies it into
     * IconTouchStrategy.notchEnabled.
     */
    public static boolean notchSupported;

    /**
     * Handed to IconTouchStrategy in initWindows; it carries a reference back to this manager.
     */
    public TouchStrategy.TouchCallback iconCallback = new MoveCallback();
    /**
     * 关闭的响应
     */
    public CloseListener closeListener =
            new CloseListener() {
                @Override
                public void onClose() {
                    // Cancel path of the close prompt: puts the icon back at the point bindMsgItem
                    // last recorded and saves that point.
                    Logger.info("YSDK MyWindowManager", "onNoCloseClick");
                    // Nothing to restore once closeAll has dropped the icon.
                    if (iconView == null) {
                        return;
                    }
                    iconView.stopPulse();
                    iconView.cancelAnimations();
                    // Visibility must be set before updatePosition, which does nothing for an icon
                    // that is not VISIBLE.
                    iconView.getView().setVisibility(View.VISIBLE);
                    // needDockAsync true, so the restored point is also persisted for the current
                    // open_id; focusable false picks the second flag set.
                    updatePosition(lastPoint.x, lastPoint.y, true, false);
                    iconView.scheduleHide(false, iconView);
                }
            };
    /**
     * Built lazily by getIconLayoutParams, then handed as the same cached object to FloatParams,
     * IconAnimState, IconPresenterImpl and the touch strategy, so updatePosition and
     * showIconWindow work on the params those helpers hold.
     */
    public WindowManager.LayoutParams iconLayoutParams;
    /**
     * Guards initWindows so the icon and its helpers are built once; closeAll clears it together
     * with iconView.
     */
    public boolean initialized;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built manager;
     * closeAll sets it back to null.
     */
    public static volatile BubbleManager instance;
    public FloatingIcon iconView;
    public MenuPanel floatWindow;
    public RemoveZone assistView;
    public Context context;
    public WindowManager windowManager;
    public IconListener dragHelper;
    public TouchStrategy viewManager;
    /**
     * Last recorded icon position, set by bindMsgItem; used to put the icon back after the close
     * prompt is cancelled or after a drop on the remove zone.
     */
    public Point lastPoint = new Point();
    public EventBus eventBus;

    /**
     * Only the menu panel and remove zone are created here; the icon waits for initWindows, which
     * first builds the touch strategy it needs.
     */
    public BubbleManager() {
        DisplayUtil.dpToPx(com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getResourceContext(), 44.0F);
        context = com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getResourceContext();
        com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getContext();
        this.eventBus = EventBus.getInstance();
        this.floatWindow = new MenuPanel(context);
        this.assistView = new RemoveZone(context);
        // Default notch flag by API level; a cached "1" or "2" read in initWindows takes
        // precedence.
        notchSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 当前窗体管理器的单实例
     *
     * @return 窗体管理器单实例
     */
    public static BubbleManager getInstance() {
        // The outer check avoids locking once built; the inner one, inside the lock, stops two
        // threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (BubbleManager.class) {
                if (instance == null) {
                    instance = new BubbleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the icon window to x,y in pixels from the top-left corner. Acts only on a visible
     * icon; needDockAsync true also persists the point under the logged-in open_id.
     */
    public final void updatePosition(int x, int y, boolean needDockAsync, boolean focusable) {
        if (iconView != null && iconView.getView().getVisibility() == View.VISIBLE) {
            WindowManager.LayoutParams param = getIconLayoutParams();
            param.x = x;
            param.y = y;
            // focusable true gives the same flag value getIconLayoutParams sets at first; false
            // gives the other fixed set.
            param.flags = focusable ? 552 : 40;
            // The dock side is recomputed from the new point with the strategy's notch rectangle,
            // and stored on the icon after the window has moved.
            int areaIndex = SdkUtils.computeIconDockSide(iconView.getView(), param.x, param.y,
                    ((IconTouchStrategy) viewManager).notchRect);
            getWindowManager().updateViewLayout(iconView.getView(), param);
            iconView.setEdge(areaIndex);
            if (needDockAsync) {
                SdkUtils.saveIconViewPosition(LoginManager.getInstance().getLoginRecord().open_id, param.x, param.y);
            }
        }
    }

    /**
     * Delegates to the strategy's notch adjustment with its flag false; before initWindows has
     * built the strategy, the point is left unchanged.
     */
    public final void correctLocation(View view, Point point) {
        if (viewManager != null) {
            ((IconTouchStrategy) viewManager).adjustForNotch(view, point, false);
        }
    }

    /**
     * Only acts on a FloatIconView and expects iconLayoutParams to be built already. Records the
     * current position in lastPoint so the close listener can restore the icon there.
     */
    public void bindMsgItem(MsgItem msgItem) {
        if (iconView instanceof FloatIconView) {
            lastPoint.x = iconLayoutParams.x;
            lastPoint.y = iconLayoutParams.y;
            FloatIconView floatIcon = (FloatIconView) iconView;
            floatIcon.msgItem = msgItem;
            if (floatIcon.callbacks != null) {
                // msgState becomes 1 whenever callbacks exist, but the text appears on the icon
                // only while FloatParams is not checked and the icon is visible and attached to a
                // parent.
                floatIcon.msgState = 1;
                msgItem.getMsgAction().getText();
                boolean checked = ((FloatParams) floatIcon.callbacks).checked;
                if (!checked && floatIcon.getVisibility() == View.VISIBLE && floatIcon.getParent() != null) {
                    floatIcon.showMessage(msgItem.getMsgAction().getText());
                }
            }
        }
    }

    /**
     * 关闭所有的窗口
     */
    public void closeAll() {
        Logger.info("YSDK MyWindowManager", "closeAllView");
        // The icon is hidden and its animations stopped before removal; removeView sits in its own
        // try because the view may never have been added, and a failure there must not stop the
        // rest of the teardown.
        if (iconView != null) {
            iconView.getView().setVisibility(View.GONE);
            iconView.cancelAnimations();
            try {
                getWindowManager().removeView(iconView.getView());
            } catch (Exception ignored) {
            }
            iconView = null;
            // initialized false so a later initWindows rebuilds the icon and its helpers.
            initialized = false;
        }

        if (floatWindow != null) {
            floatWindow.setVisibility(View.GONE);
            com.tencent.ysdk.shell.framework.web.browser.BrowserWindow browserHelper = floatWindow.webController;
            // The browser callback is detached and the web view destroyed, so neither outlives the
            // panel.
            if (browserHelper != null) {
                browserHelper.setCallback(null);
                floatWindow.webController = null;
            }
            FloatWindowWebView webView = floatWindow.webView;
            if (webView != null) {
                webView.destroy();
                floatWindow.webView = null;
            }
            // The static showing flag is shared by every panel, so it is reset here rather than on
            // this instance.
            MenuPanel.showing = false;
            floatWindow.hasSelectedTab = false;
            floatWindow.items = null;
            try {
                getWindowManager().removeView(floatWindow);
            } catch (Exception ignored) {
            }
            floatWindow = null;
        }

        // The remove zone is taken down the same way, with its own try.
        if (assistView != null) {
            assistView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(assistView);
            } catch (Exception ignored) {
            }
            assistView = null;
        }
        // With the singleton dropped, the next getInstance builds a new manager with a new panel,
        // remove zone and unset layout params; this instance keeps its null fields.
        instance = null;
    }

    /**
     * Returns the index of the first panel item whose jumpUrl equals iconName, or -1 when the
     * panel is gone, has no items or none matches. iconName must not be null while items exist,
     * since equals is called on it. Example: jumpUrls a, b, b and iconName b give 1.
     */
    public int findItemIndex(String iconName) {
        if (floatWindow != null) {
            List<MenuItem> iconItems = floatWindow.items;
            if (iconItems != null && iconItems.size() > 0) {
                for (int i = 0; i < floatWindow.items.size(); i++) {
                    MenuItem item = floatWindow.items.get(i);
                    if (iconName.equals(item.jumpUrl)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the one cached params object; the first call needs iconView already set, because
     * width and height are read from it.
     */
    public final WindowManager.LayoutParams getIconLayoutParams() {
        if (iconLayoutParams != null) {
            return iconLayoutParams;
        }
        iconLayoutParams = createLayoutParams();
        iconLayoutParams.width = iconView.getViewWidth();
        iconLayoutParams.height = iconView.getViewHeight();
        // X is read per open_id through SdkUtils; Y is loaded from ObjectStorage under a key made
        // of a fixed prefix and the open_id.
        int locationXFromStorage = SdkUtils.getIconViewX(LoginManager.getInstance().getLoginRecord().open_id);
        Object iconLocationY = ObjectStorage.loadObject("YSDK_ICON_VIEW_Y" + LoginManager.getInstance().getLoginRecord().open_id);
        // A missing or non-Integer Y becomes -1, and any Y of 0 or below falls back to 92 dp
        // converted to pixels, so a stored 0 also yields 92 dp.
        int locationYFromStorage = iconLocationY instanceof Integer ? (int) iconLocationY : -1;
        locationYFromStorage = (locationYFromStorage > 0)
                ? locationYFromStorage
                : DisplayUtil.dpToPx(com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getResourceContext(), 92.0f);
        Point point = new Point(locationXFromStorage, locationYFromStorage);
        iconLayoutParams.x = point.x;
        iconLayoutParams.y = point.y;
        Logger.info(
                "YSDK MyWindowManager",
                "init x : "
                        + point.x
                        + " , y : "
                        + point.y
                        + " , locationXFromStorage : "
                        + locationXFromStorage
                        + " , locationYFromStorage : "
                        + locationYFromStorage
        );
        // Initial flags; updatePosition later switches between this value and a second set.
        iconLayoutParams.flags = 552;
        return iconLayoutParams;
    }

    /**
     * @param iconUrl 更新的 Icon 的 url
     */
    public synchronized void showIconWindow(String iconUrl) {
        // Builds and shows the icon once; later calls only make the existing icon run
        // scheduleNotify. Synchronized so two concurrent calls cannot both find iconView null and
        // add two windows.
        Logger.info("YSDK MyWindowManager", "showIconWindow");
        if (iconView != null) {
            iconView.scheduleNotify();
            return;
        }
        // In a cloud environment no icon is built at all.
        if (CloudManager.getInstance().isCloudEnv()) {
            return;
        }
        // initWindows runs before the config checks, so the icon object already exists when one of
        // them returns.
        initWindows();
        if (!IconConfig.getInstance().expanded) {
            Logger.info("YSDK MyWindowManager", "icon can't be showed by config ");
            return;
        }
        if (!IconConfig.getInstance().sandboxEnabled) {
            Logger.info("YSDK MyWindowManager", "icon can't be showed by sandbox config ");
            return;
        }
        floatWindow.applyTheme();
        // Remove zone params: full width, content height, at the bottom; they are only assigned
        // here, not attached.
        WindowManager.LayoutParams layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        assistView.setLayoutParams(layoutParams);
        WindowManager.LayoutParams param = getIconLayoutParams();
        // The dock side comes from the stored position, and correctInitLocation then snaps the
        // point onto that side.
        int areaIndex = SdkUtils.computeIconDockSide(iconView.getView(), param.x, param.y,
                ((IconTouchStrategy) viewManager).notchRect);
        iconView.setEdge(areaIndex);
        Point location = new Point(param.x, param.y);
        correctInitLocation(location);
        param.x = location.x;
        param.y = location.y;
        iconView.getView().setLayoutParams(param);
        // updateViewLayout for a view already in a window, addView otherwise, since WindowManager
        // refuses to add a view that already has a parent.
        if (iconView.getView().getParent() != null) {
            getWindowManager().updateViewLayout(iconView.getView(), param);
        } else {
            getWindowManager().addView(iconView.getView(), param);
        }
        if (TextUtils.isEmpty(iconUrl)) {
            Logger.warn("YSDK MyWindowManager", "Icon URL is Empty can`t update");
        } else {
            initWindows();
            if (!TextUtils.isEmpty(iconUrl)) {
                // The icon image is fetched on the EventBus by IconDownloader, which receives this
                // manager.
                eventBus.execute(new IconDownloader(this, iconUrl));
            }
        }
        boolean hasRedpoint = IconConfig.getInstance().isRedPointVisible();
        iconView.setRedPointVisible(hasRedpoint);
        iconView.getView().setVisibility(View.VISIBLE);
        iconView.scheduleEnter();
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("icon_source", String.valueOf(IconConfig.getInstance().redpointCount));
        extra.put("redpoint_status", hasRedpoint ? "1" : "0");
        SdkUtils.reportWithDefaultChannel(
                "YSDK_Icon_SHOW_ICON",
                0,
                "showIconWindow",
                extra,
                StatEventType.Show, "icon"
        );
    }

    /**
     * Fades the icon out and reports a remove event, even when there is no icon; showFloatWindow
     * calls it before showing the panel.
     */
    public void hideIconWindow() {
        Logger.info("YSDK MyWindowManager", "hideIconWindow");
        if (iconView != null) {
            iconView.fadeOut();
        }
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("icon_source", String.valueOf(IconConfig.getInstance().redpointCount));

        // 打点上报
        SdkUtils.reportWithDefaultChannel(
                "YSDK_Icon_REMOVE_ICON",
                0,
                "removeGameAssistantAsync",
                extra,
                StatEventType.Click, "icon"
        );
    }

    /**
     * 初始化浮窗依赖的控件
     */
    public final void initWindows() {
        if (initialized) {
            return;
        }
        // Order matters: strategy with both notch interceptors, notch flag, icon view, then the
        // shared params, because the first getIconLayoutParams call reads the icon's size.
        com.tencent.ysdk.shell.framework.SdkConfig framework = com.tencent.ysdk.shell.framework.SdkConfig.getInstance();
        IconTouchStrategy viewStrategy = new IconTouchStrategy(framework.g(), iconCallback);
        DefaultIconViewInterceptor localInterceptor = new DefaultIconViewInterceptor(framework);
        PlatformIconViewInterceptor remoteInterceptor = new PlatformIconViewInterceptor(framework);
        viewStrategy.notchHandlers.add(localInterceptor);
        viewStrategy.notchHandlers.add(remoteInterceptor);
        viewManager = viewStrategy;

        // A cached "1" forces notch handling on and "2" forces it off; any other value, including
        // the default "0", keeps the API-level default.
        String cachedNotch = com.tencent.ysdk.shell.framework.config.ConfigManager.getString("YSDK_ICON_NOTCH_SUPPORT_STATUS", "0");
        if ("1".equals(cachedNotch)) {
            notchSupported = true;
        } else if ("2".equals(cachedNotch)) {
            notchSupported = false;
        }
        IconTouchStrategy.notchEnabled = notchSupported;
        FloatingIconView floatingIconView = new FloatIconView(context, viewManager);
        iconView = floatingIconView;
        // The icon is built at 35% opacity.
        floatingIconView.setAlpha(0.35f);
        // FloatParams and the icon point at each other: the icon's callbacks field holds the
        // params, whose listener is the icon.
        if (iconView instanceof FloatIconView) {
            FloatParams floatParams = new FloatParams(getIconLayoutParams());
            FloatIconView messageIconView = (FloatIconView) iconView;
            messageIconView.callbacks = floatParams;
            floatParams.listener = messageIconView;
        }
        // IconAnimState, IconPresenterImpl and the strategy each receive the cached params object
        // and the window manager.
        dragHelper = new IconAnimState(viewManager, getIconLayoutParams(), getWindowManager());
        IconPresenterImpl physicsEngine =
                new IconPresenterImpl(getIconLayoutParams(), getWindowManager(), viewManager);
        iconView.setPresenter(physicsEngine);
        iconView.setListener(dragHelper);
        ((IconTouchStrategy) viewManager).layoutParams = getIconLayoutParams();
        // Set only after every part is wired, so an exception part-way leaves initialized false
        // and the next call builds again.
        initialized = true;
    }

    /**
     * Swaps the icon for the menu panel. The panel steps are skipped when the expanded or sandbox
     * config is off, but the icon still fades, and the red point clearing and click report still
     * run.
     */
    public final void showFloatWindow() {
        if (iconView != null) {
            iconView.getView();
        }
        // Read before the red point block below clears alwaysShow, so the click report carries the
        // state from before this call.
        boolean hasRedpoint = IconConfig.getInstance().alwaysShow;
        // A non-zero state resizes both the window params and the view params to the icon's
        // current size before the fade.
        if (iconView.getState() != 0) {
            WindowManager.LayoutParams layoutParams = getIconLayoutParams();
            layoutParams.width = iconView.getViewWidth();
            layoutParams.height = iconView.getViewHeight();
            ViewGroup.LayoutParams param = iconView.getView().getLayoutParams();
            param.width = iconView.getViewWidth();
            param.height = iconView.getViewHeight();
            iconView.getView().setLayoutParams(param);
            getWindowManager().updateViewLayout(iconView.getView(), layoutParams);
        }
        hideIconWindow();
        Logger.info("YSDK MyWindowManager", "showFloatWindow");
        if (!IconConfig.getInstance().expanded) {
            String r = "float menu can't be showed by config ";
            Logger.info("YSDK MyWindowManager", r);
        } else if (!IconConfig.getInstance().sandboxEnabled) {
            String r = "float menu can't be showed by sandbox config ";
            Logger.info("YSDK MyWindowManager", r);
        } else {
            initWindows();
            UserLoginRet loginRet = LoginManager.getInstance().getLoginRecord();
            // With no cached picture URL for this open_id, user info is queried and the panel's
            // InfoListener receives it; otherwise avatar and nickname come from the cache.
            boolean needQuery = SdkUtils.isBlank(com.tencent.ysdk.shell.framework.AvatarLoader.getInstance().getPictureUrl(loginRet.open_id));
            if (needQuery) {
                LoginManager.getInstance().queryUserInfo(ePlatform.getEnum(loginRet.platform),
                        floatWindow.new InfoListener(null));
            } else {
                com.tencent.ysdk.shell.framework.AvatarLoader.getInstance().loadAvatar(floatWindow.avatarView);
                floatWindow.nickNameView.setText(com.tencent.ysdk.shell.framework.AvatarLoader.getInstance().getNickName());
            }
            floatWindow.iconContainer = (LinearLayout) floatWindow.findViewById(
                    SdkUtils.getIdResIdDefault("com_tencent_ysdk_icon_float_view_vertical_Item"));
            // Tab views are rebuilt on every show, so the old ones are removed first.
            floatWindow.iconContainer.removeAllViews();
            floatWindow.items = IconConfig.getInstance().menuItems;
            floatWindow.hiddenItems = new ArrayList<>();
            floatWindow.setupWebView(floatWindow.webView);
            List<MenuItem> tabItems = floatWindow.items;
            if (tabItems != null) {
                int selected = floatWindow.selectedIndex;
                // An out-of-range selection falls back to the first tab. Example: selectedIndex 5
                // with three items becomes 0, and needShowFirstIcon becomes true.
                if (selected < 0 || selected >= tabItems.size()) {
                    floatWindow.selectedIndex = 0;
                }
                floatWindow.needShowFirstIcon = floatWindow.selectedIndex == 0;
                for (int index = 0; index < floatWindow.items.size(); index++) {
                    MenuItem item = floatWindow.items.get(index);
                    String tabName = item.title;
                    // One MenuItemView per item, added at the item's index so views and items
                    // share positions; every view is also kept in hiddenItems.
                    MenuItemView tabView = new MenuItemView(floatWindow.context, floatWindow.landscape);
                    floatWindow.hiddenItems.add(tabView);
                    tabView.label.setText(tabName);
                    tabView.redPoint.setVisibility(item.redPointType == 1 ? View.VISIBLE : View.GONE);
                    // The selected tab is bound as selected, its new mark and stored red point
                    // timestamp are updated, and its trimmed jumpUrl becomes the panel's page URL
                    // with isPreloadUrl=0, the item's uniq_id and its encoded title appended.
                    if (index == floatWindow.selectedIndex) {
                        floatWindow.hasSelectedTab = true;
                        floatWindow.currentIndex = index;
                        floatWindow.lastIndex = index;
                        item.bindView(tabView, true, floatWindow.darkModeOn);
                        item.isNew = false;
                        RedPointManager.updateRedPointState(item.redPointId, item.lastTs);
                        String url = item.jumpUrl;
                        if (!TextUtils.isEmpty(url)) {
                            url = url.trim();
                        }
                        floatWindow.h5Url = UrlEncoder.appendParams(url,
                                "isPreloadUrl=0&uniq_id=" + item.uniqId + "&tabName=" + UrlEncoder.encode(item.title));
                        floatWindow.currentIconName = item.title;
                        floatWindow.showStartTime = System.currentTimeMillis();
                    } else {
                        item.bindView(tabView, false, floatWindow.darkModeOn);
                    }
                    // Each tab's click listener holds the panel, the index, the view and the item.
                    tabView.setOnClickListener(new MenuItemClickListener(floatWindow, index, tabView, item));
                    floatWindow.iconContainer.addView(tabView, index);
                }
                // The selected tab's red point goes once the panel is on the screen.
                if (!tabItems.isEmpty()) {
                    floatWindow.post(new HidePointTask(this));
                }
            }

            WindowManager.LayoutParams layoutParams = createLayoutParams();
            // The notch adjustment, flag true, shifts this zero point by the panel's notch offset;
            // landscape then uses its x as the spacer width and portrait its y as the spacer
            // height.
            Point location = new Point(0, 0);
            ((IconTouchStrategy) viewManager).adjustForNotch(floatWindow, location, true);
            Logger.info("YSDK MyWindowManager", location.toString());
            int orientation = DeviceInfo2.getOrientation(floatWindow.getContext());
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                floatWindow.spacer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams1 = floatWindow.spacer.getLayoutParams();
                layoutParams1.width = location.x;
                floatWindow.spacer.setLayoutParams(layoutParams1);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                floatWindow.spacer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams1 = floatWindow.spacer.getLayoutParams();
                layoutParams1.height = location.y;
                floatWindow.spacer.setLayoutParams(layoutParams1);
            }
            // The panel sits at the left, vertically centred, may extend past the screen bounds,
            // and lets touches outside it reach the windows below.
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            floatWindow.setLayoutParams(layoutParams);
            Activity activity = com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity();
            boolean slideFromLeft = DeviceInfo2.getOrientation(activity) != Configuration.ORIENTATION_PORTRAIT;
            // 非竖屏时从左侧滑入，竖屏时从底部滑入
            TranslateAnimation animation;
            if (slideFromLeft) {
                // Relative-to-self values: x from -1 to 0 slides in from the left by one own
                // width; y from 1 to 0 rises by one own height; either runs once over 300 ms.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            }
            animation.setDuration(300L);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new FloatAnimListener(floatWindow));
            // The animation runs on the panel's inner floatWindow view, while FloatAnimListener
            // receives the panel itself.
            floatWindow.floatWindow.startAnimation(animation);
            System.currentTimeMillis();
            // Attaches the panel only if it has no parent yet, using the params set above.
            setViewAttached(floatWindow, true);
            // A random UUID with dashes removed, 32 hex characters, serves as the report trace id.
            String traceId = UUID.randomUUID().toString().replace("-", "");
            List<MenuItem> iconItems = IconConfig.getInstance().menuItems;
            // The report names the first configured item, not the selected one; icon_version is
            // added even when there are no items.
            MenuItem defaultItem = iconItems != null && iconItems.size() > 0 ? iconItems.get(0) : null;
            Map<String, String> args = null;
            if (defaultItem != null) {
                args = new HashMap<>();
                args.put("iconName", defaultItem.title);
                args.put("tab_source", String.valueOf(defaultItem.tabSource));
            }
            if (args == null) {
                args = new HashMap<>();
            }
            args.put("icon_version", ConfigManager.getInstance().getIconVersion());
            ReportHelper.reportPageEvent(
                    "YSDK_Icon_FLOAT_SHOW",
                    0,
                    "showFloatWindow",
                    args,
                    System.currentTimeMillis() / 1000,
                    true,
                    2,
                    "1",
                    traceId,
                    StatEventType.Show,
                    "floatWindow"
            );
        }
        // 更新消息状态
        if (IconConfig.getInstance().isRedPointVisible()) {
            // alwaysShow, already captured above for the report, is reset here before the icon's
            // red point is hidden and the badge clearing is sent.
            IconConfig.getInstance().alwaysShow = false;
            iconView.setRedPointVisible(false);
            // 当前 Icon 存在红点，点击清空清理
            // 向后台上报红点的变化
            sendRedPointEvent("icon_red_point");
        }

        // 打点上报
        if (iconView != null) {
            // The click report runs only when an icon exists.
            HashMap<String, String> extra = new HashMap<String, String>();
            // iconSource
            extra.put("icon_source", String.valueOf(IconConfig.getInstance().redpointCount));
            // redpoint
            extra.put("redpoint_status", hasRedpoint ? "1" : "0");
            SdkUtils.reportWithDefaultChannel(
                    "YSDK_Icon_CLICK_ICON",
                    0,
                    "onClick",
                    extra,
                    StatEventType.Click, "icon"
            );
        }
    }

    /**
     * Moves the point onto the edge from iconView.getEdge, lets the notch logic adjust it, then
     * pushes it outward by half the icon. Example right edge: screen 1080, icon 100, navigation
     * bar 0 gives 980, then 1030 if no notch offset applies; left edge gives 0, then -50. The
     * other axis keeps its stored value.
     */
    public final void correctInitLocation(Point point) {
        int screenWidth = DisplayUtil.getScreenWidth(com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity());
        int screenHeight = DisplayUtil.getScreenHeight(com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity());
        int navigationBar = DisplayUtil.getNavigationBarHeight(com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity());
        int edge = iconView.getEdge();
        Logger.info("YSDK MyWindowManager", "iconViewLocationInitCorrect edge = " + edge);
        switch (edge) {
            case 1: // 右
                // Only the right edge also subtracts the navigation bar height.
                point.x = screenWidth - iconView.getViewWidth() - navigationBar;
                correctLocation(iconView.getView(), point);
                point.x = (int) (point.x + (iconView.getViewWidth() / 2f));
                break;
            case 2: // 上
                point.y = 0;
                correctLocation(iconView.getView(), point);
                point.y = (int) (point.y - (iconView.getViewHeight() / 2f));
                break;
            case 3: // 下
                point.y = screenHeight - iconView.getViewHeight();
                correctLocation(iconView.getView(), point);
                point.y = (int) (point.y + (iconView.getViewHeight() / 2f));
                break;
            default: // 左
                point.x = 0;
                correctLocation(iconView.getView(), point);
                point.x = (int) (point.x - (iconView.getViewWidth() / 2f));
                break;
        }
        Logger.info("YSDK MyWindowManager", "iconViewLocationInitCorrect location = " + point.toString());
    }

    /**
     * 刷新悬浮框
     */
    public void notifyStateChange() {
        // initWindows first, so an icon object exists even before showIconWindow; its red point
        // then follows IconConfig.
        initWindows();
        if (iconView != null) {
            Log.d("ICON_RedPointMgr", "Icon notifyStateChange updateViewRed point");
            boolean redPoint = IconConfig.getInstance().isRedPointVisible();
            iconView.setRedPointVisible(redPoint);
        } else {
            Log.d("ICON_RedPointMgr", "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * 创建浮标的窗体属性
     */
    public WindowManager.LayoutParams createLayoutParams() {
        // Application panel type; on API levels above P the window may also extend into short-edge
        // cutouts.
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // 刘海屏延伸到刘海里面
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Top-left gravity makes x and y plain offsets from the top-left corner; callers that need
        // other placement overwrite gravity.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    /**
     * Taken from the activity current at first use and cached for this manager's life.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager =
                    (WindowManager) com.tencent.ysdk.shell.framework.SdkConfig.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Adds or removes the view only when that changes its attachment, so repeated calls do nothing
     * more; addView uses the view's own layout params. Exceptions are logged, not thrown.
     */
    public void setViewAttached(View view, boolean show) {
        if (view == null) {
            return;
        }
        try {
            if (show) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception ex) {
            Logger.error("YSDK MyWindowManager", ex);
        }
    }

    public final void sendRedPointEvent(String scenario) {
        // Built from the current login's open_id, access token and platform plus the scenario,
        // then sent through HttpManager.
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRecord();
        CleanBadgesRequest request =
                new CleanBadgesRequest(
                        userLoginRet.open_id,
                        userLoginRet.getAccessToken(),
                        ePlatform.getEnum(userLoginRet.platform),
                        scenario
                );
        com.tencent.ysdk.shell.framework.http.HttpManager.getInstance().send(request);
    }

    /** The game's activity pauses: no icon animation keeps running behind it. */
    public void onPause() {
        if (iconView != null) {
            iconView.cancelAnimations();
        }
    }

    /** The game's activity is back: a shown icon peeks out again. */
    public void onResume() {
        if (iconView != null && iconView.getView().getVisibility() == View.VISIBLE) {
            // Only an icon whose view is VISIBLE is notified.
            iconView.scheduleNotify();
        }
    }

    /** Takes the menu panel off the screen; its close paths show the icon again themselves. */
    public void hideFloatWindow() {
        // Through the same attachment check, a panel already off screen or a null panel after
        // closeAll causes no change.
        setViewAttached(floatWindow, false);
    }

    /**
     * The icon was dropped on the remove zone: it goes back to where the drag started (lastPoint)
     * while the close dialog asks, so it is never left lying over the zone.
     */
    public void onRemoveZoneHit() {
        // needDockAsync false, so this point is not saved.
        updatePosition(lastPoint.x, lastPoint.y, false, false);
    }

    /** A drag ended: the red point moves to the side that faces the screen from the new edge. */
    public void finishIconMove() {
        if (iconView != null) {
            // The red point is refreshed from IconConfig.
            iconView.setRedPointVisible(IconConfig.getInstance().isRedPointVisible());
        }
    }

    /** The icon's touch callback: FloatingIconView reaches this manager through it. */
    public class MoveCallback implements TouchStrategy.TouchCallback {
        /**
         * The outer manager, held for users of this callback.
         */
        public final BubbleManager bubbleManager = BubbleManager.this;
    }

    /**
     * The close dialog's listener (CloseTipsDialog): onClose is the cancel, putting the icon back;
     * the confirm button hides the icon through outer.
     */
    public class CloseListener implements FloatListener {
        public final BubbleManager outer = BubbleManager.this;

        /**
         * Empty here; the closeListener field supplies the working version.
         */
        public void onClose() {
        }
    }
}
