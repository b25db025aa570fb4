/*
 * Click handler that asks the DebugBallController singleton to show its ball. DebugDialog attaches
 * it to its open-debug-ball view.
 */
package app.cloud.login;

import android.view.View;

import app.debugpanel.DebugBallController;

public class DebugBallClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        DebugBallController.getInstance().showBall();
    }
}
