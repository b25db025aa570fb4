/*
 * Handles login info for the platform free-login mode by storing the cloud-supplied credentials
 * locally instead of calling the network. QQ credentials become a QQUserLoginInfo passed to
 * loginWithCloudRecord. WX credentials become a LoginRecord saved in LoginRecordStore. Other
 * platforms report error 8004, and invalid info reports 103104.
 */
package sdk.login;

import app.api.qq.QQUserLoginInfo;
import app.api.qq.QQUserLoginManager;
import wx.login.LoginRecord;
import wx.login.LoginRecordStore;
import app.cloud.login.CGInfo;
import app.cloud.login.Payload;
import app.cloud.login.ResultListener;
import app.login.freelogin.LoginErrorCallback;
import app.util.TextHelper;

public class PlatformFreeLoginHandler implements ResultListener {
        @Override
        public void onInfo(CGInfo info, Payload payload)
        {
            if (!CGInfo.isValid(info))
            {
                ((LoginErrorCallback) payload).onError(103104, "free login params invalid");
                return;
            }

            switch (info.platform)
            {
                case QQ:
                    final QQUserLoginInfo qqUserloginInfo = new QQUserLoginInfo();
                    qqUserloginInfo.flag = 0;
                    qqUserloginInfo.ret = 0;
                    qqUserloginInfo.open_id = info.cloudUserId;
                    qqUserloginInfo.accessToken = info.cloudUserToken;
                    qqUserloginInfo.payToken = info.payToken;
                    qqUserloginInfo.pf = "";
                    qqUserloginInfo.pf_key = "";
                    // create_timestamp is kept in milliseconds here, while both expiry fields are
                    // in seconds.
                    qqUserloginInfo.create_timestamp = System.currentTimeMillis();
                    // The millisecond time is divided by 1000 and 6*24*60*60 = 518400 seconds is
                    // added. For example, 1000000000000 ms becomes 1000000000 + 518400 =
                    // 1000518400.
                    qqUserloginInfo.accessTokenExpire = qqUserloginInfo.create_timestamp / 1000 + 6 * 24 * 60 * 60;
                    // The pay token gets the same six-day expiry as the access token.
                    qqUserloginInfo.payTokenExpire = qqUserloginInfo.accessTokenExpire;
                    QQUserLoginManager.getInstance().loginWithCloudRecord(qqUserloginInfo);
                    break;

                case WX:
                    //保存登录记录
                    LoginRecord loginRecord = new LoginRecord();
                    loginRecord.flag = 0;
                    loginRecord.ret = 0;
                    loginRecord.open_id = info.cloudUserId;
                    // The refresh token is copied from the info as well, which the QQ record above
                    // does not do.
                    loginRecord.accessToken = info.cloudUserToken;
                    loginRecord.refreshToken = info.refreshToken;
                    loginRecord.create_timestamp = System.currentTimeMillis();
                    // The WX access token expires 7200 seconds after creation. For example,
                    // 1000000000000 ms gives 1000000000 + 7200 = 1000007200.
                    loginRecord.accessTokenExpire = loginRecord.create_timestamp / 1000 + 7200L;
                    loginRecord.pf = "";
                    loginRecord.pf_key = "";
                    LoginRecordStore.getInstance().save(loginRecord);
                    break;
                default:
                    String msg = TextHelper.newBuilder("no support this platform:")
                            .append(info.platform.pfStr())
                            .toString();
                    ((LoginErrorCallback) payload).onError(8004, msg);
                    break;
            }
        }
    }
