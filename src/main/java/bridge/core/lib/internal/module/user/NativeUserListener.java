package bridge.core.lib.internal.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Hands user results to a native game when no Java UserListener is set. The game's library
 * registers these; without it the calls throw UnsatisfiedLinkError, which the caller catches.
 */
public class NativeUserListener {
    /**
     * Each method is linked on its own. A library that registers only some of them makes only the
     * calls to the others fail.
     */
    public static native void onLoginNotify(UserLoginRet ret);

    public static native void onWakeupNotify(WakeupRet ret);

    public static native void onRelationNotify(UserRelationRet ret);
}
