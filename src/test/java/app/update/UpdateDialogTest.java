package app.update;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beltetec.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private AppApiServer server;
    private Activity activity;
    private final byte[] apk = new byte[50000];

    @Before
    public void setUp() {
        server = AppApiServer.start();
        Arrays.fill(apk, (byte) 7);
        // Only release 2 is published, so download/app-2.apk serves these bytes and app-3.apk,
        // used by the failure test, does not exist.
        server.release(2, false, "修复了已知问题", apk);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadShowsProgressThenOpensTheInstaller() throws Exception {
        // The sixth argument is 1 here; forcedUpdateCannotBeCancelled passes 2, which hides cancel
        // and ignores the back key.
        UpdateDialog dialog = new UpdateDialog(activity, 2, "2", "修复了已知问题", server.baseUrl + "download/app-2.apk", 1, true);
        dialog.show();
        assertEquals("修复了已知问题", dialog.message);
        dialog.actionButton.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(View.VISIBLE, dialog.progressLayout.getVisibility());
        assertTrue(dialog.progressBar.getProgress() > 0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.beltetec.app.fileprovider", install.getData().getAuthority());
        // The file at apkPath must match the served bytes exactly, while the install intent
        // reaches it through the app's file provider authority.
        assertArrayEquals(apk, Files.readAllBytes(new File(dialog.apkPath).toPath()));
    }

    @Test
    public void aFailedDownloadInstallsNothingAndATapTriesAgain() throws Exception {
        UpdateDialog dialog = new UpdateDialog(activity, 2, "2", "", server.baseUrl + "download/app-3.apk", 1, true);
        dialog.show();
        dialog.actionButton.performClick();
        await(() -> dialog.progressLayout.getVisibility() == View.GONE);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A failed download hides the progress again, starts no activity and leaves no file at
        // apkPath.
        assertFalse(new File(dialog.apkPath).exists());

        // downloadUrl is a plain field, so the same dialog retries with a good address on the next
        // tap.
        dialog.downloadUrl = server.baseUrl + "download/app-2.apk";
        dialog.actionButton.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertArrayEquals(apk, Files.readAllBytes(new File(dialog.apkPath).toPath()));
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        UpdateDialog dialog = new UpdateDialog(activity, 2, "2", "", server.baseUrl + "download/app-2.apk", 2, true);
        dialog.show();
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        dialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.dialog.isShowing());
        // An empty message was passed, yet the message view shows text, so the dialog fills in
        // some default.
        assertFalse(((TextView) dialog.dialog.findViewById(R.id.tv_update_message)).getText().toString().isEmpty());
    }
}
