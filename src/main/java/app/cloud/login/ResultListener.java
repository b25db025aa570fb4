/*
 * Callback that receives a CGInfo together with a Payload through its single onInfo method.
 */
package app.cloud.login;

public interface ResultListener {
    void onInfo(CGInfo cgInfo, Payload payload);
}
