/*
 * Handles the update button. It installs an already downloaded package directly, ignores taps
 * while a download is running, and otherwise shows the progress layout and enqueues an
 * asynchronous GET handled by DownloadCallback.
 */
package app.update;

import android.view.View;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DownloadClickListener implements View.OnClickListener {
    public final UpdateDialog owner;

    public DownloadClickListener(UpdateDialog updateDialog) {
        this.owner = updateDialog;
    }

    @Override
    public final void onClick(View it) {
        UpdateDialog updateDialog = this.owner;
        // Install right away if the package was already downloaded
        if (new File(updateDialog.apkPath).exists()) {
            updateDialog.install(updateDialog.apkPath);
            return;
        }
        // A visible progress layout marks a running download, so repeated taps do not start a
        // second request.
        if (updateDialog.progressLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        updateDialog.progressLayout.setVisibility(View.VISIBLE);
        new OkHttpClient().newCall(new Request.Builder().url(this.owner.downloadUrl).get().build()).enqueue(new DownloadCallback(this.owner));
    }
}
