/*
 * Opens the article popup of a bare BaseActivity against a local AppApiServer and checks that
 * column 2 shows the privacy policy text and that closeArticle hides the dialog.
 */
package com.beltetec.base;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.beltetec.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.ad.AdConfig;
import standin.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private AppApiServer server;

    @Before
    public void setUp() {
        server = AppApiServer.start();
        AdConfig.baseUrl = server.baseUrl;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void columnPopupShowsTheArticleBodyAndCloses() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showColumn(2);
        // arcDialog is set once the article has loaded, hence the wait.
        await(() -> activity.arcDialog != null);
        TextView body = activity.arcDialog.findViewById(R.id.readerView);
        assertTrue(body.getText().toString().contains("隐私政策"));
        // A null view is passed; the dialog is hidden but stays in arcDialog for the check.
        activity.closeArticle(null);
        assertFalse(activity.arcDialog.isShowing());
    }
}
