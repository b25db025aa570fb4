package app.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import app.api.qq.QQUserLoginManager;
import app.dravebex.cloudgame.guest.GuestLoginManager;
import app.login.freelogin.CloudManager;
import app.module2.ModuleRegistry;
import app.user.LoginManager;
import app.zenvario.ZenvaRioManager;
import user.guest.db.GuestUserDbHelper;
import user.qq.db.QQUserDbHelper;
import wx.login.LoginRecordStore;
import wx.login.db.WxUserDbHelper;

import com.tencent.connect.common.AssistActivity;
import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.mm.opensdk.WeChatSignIn;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.http.BaseHttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SdkBackendServer;

/**
 * The game's side of the SDK login tests: the backend stand-in (also the /cmd/ host), the game's
 * activity, the SDK's login modules, and what the game's UserListener was told, in order.
 */
public class LoginHost implements UserListener {
    public final SdkBackendServer server;
    public final Activity game;
    public final BlockingQueue<Object> told = new LinkedBlockingQueue<>();

    public LoginHost() throws Exception {
        server = SdkBackendServer.start();
        System.setProperty("YSDK_URL", server.getUrl());
        System.setProperty("YSDK_CMD_URL", server.getUrl() + "/cmd/%s?");
        // The field is static, so it is reset for each test.
        BaseHttpRequest.domain = "";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed device id keeps it the same in every test.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-0");
        SdkConfig.getInstance().init(game);
        // The database helpers are static singletons. They are dropped here so they open on this
        // test's app, but not in start(), so a restart keeps the saved records.
        QQUserDbHelper.instance = null;
        WxUserDbHelper.instance = null;
        GuestUserDbHelper.instance = null;
        start();
    }

    /**
     * Resets the static switches and properties that tests change back to their defaults.
     */
    public void stop() {
        System.clearProperty("YSDK_URL");
        System.clearProperty("YSDK_CMD_URL");
        System.clearProperty("YSDK_ZENVARIO_SWITCH");
        CgSdk.cloudEnv = false;
        WXAPIFactory.appInstalled = true;
        WeChatSignIn.signedInAccount = "wx-user-1";
        server.stop();
    }

    /** The SDK's start as far as login goes (again on a restart: the databases stay). */
    public LoginManager start() {
        // Drops every login singleton and the inner listeners, so the modules load as on a new
        // start.
        ModuleRegistry.instance = null;
        LoginManager.instance = null;
        QQUserLoginManager.instance = null;
        LoginRecordStore.sInstance = null;
        GuestLoginManager.instance = null;
        CloudManager.instance = null;
        ZenvaRioManager.instance = null;
        // Inner listeners are static. Left in place, they would hear logins from earlier tests.
        LoginManager.innerListeners.clear();
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Set directly, without a full registry init.
        registry.initialized = true;
        for (String module : new String[]{"user_qq", "user_wx", "user_guest", "user_free_login", "zenvaRio", "user"}) {
            registry.loadModule(module);
        }
        LoginManager.getInstance().setUserListener(this);
        return LoginManager.getInstance();
    }

    public <T> T nextTold() throws InterruptedException {
        return next(told);
    }

    /** The next thing put in the queue, running the main looper while waiting (at most 20 s). */
    @SuppressWarnings("unchecked")
    public static <T> T next(BlockingQueue<?> queue) throws InterruptedException {
        // 1000 polls of 20 ms give at most 20 s. The looper runs before each poll, because the
        // listener is told from main-thread posts.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = queue.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return (T) result;
            }
        }
        throw new AssertionError("the game was told nothing");
    }

    /** login(QQ): QQ's sign-in stand-in answers the game's activity, which hands it back to the SDK. */
    public UserLoginRet loginWithQq() throws InterruptedException {
        LoginManager.getInstance().login(ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK started QQ's sign-in for a result from the game's activity. Its intent and
        // request code are taken from there.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(AssistActivity.class, signIn.intent).create().get();
        LoginManager.getInstance().getUserApi().onActivityResult(signIn.requestCode,
                shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        return nextTold();
    }

    /** Lets the SDK's clock and threads run until done holds (at most 50 s of the SDK's time). */
    public void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each round moves the looper clock 100 ms, so 500 rounds give 50 s. The real 10 ms sleep
        // lets background threads move on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Runs whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests the server got for the path, in order. */
    public List<SdkBackendServer.Request> sent(String path) {
        List<SdkBackendServer.Request> sent = new ArrayList<>();
        for (SdkBackendServer.Request request : server.requests) {
            if (request.path.equals(path)) {
                sent.add(request);
            }
        }
        return sent;
    }

    /** The views the SDK has put in windows over the game. */
    public List<View> windows() {
        // Only views added through the game's window manager are listed.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** The first window that is (or whose first child is) a type, else null. */
    public <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            // A window may be a container around the view wanted, so its first child is checked
            // too.
            View inner = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : null;
            if (type.isInstance(view) || type.isInstance(inner)) {
                return type.cast(type.isInstance(view) ? view : inner);
            }
        }
        return null;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // All three callbacks share one queue, so their order across kinds is kept.
        told.add(ret);
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        told.add(ret);
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        told.add(ret);
    }
}
