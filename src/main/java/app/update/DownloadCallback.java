/*
 * An OkHttp callback, running on a network thread, that streams the update package into the
 * owner's apkPath. After every chunk it converts bytes written into a percentage. It hands that
 * value to the main thread for the dialog while the progress layout is visible, or for a
 * notification otherwise. After the stream ends it schedules installation. Any exception closes
 * both streams, deletes the partial file and falls through to onFailure, which shows a toast and
 * hides the progress layout.
 */
package app.update;

import android.view.View;

import app.http.ToastUtil;

import com.beltetec.app.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadCallback implements Callback {

    public final UpdateDialog owner;

    public DownloadCallback(UpdateDialog updateDialog) {
        this.owner = updateDialog;
    }

    @Override
    public void onFailure(Call call, IOException error) {
        ToastUtil.show(this.owner.context, this.owner.context.getString(R.string.update_download_failed));
        // Hiding the layout is posted because this runs off the UI thread. Once hidden,
        // DownloadClickListener will start a new download on the next tap.
        this.owner.progressLayout.post(() -> this.owner.progressLayout.setVisibility(View.GONE));
    }

    @Override
    public void onResponse(Call call, Response response) {
        byte[] buf = new byte[2048];
        InputStream is = null;
        FileOutputStream fos = null;
        File downloadFile = new File(this.owner.downloadDir);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        File file = new File(this.owner.apkPath);
        try {
            if (!response.isSuccessful()) {
                // A non-2xx status is turned into an exception so that it takes the same cleanup
                // and failure path.
                throw new IOException("Unexpected response code " + response.code());
            }
            is = response.body().byteStream();
            long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
                sum += len;
                // Example: 2048 of 8192 bytes gives 25.0, which the int casts below truncate to
                // 25.
                float progress = (float) sum / total * 100.0f;
                // Show progress in the dialog while it is visible, otherwise in a notification
                if (this.owner.progressLayout.getVisibility() == View.VISIBLE) {
                    // Each chunk emits a one-item Observable whose value is delivered to
                    // ProgressConsumer on the main thread.
                    Observable.just(Integer.valueOf((int) progress)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressConsumer(this));
                } else {
                    // The percentage is also passed to the constructor, and that value is the one
                    // NotificationProgressConsumer reads.
                    Observable.just(Integer.valueOf((int) progress)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NotificationProgressConsumer(this, (int) progress));
                }
            }
            fos.flush();
            // Installation is scheduled on the main thread only after the loop has seen end of
            // stream and the output has been flushed.
            Observable.just(100).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new InstallConsumer(this));
            try {
                is.close();
                fos.close();
            } catch (IOException e22) {
                e22.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            // Deleting the partial file keeps DownloadClickListener from later treating it as a
            // finished download and installing it.
            file.delete();
            onFailure(call, new IOException(e3));
        } catch (Throwable th3) {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw th3;
        }
    }
}
