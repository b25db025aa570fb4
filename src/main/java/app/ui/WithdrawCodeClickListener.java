/*
 * On click, greys out and disables the action image for five seconds while a countdown text shows
 * the seconds left. It then asks the AccountActivity to withdraw and records a click_withdraw
 * event. The timer starts before withdraw is called, and its onFinish re-enables the image, clears
 * the filter and hides the text.
 */
package app.ui;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.app.AccountActivity;

import app.common.util.ad.AdUtils;
import app.util.TextHelper;

public class WithdrawCodeClickListener implements View.OnClickListener {

    private final AccountActivity activity;
    private final ImageView actionView;
    private final TextView countdownText;

    public WithdrawCodeClickListener(AccountActivity activity, ImageView actionView, TextView countdownText) {
        this.activity = activity;
        this.actionView = actionView;
        this.countdownText = countdownText;
    }

    @Override
    public void onClick(View v) {
        ColorMatrix mat = new ColorMatrix();
        // Saturation 0.1 leaves only a trace of colour, which gives the disabled look; setting the
        // filter to null later restores the original.
        mat.setSaturation(0.1f);
        ColorMatrixColorFilter maf = new ColorMatrixColorFilter(mat);
        this.actionView.setColorFilter(maf);
        this.actionView.setEnabled(false);
        this.countdownText.setVisibility(View.VISIBLE);
        new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so a tick at 3999 ms reads 3
                // seconds.
                countdownText.setText(TextHelper.newBuilder("倒计时")
                                          .append(millisUntilFinished / 1000L)
                                          .append("秒")
                                          .toString());
            }

            @Override
            public void onFinish() {
                actionView.setEnabled(true);
                actionView.setColorFilter(null);
                // INVISIBLE keeps the text's space in the layout, so the views around it do not
                // shift.
                countdownText.setVisibility(View.INVISIBLE);
            }

        }.start();
        this.activity.withdraw();
        AdUtils.onEvent(this.activity, "click_withdraw", "点击提现按钮");
    }

}
