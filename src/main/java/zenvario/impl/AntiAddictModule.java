package zenvario.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.HttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;
import com.tencent.ysdk.shell.framework.jump.UrlJumper;
import com.tencent.ysdk.shell.framework.task.TaskManager;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWindow;

import org.json.JSONObject;

import java.util.List;

import app.module2.BaseModule;
import app.storage.Logger2;
import app.thread.EventBus;
import app.user.LoginListener;
import app.user.LoginManager;
import app.zenvario.ZenvaRioHandler;
import app.zenvario.judge.api.param.InstructionReport;
import app.zenvario.judge.api.request.CertificationQueryEvent;
import app.zenvario.judge.api.request.InstructionEvent;
import app.zenvario.judge.api.response.CertificationResponse;
import app.zenvario.judge.api.response.TimeLimitResponse;
import app.zenvario.model.LoginJudgeModel;
import app.zenvario.model.LoginJudgeRequest;
import app.zenvario.model.PendingInstruction;
import ysdk.zenvario.AntiAddictCallback;

/**
 * Anti-addiction module ("zenvaRio"), behind ZenvaRioManager. At login it applies the rules the
 * server sent with the login reply: a visitor (no real-name registration) is shown the server's
 * visitor page and logs in as a visitor, instructions are handed to the game's
 * AntiAddictListener and shown as dialogs (1 tip, 2 logout, 3 open a URL; modal ones can't be
 * dismissed). While a user is logged in, GameDurationTask reports the play time every 5 minutes
 * and the instructions of the reply are applied the same way. Each executed instruction is
 * reported to /hope/reportExecute.
 */
public class AntiAddictModule extends BaseModule implements ZenvaRioHandler {
    public static final int INSTRUCTION_TIP = 1;
    public static final int INSTRUCTION_LOGOUT = 2;
    public static final int INSTRUCTION_OPEN_URL = 3;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AntiAddictListener antiAddictListener;
    public AntiRegisterWindowCloseListener registerWindowCloseListener;
    /** The visitor login waiting for its page to close; null when none. */
    public PendingInstruction pendingInstruction;
    public boolean testMode;
    public boolean minorLimit;
    public boolean visitor;
    public boolean certified;
    /** Today's play time in seconds, as the server counted it at the last report. */
    public int loginDuration;
    public final LoginListener loginListener = new LoginListener() {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Every successful login restarts the play-time reports; a reply with flag 3100 clears
            // the visitor state and stops them, and other failures change nothing.
            if (ret.ret == 0) {
                startPlayTimer();
            } else if (ret.flag == 3100) {
                reset();
            }
        }
    };

    public AntiAddictModule() {
        moduleName = "zenvaRio";
    }

    @Override
    public void init() {
        initialize();
    }

    @Override
    public void initialize() {
        LoginManager.addInnerListener(loginListener);
    }

    @Override
    public void release() {
        // Unhooked first, so no login arriving after release can restart the reports that reset
        // stops.
        LoginManager.innerListeners.remove(loginListener);
        reset();
    }

    @Override
    public void setTestMode(boolean isTest) {
        testMode = isTest;
    }

    /** In test mode the server's anti-addiction replies are logged as they come. */
    @Override
    public void showServerData(String data) {
        if (testMode) {
            Logger2.info("ZenvaRio", data);
        }
    }

    @Override
    public void setMinorLimit(boolean isMinor) {
        minorLimit = isMinor;
    }

    @Override
    public void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    @Override
    public int getLoginDuration() {
        return loginDuration;
    }

    @Override
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        registerWindowCloseListener = listener;
    }

    /** The visitor's switch of login finished (whatever its outcome). */
    @Override
    public void onRegisterWindowClosed() {
        // Cleared before the game's listener runs, so needsVerification is already false inside
        // it.
        pendingInstruction = null;
        if (registerWindowCloseListener != null) {
            registerWindowCloseListener.onWindowClose();
        }
    }

    /** Reports that the instruction was carried out at execTime (seconds). */
    @Override
    public void reportOnlineTime(AntiAddictRet ret, long execTime) {
        UserLoginRet login = LoginManager.getInstance().getLoginRecord();
        InstructionReport report = new InstructionReport();
        report.ruleName = ret.ruleFamily;
        report.instrTraceId = ret.traceId;
        // The report's field is an int, so the seconds are narrowed.
        report.execTime = (int) execTime;
        report.platform = ePlatform.getEnum(login.platform);
        report.openId = login.open_id;
        HttpManager.getInstance().send(new InstructionEvent(report));
    }

    @Override
    public boolean isCertified() {
        return certified;
    }

    @Override
    public boolean needsVerification() {
        return pendingInstruction != null;
    }

    @Override
    public boolean isAddictionRestricted() {
        return visitor || minorLimit;
    }

    @Override
    public boolean isVisitor() {
        return visitor;
    }

    /** Starts the play-time reports (when the anti-addiction switch is on). */
    @Override
    public void startPlayTimer() {
        // The switch defaults to off: without it no play time is reported and no duration
        // instructions arrive.
        if (!ConfigManager.getBoolean("YSDK_ZENVARIO_SWITCH", false)) {
            return;
        }
        // The earlier reporter is removed by its name first, so a repeated login leaves a single
        // one running.
        TaskManager.getInstance().removeTask("YSDKGameDuration");
        // The visitor flag is copied now; a later change of visitor does not reach the running
        // task.
        TaskManager.getInstance().addTask(new GameDurationTask(new TimeLimitListener(), visitor));
    }

    @Override
    public void reset() {
        TaskManager.getInstance().removeTask("YSDKGameDuration");
        pendingInstruction = null;
        visitor = false;
        certified = false;
        loginDuration = 0;
    }

    /**
     * Applies the rules of a login reply. False when they leave the login as it is; true when
     * this module finishes the login through the callback: a visitor is shown the server's page
     * first, and a login with instructions passes with them (hasAddictInstructions).
     */
    @Override
    public boolean checkLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData, AntiAddictCallback callback, boolean forceReset) {
        if (forceReset) {
            // The answer to the visitor's retry: the switch of login is over.
            onRegisterWindowClosed();
        }
        // Judge data inside the visitor reply wins over judgeLoginData, which is only the
        // fallback.
        LoginJudgeRequest visitorResult = new LoginJudgeRequest(visitorLoginData);
        LoginJudgeModel judge = visitorResult.judgeLoginData;
        if (judge == null && judgeLoginData != null) {
            judge = new LoginJudgeModel(judgeLoginData);
        }
        visitor = visitorResult.visitorSwitch == 1;
        // Setting pendingInstruction makes needsVerification true until the page closes or the
        // login is reset.
        if (visitor && visitorResult.visitorLoginState == 1) {
            if (forceReset) {
                // Still a visitor to confirm after the page closed: the user did not register.
                callback.onAntiAddictExit();
                return true;
            }
            pendingInstruction = new PendingInstruction(null, visitorResult, callback);
            showVisitorPage(pendingInstruction);
            return true;
        }
        List<SingleInstructionModel> instructions = judge == null ? null : judge.instructions;
        // Null instructions: a visitor still starts through the callback, anyone else keeps the
        // login untouched.
        if (instructions == null) {
            if (visitor) {
                callback.onAntiAddictStart();
                return true;
            }
            return false;
        }
        AntiAddictRet first = null;
        // Every instruction goes to the game and is shown, but only the first reaches the
        // callback; an empty list passes null.
        for (SingleInstructionModel model : instructions) {
            AntiAddictRet ret = new AntiAddictRet(model, judge.traceId);
            if (first == null) {
                first = ret;
            }
            notifyRetCode(1, ret);
        }
        callback.onAntiAddictResult(first);
        return true;
    }

    /**
     * The visitor page (visitorLoginConfirmUrl, else visitorLoginUrl): closed by the page the
     * login is retried with the visitor switch; closed with the back key the login is cancelled.
     */
    public final void showVisitorPage(final PendingInstruction pending) {
        final LoginJudgeRequest data = pending.visitorResult;
        final String url = data.visitorLoginConfirmUrl != null ? data.visitorLoginConfirmUrl : data.visitorLoginUrl;
        // The browser is opened from the main thread, whatever thread the login reply came on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openUrl(url, new BrowserClose() {
                    @Override
                    public void onClose(int closeType) {
                        // Only the back key cancels; any other close passes visitorSwitch to
                        // onCountdown and leaves pendingInstruction set for the retry.
                        if (closeType == BrowserWindow.CLOSE_BY_BACK) {
                            pendingInstruction = null;
                            pending.listener.onAntiAddictCancel();
                        } else {
                            pending.listener.onCountdown(data.visitorSwitch);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands an instruction to the game (retCode 1 a login instruction, 2 a play-time one) and
     * shows it. The debug panel's simulated instructions come here too.
     */
    @Override
    public void notifyRetCode(int retCode, final AntiAddictRet antiAddictRet) {
        // The game's listener hears the instruction on the caller's thread before the dialog is
        // posted; any retCode but 1 counts as a play-time one.
        if (antiAddictListener != null) {
            if (retCode == 1) {
                antiAddictListener.onLoginInstruction(antiAddictRet);
            } else {
                antiAddictListener.onDurationInstruction(antiAddictRet);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showInstruction(antiAddictRet);
            }
        });
    }

    /** The instruction's dialog; its button carries the instruction out. */
    public final void showInstruction(final AntiAddictRet ret) {
        Activity activity = SdkConfig.getInstance().getActivity();
        // Without a live activity the dialog is skipped, so the instruction is neither executed
        // nor reported.
        if (activity == null || activity.isFinishing()) {
            Logger2.warn("ZenvaRio", "no activity to show " + ret);
            return;
        }
        // Any type but logout and open-URL, tip included, gets the third label.
        String button = ret.type == INSTRUCTION_LOGOUT ? "退出登录" : ret.type == INSTRUCTION_OPEN_URL ? "查看详情" : "确定";
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ret.title)
                .setMessage(ret.msg)
                .setCancelable(ret.modal != 1)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the button executes and reports; cancelling a non-modal dialog does
                        // neither.
                        executeInstruction(ret);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void executeInstruction(AntiAddictRet ret) {
        // Every type is reported, tips included, and the report reads the login record, so it is
        // sent before the logout.
        reportOnlineTime(ret, System.currentTimeMillis() / 1000);
        if (ret.type == INSTRUCTION_LOGOUT) {
            LoginManager.getInstance().logout();
        } else if (ret.type == INSTRUCTION_OPEN_URL) {
            openUrl(ret.url, null);
        }
    }

    /** Opens url in the SDK's browser and reports how long the page took to build. */
    public final void openUrl(final String url, final BrowserClose onClose) {
        // Build cost in milliseconds from the call to onLoad: start 1000, onLoad at 1350 reports
        // 350.
        final long start = System.currentTimeMillis();
        UrlJumper.jumpToUrlWithCallback(SdkConfig.getInstance().getActivity(), url, null, 0, null, new BrowserWindow.BrowserCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onLoad() {
                EventBus.getInstance().execute(new WebviewBuildCostReporter(url, System.currentTimeMillis() - start, null));
            }

            @Override
            public void onClose(int closeType) {
                if (onClose != null) {
                    onClose.onClose(closeType);
                }
            }
        });
    }

    public interface BrowserClose {
        void onClose(int closeType);
    }

    /** Asks the server whether the logged-in user is registered with a real name. */
    @Override
    public void queryCertification(final QueryCertificationCallback callback) {
        UserLoginRet login = LoginManager.getInstance().getLoginRecord();
        // A guest login sends its pay token, every other platform its access token.
        String token = login.platform == ePlatform.Guest.val() ? login.getPayToken() : login.getAccessToken();
        HttpManager.getInstance().send(new CertificationQueryEvent(login.getLoginType(), login.platform, login.open_id, token,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        CertificationResponse rsp = (CertificationResponse) response;
                        // Any other answer, an error included, sets certified false even if it was
                        // true; the callback gets certRect either way.
                        certified = rsp.certRect.errorCode == 0 && rsp.certRect.isRealName == 1;
                        if (callback != null) {
                            callback.onResult(rsp.certRect);
                        }
                    }
                }));
    }

    /** The answer to a play-time report: the day's play time and the instructions to apply. */
    public class TimeLimitListener implements HttpCallback {
        @Override
        public void onResponse(Object response) {
            TimeLimitResponse rsp = (TimeLimitResponse) response;
            // A failed reply keeps the old duration and applies no instructions.
            if (rsp.ret != 0) {
                Logger2.warn("ZenvaRio", "judgeTiming failed " + rsp);
                return;
            }
            // Overwritten with the server's total, not added to.
            loginDuration = rsp.duration;
            if (rsp.instructions != null) {
                for (SingleInstructionModel model : rsp.instructions) {
                    notifyRetCode(2, new AntiAddictRet(model, rsp.traceId));
                }
            }
        }
    }
}
