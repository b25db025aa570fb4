/*
 * Click handler for DebugDialog that sends the fixed string "testGameEvent" through
 * CloudManager.sendGameEvent, rather than the JSON events LoginResultHandler builds.
 */
package app.cloud.login;

import android.view.View;

import app.login.freelogin.CloudManager;

public class SendEventClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        CloudManager.getInstance().sendGameEvent("testGameEvent");
    }
}
