/*
 * Holds the details of an available app update and the UI state that the listener, callback and
 * consumer classes read and write through its public fields. show() must run first: it derives
 * downloadDir and apkPath from the version code, binds progressLayout and the other views, and
 * wires the buttons. A forced update type blocks every way of dismissing the dialog. install()
 * opens the downloaded package with the system installer and removes any progress notification it
 * is responsible for.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.beltetec.app.R;

import java.io.File;

public class UpdateDialog {
    /**
     * Any other updateType value produces a dismissible dialog.
     */
    private static final int TYPE_FORCE_UPDATE = 2;

    public int updateType = 1;
    public Context context;
    public int versionCode;
    public String versionName;
    public String message;
    public String downloadUrl;

    public AlertDialog dialog;
    public String downloadDir;
    public String apkPath;
    public TextView cancelButton;
    public TextView actionButton;

    public RelativeLayout progressLayout;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * The highest percentage already posted to the notification. Because it starts at 0, a 0%
     * update never posts.
     */
    public int maxProgress;

    public UpdateDialog(Context context, int versionCode, String versionName, String updateMessage, String downloadUrl, int updateType, boolean isSilent) {
        this.context = context;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.message = updateMessage;
        this.downloadUrl = downloadUrl;
        this.updateType = updateType;
    }

    public void show() {
        // The package lands under Android/data/<package>/apk on external storage, named by version
        // code. For example, versionCode 42 gives ".../apk/42.apk", so a finished earlier download
        // of the same version is found and reused.
        downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/data/"
                + context.getPackageName() + File.separator + "apk";
        apkPath = downloadDir + File.separator + versionCode + ".apk";

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UpdateDialog);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView versionTv = view.findViewById(R.id.tv_update_version);
        TextView messageTv = view.findViewById(R.id.tv_update_message);
        progressLayout = view.findViewById(R.id.layout_update_progress);
        progressBar = view.findViewById(R.id.pb_update);
        progressText = view.findViewById(R.id.tv_update_progress);
        cancelButton = view.findViewById(R.id.cancel);
        actionButton = view.findViewById(R.id.tv_update_action);

        versionTv.setText("V" + versionName);
        // A null or empty message falls back to the default string resource.
        messageTv.setText(!TextUtils.isEmpty(message) ? message : context.getResources().getString(R.string.update_default_message));
        actionButton.setText(context.getResources().getString(R.string.update_now));

        builder.setView(view);
        dialog = builder.create();
        // A forced update hides the cancel button, blocks outside touches and cancelation, and
        // routes key events to BackKeyListener.
        if (updateType == TYPE_FORCE_UPDATE) {
            dialog.setCanceledOnTouchOutside(false);
            cancelButton.setVisibility(View.GONE);
            dialog.setOnKeyListener(BackKeyListener.INSTANCE);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();

        // Listeners are attached after show(); the views already exist because they came from the
        // inflated layout.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        actionButton.setOnClickListener(new DownloadClickListener(this));
    }

    public final void install(String apkPath) {
        // The progress notification is canceled only when the layout is GONE, a state in which
        // DownloadCallback may have reported progress through notification id 1.
        if (progressLayout.getVisibility() == View.GONE) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }

        File file = new File(apkPath);

        // From Android 7.0 the file has to be shared through the FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", and it has to match a
            // FileProvider declared for the app. The read grant lets the installer open the
            // content URI.
            String shareAuthority = context.getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(context, shareAuthority, file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the context is not guaranteed to be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
