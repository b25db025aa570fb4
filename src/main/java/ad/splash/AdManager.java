/*
 * Keeps one shared manager, and creating it sends the ad-info request. The response handler stores
 * the ad on this manager and creates the login listener. After a successful login of type 0, the
 * listener queues a floating task that posts AdShowTask to the activity's UI thread, so the ad
 * needs both a kept fetch result and a login.
 */
package ad.splash;

import app.util.TextHelper;

import app.storage.Logger2;
import app.user.LoginManager;
import app.ad.AdInfo;
import app.ad.AdInfoRequest;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingTask;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingTaskManager;
import com.tencent.ysdk.shell.framework.http.HttpManager;

public class AdManager {

	public static AdManager instance;
	public AdInfo adInfo;
	public LoginListener loginListener;

	/**
	 * The first call fetches the ad (/ad/getadinfo); a kept ad is shown after the next login. The
	 * SDK's start calls it.
	 */
	public static synchronized AdManager getInstance() {
		// The request goes out only when the instance is first created, so later calls return the
		// same manager without fetching again.
		if (instance == null) {
			instance = new AdManager();
			HttpManager.getInstance().send(new AdInfoRequest(new AdResponseHandler(instance)));
		}
		return instance;
	}

	public class LoginListener implements app.user.LoginListener {
		public LoginListener() {
			LoginManager.registerListener(this);
		}

		@Override
		public void OnLoginNotify(UserLoginRet userLoginRet) {
			if (userLoginRet != null) {
				// Only ret 0 together with flag 0 counts as success. Any other result logs an
				// error and schedules nothing, and a null result is ignored without logging.
				if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
					Logger2.info("AD_Module", TextHelper.newBuilder("ADinfo login Type").append(userLoginRet.getLoginType()).toString());
					if (userLoginRet.getLoginType() == 0) {
						FloatingTask task = new FloatingTask() {
							@Override
							public void execute() {
								SdkConfig.getInstance().getActivity().runOnUiThread(new AdShowTask(AdManager.this));
							}

							@Override
							public int getTaskType() {
								return 3;
							}
						};
						FloatingTaskManager.getInstance().addTask(task);
					}
				} else
					Logger2.error("AD_Module", "ADinfo login Fail");
			}
		}
	}
}
