package ad.splash;

import static com.beltetec.app.AppTests.await;
import static com.beltetec.app.AppTests.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.LoginHost;
import app.module2.ModuleRegistry;
import app.user.LoginManager;

import com.beltetec.app.R;
import com.tencent.ydkbeacon.BeaconService;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The picture ad fetched at the SDK's start and shown full screen after a login, inside its time. */
@RunWith(RobolectricTestRunner.class)
public class LoginAdTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = new LoginHost();
        ModuleRegistry.getInstance().loadModule("stat");
        BeaconService.getInstance().clear();
        AdManager.instance = null;
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The ad from `from` to `to` ms from now; the SDK's start fetches it and a guest logs in. */
    private void loginWithAd(long from, long to) throws Exception {
        // An 8×8 PNG is enough for the image view to get a drawable. The ad is keyed by the QQ app
        // id, with times in epoch ms; for example, (-60000, 60000) spans one minute either side of
        // now.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        long now = System.currentTimeMillis();
        host.server.appAds.put(SdkConfig.getInstance().getQqAppId(), new JSONObject()
                .put("pic_url", host.server.addFile("ad.png", png.toByteArray()).getString("url"))
                .put("action", "https://h5.example/ad").put("start_time", now + from).put("end_time", now + to));
        // Creating AdManager starts the fetch, and the guest login waits until AdManager has set
        // its loginListener, so the login comes after it is listening.
        AdManager.getInstance();
        await(() -> AdManager.instance.loginListener != null);
        LoginManager.getInstance().login(ePlatform.Guest);
        // Blocks until the game's UserListener is told of the login, then runs the main looper so
        // any ad work posted there runs.
        host.nextTold();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> reports() {
        List<String> codes = new ArrayList<>();
        // Keeps only the YSDK_AD_ codes, in the order they were recorded.
        for (BeaconService.Event event : BeaconService.getInstance().getEvents()) {
            if (event.code.startsWith("YSDK_AD_")) {
                codes.add(event.code);
            }
        }
        return codes;
    }

    private View adWindow() {
        for (View window : host.windows()) {
            if (window.findViewById(R.id.com_tencent_ysdk_ad_jumpover) != null) {
                return window;
            }
        }
        return null;
    }

    private View shownAd() throws Exception {
        // A window alone is not enough, since the picture arrives asynchronously; this waits until
        // the image view has a drawable.
        await(() -> adWindow() != null && ((ImageView) adWindow().findViewById(R.id.com_tencent_ysdk_ad_imageView)).getDrawable() != null);
        return adWindow();
    }

    @Test
    public void insideItsTimeTheAdShowsItsPictureCountsDownAndSkipClosesIt() throws Exception {
        loginWithAd(-60000, 60000);
        View ad = shownAd();
        TextView skip = ad.findViewById(R.id.com_tencent_ysdk_ad_jumpover);
        // The skip label counts down once per second from 2, and idling one second of the main
        // looper's clock takes it to 1.
        assertEquals("跳过 2", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 1", skip.getText().toString());

        skip.performClick();
        assertFalse(host.windows().contains(ad));
        // A skip leaves only the show report, with no click.
        assertEquals("[YSDK_AD_SHOW_AD]", reports().toString());
    }

    @Test
    public void aClickOpensTheAdsPageInTheBrowserAndClosesTheAd() throws Exception {
        loginWithAd(-60000, 60000);
        View ad = shownAd();
        ad.findViewById(R.id.com_tencent_ysdk_ad_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(host.windows().contains(ad));
        // The browser is the newest window, and its WebView loaded the ad's action URL.
        ShadowWebView browser = Shadow.extract(find(host.windows().get(host.windows().size() - 1), WebView.class));
        assertEquals("https://h5.example/ad", browser.getLastLoadedUrl());
        assertEquals("[YSDK_AD_SHOW_AD, YSDK_AD_CLICK_AD]", reports().toString());
    }

    @Test
    public void outsideItsTimeTheAdIsOnlyKept() throws Exception {
        loginWithAd(60000, 120000);
        // The fetch is asynchronous, so this waits for its first report before checking that no ad
        // window appeared.
        await(() -> !reports().isEmpty());
        assertEquals("[YSDK_AD_CACHE_AD]", reports().toString());
        assertNull(adWindow());
    }
}
