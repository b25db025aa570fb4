/*
 * Static helpers for modal dialogs and a loading overlay. Two of them build non-cancelable
 * AlertDialogs from a layout, show them, and then resize the live window in proportion to the
 * screen. The loading pair works through a DialogFragment registered under the tag "loading":
 * showLoading adds it and schedules a removal, and dismissLoading finds it by that tag and closes
 * it. The timed removal goes through the shared main-looper handler, so it runs on the UI thread.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltetec.app.R;
import com.beltetec.widget.LoadingDialog;

public class DialogUtils {
    /**
     * Bound to the main looper, so delayed callbacks posted from any thread run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Dialog showProgressDialog(Activity context) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_article, null);

        // show() creates the window, and the layout params are then read from it and written back
        // to resize the dialog while it is displayed.
        Dialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // Multiplication happens before integer division, so a 1080 × 1920 px screen gives 864 ×
        // 1152 px.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;

        dialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    public static Dialog showCenteredDialog(Activity context) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);

        Dialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        // Only the width is fixed here, so the height stays at what the window gives its content.
        params.gravity = Gravity.CENTER_VERTICAL;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    public static void dismissLoading(final Context context) {
        try {
            // The context must be an AppCompatActivity. A failed cast, like any other exception
            // here, is caught and only printed.
            FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag("loading");
            if (fragment != null) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                // Allowing state loss lets the delayed timer close the fragment even after the
                // activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLoading(final Context context, String message) {
        // Unlike dismissLoading, a non-AppCompatActivity context throws a ClassCastException to
        // the caller here.
        FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
        LoadingDialog.newInstance(message).show(manager, "loading");
        // Dismiss the loading dialog automatically after ten seconds
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pending timers are never removed. A timer from an earlier call therefore closes
                // whatever fragment holds the tag when it fires, and it does nothing if none is
                // found.
                DialogUtils.dismissLoading(context);
            }
        }, 10 * 1000);
    }
}
