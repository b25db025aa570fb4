package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 登录监听
 * 
 */

public interface LoginListener {
    /**
     * 监听用户登录结果.
     * 
     * @param userLoginRet
     *            登录信息
     */
	public void OnLoginNotify(UserLoginRet userLoginRet);
}
