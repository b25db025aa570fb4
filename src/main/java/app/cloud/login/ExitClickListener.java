/*
 * Click handler that ends the whole process immediately with System.exit(0), skipping normal
 * Activity teardown.
 */
package app.cloud.login;

import android.view.View;

public class ExitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        System.exit(0);
    }
}
