/*
 * Tracks, per logged-in user and icon, the newest timestamp saved in shared preferences, and
 * compares incoming timestamps against it to decide whether the red dot should show.
 */
package app.icon;

import android.text.TextUtils;
import android.util.Log;

import app.config.ConfigManager;
import app.belvenix.BelveNixManager;
import app.report.SdkUtils;
import app.user.LoginManager;
import app.util.TextHelper;

public class RedPointManager{

    /**
     * 更新红点展示状态方法
     */
    public static void updateRedPointState(String iconID,String ts) {
        Log.d("ICON_RedPointMgr","state Update iconID:"+iconID+" ts:"+ts);

        String userID = LoginManager.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(ts)) {
            Log.e("ICON_RedPointMgr","param is Empty !");
            return;
        }
        String key  = TextHelper.concat(userID, iconID);
        boolean needShow  = needShowRedPoint(iconID,ts);
        // The saved time only moves forward, because ts is stored only when it is newer; both icon
        // services are then notified with false either way.
        if(needShow){
            SdkUtils.putSharedPreference(key,ts);
        }
        BelveNixManager.getInstance().getIconService().notifyStateChange(iconID,false);
        ConfigManager.getInstance().iconApi.notifyStateChange(iconID,false);
    }

    /**
     * 判断是否需要展示红点
     */
    public static boolean needShowRedPoint(String iconID,String ts) {
        Log.d("ICON_RedPointMgr","Check need Show RedPoint:");
        String userID = LoginManager.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(iconID) || TextUtils.isEmpty(ts)) {
            Log.e("ICON_RedPointMgr","param is Empty !");
            return false;
        }
        String key =userID + iconID;
        String defaultValue  = "0";
        // An unset key reads as 0, so any positive ts counts as new for a user and icon with
        // nothing saved.
        String localTs  = (String)SdkUtils.getSpValue(key,defaultValue);
        // Both the saved value and ts must be decimal long strings, since Long.parseLong throws
        // otherwise.
        long lastUpdateTime = Long.parseLong(localTs);
        long newTime = Long.parseLong(ts);
        boolean result=false;
        // The comparison is strict: ts 100 against a saved 100 gives false.
        if(newTime>lastUpdateTime){
            result = true;
        }
        StringBuilder builder  = TextHelper.newBuilderFive("iconID:",iconID," ts:",ts," needShow");
        Log.d("ICON_RedPointMgr",builder.append(result).toString());
        return result;
    }


}
