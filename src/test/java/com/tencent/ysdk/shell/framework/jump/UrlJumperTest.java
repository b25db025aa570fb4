/*
 * Tests the two kinds of UrlJumper target. An https URL opens a browser window in the activity's
 * window manager, sized from its portrait_width and portrait_height parameters. That window loads
 * the URL with the extra map appended as query parameters and reports show, load and close to the
 * callback until Back closes it. A tmast URL with no activity able to handle it shows a toast
 * asking the user to download the store app.
 */
package com.tencent.ysdk.shell.framework.jump;

import static com.beltetec.app.AppTests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlJumperTest {

    @Test
    public void httpsUrlOpensABrowserWindowWithItsParametersReportingToTheCallbackUntilBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(activity);
        final List<String> events = new ArrayList<String>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", "game");

        UrlJumper.jumpToUrlWithCallback(activity, "https://h5.example/page?portrait_width=300&portrait_height=400",
                map, 8, null, new BrowserWindow.BrowserCallback() {
                    public void onShow() { events.add("show"); }
                    public void onLoad() { events.add("load"); }
                    public void onClose(int closeType) { events.add("close " + closeType); }
                });
        // The window is added through posted work, so the looper is idled before the window
        // manager is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        // The browser is the most recently added window, so it is the last view in the list.
        View window = views.get(views.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        WebView webView = find(window, WebView.class);
        ShadowWebView engine = Shadow.extract(webView);
        // The map's from=game entry is appended with & after the URL's existing query.
        assertEquals("https://h5.example/page?portrait_width=300&portrait_height=400&from=game",
                engine.getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test calls onPageFinished itself; this call
        // is what produces the callback's load event.
        engine.getWebViewClient().onPageFinished(webView, engine.getLastLoadedUrl());

        // A full down-and-up Back press closes the window; the callback then receives close type
        // 2.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(windows.getViews().contains(window));
        assertEquals("[show, load, close 2]", events.toString());
    }

    @Test
    public void tmastUrlWithoutTheStoreAppShowsTheDownloadHint() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent, which is how the missing store app is played here.
        shadowOf(app).checkActivities(true);

        UrlJumper.jumpToUrl(app, "tmast://appdetails?pname=com.example.game", 4);

        assertEquals("请下载应用宝后重试", ShadowToast.getTextOfLatestToast());
    }
}
