/*
 * Shows the signed-in user's profile screen. onCreate reads the user from a new SessionManager and
 * fills the avatar, nickname, UID, sign-up date and app version views. It also wires the back
 * arrow, the two column images and the close text to their click handlers. All the work happens
 * once in onCreate. The static AdConfig.adEnabled flag decides between two outcomes: either the
 * close text is made visible, or a feed ad is configured and loaded into the ad container.
 */
package com.beltetec.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltetec.base.BaseActivity;
import com.beltetec.base.SessionManager;
import com.beltetec.gm.view.FeedAdView;
import com.beltetec.vo.UserVo;

import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import app.ui.UserCloseClickListener;
import app.core.ui.UserColumnOneListener;
import app.ui.UserColumnTwoListener;
import app.ui.widget.RoundedCornersTransformation;

import java.text.SimpleDateFormat;

public class UserActivity extends BaseActivity {
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ImageView back_view = findViewById(R.id.back_image);
        // The back arrow only finishes this activity, which returns to whatever sits below it on
        // the back stack.
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View requestCode) {
                finish();
            }
        });

        sessionManager = new SessionManager(this);

        UserVo user = sessionManager.getUser();

        // The radius is 6 dp turned into pixels by AdUtils, so it scales with screen density
        // rather than being a fixed pixel count.
        RoundedCornersTransformation sessionLogo = new RoundedCornersTransformation(this, AdUtils.dipToPx(this, 6));
        sessionLogo.setSquareTopLeft(true);
        sessionLogo.setSquareTopRight(true);
        sessionLogo.setSquareBottomLeft(true);
        sessionLogo.setSquareBottomRight(true);
        // Both go to Glide in one call, the radius-50 transformation first and this one on top
        // of it: a later transform or apply would replace the earlier one.


        //头像
        ImageView header = findViewById(R.id.header);
        Glide.with(this).load(user.getAvatar())
                .transform(new RoundedCornersTransformation(this, 50), sessionLogo)
                .into(header);

        TextView nicknameView = findViewById(R.id.nickname);
        nicknameView.setText("昵称：" + user.getNickname());
        TextView column_home_pject_number = findViewById(R.id.uid);
        column_home_pject_number.setText("UID：" + user.getId());
        TextView create_date = findViewById(R.id.create_date);
        // A null creation date leaves the label with an empty value instead of passing null to
        // format. Otherwise the date prints as a four-digit year, two-digit month and two-digit
        // day, in the device's default time zone.
        create_date.setText("注册时间：" + (user.getCreateDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(user.getCreateDate())));

        TextView version = findViewById(R.id.version);

        version.setText("版本号：" + AdUtils.getVersionName(this));
        ImageView column_one_view = findViewById(R.id.column_one);
        column_one_view.setOnClickListener(new UserColumnOneListener(this));
        AdUtils.setTouchFeedback(column_one_view);

        ImageView column_two_view = findViewById(R.id.column_two);
        column_two_view.setOnClickListener(new UserColumnTwoListener(this));
        AdUtils.setTouchFeedback(column_two_view);

        TextView close = findViewById(R.id.close);
        close.setOnClickListener(new UserCloseClickListener(this));
        // The close text is forced visible only when ads are off. When ads are on, it keeps
        // whatever visibility the layout gives it.
        if(!AdConfig.adEnabled) close.setVisibility(View.VISIBLE);

        if (AdConfig.adEnabled) {
            FeedAdView ad_container = findViewById(R.id.ad_container);
            ad_container.setCodeId(AdConfig.adCodes.getFeed());
            // The ad is asked for the screen width minus 75, truncated to int. For example, a
            // reported width of 1080 gives 1005. The height is fixed at 180.
            ad_container.setWidth((int) AdUtils.getScreenWidth(this) - 75);
            ad_container.setHeight(180);
            ad_container.setBackgroundResource(R.drawable.bg_circle2);
            ad_container.setVisibility(View.VISIBLE);
            // loadAd comes last, after the code id, size, background and visibility have all been
            // set.
            ad_container.loadAd();
        }
    }


}
