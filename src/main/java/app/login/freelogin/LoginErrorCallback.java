package app.login.freelogin;

import app.cloud.login.Payload;

/**
 * The Payload the free-login handlers receive: failures go to onError, and results are handed
 * back to the module that started the login.
 */
public abstract class LoginErrorCallback implements Payload {
    /**
     * Final, so every result of this callback goes to the module it was built with.
     */
    public final FreeLoginUserModule module;

    public LoginErrorCallback(FreeLoginUserModule module) {
        this.module = module;
    }

    public abstract void onError(int errorCode, String msg);
}
