package com.beltetec.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetec.vo.UserVo;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import app.http.GsonUtil;

/**
 * The logged-in user, kept in the app's preferences under "user" and "token" (the keys HttpUtil clears
 * when the server says the session expired); a login also sets the uid/token request headers.
 */
public class SessionManager {
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        this.preferences = AdUtils.getPreferences(context);
    }

    public void setLogin(String userJson) {
        UserVo user = GsonUtil.gson.fromJson(userJson, UserVo.class);
        // apply writes in the background. The fields below are set at once, so the next request
        // already carries the new uid and token.
        preferences.edit().putString("user", userJson).putString("token", user.getToken()).apply();
        AdConfig.uid = String.valueOf(user.getId());
        AdConfig.token = user.getToken();
    }

    public UserVo getUser() {
        String json = preferences.getString("user", null);
        // This is null when no one has logged in. It only reads the user and sets no request
        // headers.
        return json == null ? null : GsonUtil.gson.fromJson(json, UserVo.class);
    }
}
