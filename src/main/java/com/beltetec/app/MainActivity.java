/*
 * Runs the main screen of a four-corner jigsaw game that also shows rewarded video, feed and
 * banner ads. onCreate sizes the four corner slots and wires layout and touch listeners that share
 * one list of points. It then shows the signed-in user and calls loadLevel, which fetches the
 * account totals and the puzzle image, resets every corner to its placeholder and advances the
 * level counter. Reward flows start in playRewardAd, which shows a cached video or waits for one.
 * The result comes back through a static field on RewardVideoActivity, which onResume posts to the
 * server before showing the matching dialog. Only one dialog is held at a time in the dialog
 * field, and showRewardDialog dismisses the old one before making a new one.
 */
package com.beltetec.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.example.jigsaw.TouchImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.beltetec.base.BaseActivity;
import com.beltetec.base.ResponseVo;
import com.beltetec.base.SessionManager;
import com.beltetec.gm.RewardVideoActivity;
import com.beltetec.gm.view.FeedAdView;
import com.beltetec.vo.AccountVo;
import com.beltetec.vo.EcpmResponse;
import com.beltetec.vo.LoginVo;
import com.beltetec.vo.RewardEcpm;
import com.beltetec.vo.UserScoreVo;
import com.beltetec.vo.UserVo;

import app.util.TextHelper;
import com.bumptech.glide.Glide;
import app.image.DisplayUtil;
import app.jigsaw.model.PicInfo;
import app.view.image.ImageViewTarget;
import app.view.touch.ButtonPressListener;
import app.common.util.ad.AdUtils;
import app.config.ad.AdConfig;
import ad.mediation.AdState;
import ad.mediation.RewardVideoLoader;
import app.main.mediation.banner.AdManager;
import app.ui.MainLoadingCallback;
import app.ui.MainAdListener;
import app.ui.MainBannerAdCallback;
import app.main.ui.MainBannerListener;
import app.ui.MainEcpmListener;
import app.ui.MainFourthLayoutListener;
import app.ui.MainSecondLayoutListener;
import app.ui.MainThirdLayoutListener;
import app.ui.MainTopLayoutListener;
import app.main.ui.FlexboxClickListener;
import app.main.ui.GoldTextClickListener;
import app.main.ui.GoldIconClickListener;
import app.main.ui.EnergyIconClickListener;
import app.ui.widget.CircleCropTransformation;
import app.http.DialogUtil;
import app.http.GsonUtil;
import app.http.HttpCallback;
import app.http.HttpUtil;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private final ArrayList<TouchImageView> touchImages = new ArrayList<>();

    /**
     * Pixel width of the bottom-right and top-left slots, set in onCreate from imageWidthBase dp;
     * the bottom-left and top-right slots use it as their height.
     */
    public int imageWidth = 0;
    /**
     * Channel ids sent to the server by preCheckAd and passed to RewardVideoLoader; preCheckAd
     * maps 1, 2 and 3 to the recharge, pass and bubble dialogs.
     */
    public static final Integer RECHARGE_CHANNEL = 1;
    public static final Integer PASS_CHANNEL = 2;
    public static final Integer BUBBLE_CHANNEL = 3;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at zero
     * makes the first press always show the hint.
     */
    public long lastBackPressTime = 0L;
    /**
     * The one dialog currently tracked; showRewardDialog replaces it, and playRewardAd and the
     * close handlers dismiss it.
     */
    public Dialog dialog;
    /**
     * These four strings match cases of the switch in showRewardDialog, each picking one dialog
     * layout.
     */
    public String bubbleType = "bubble";
    public String passType = "pass";
    public String rechargeType = "recharge";
    public String energyType = "energy";
    public SessionManager sessionManager;

    /**
     * Raw pixel margin applied in onCreate to the two outer edges of each corner slot; zero leaves
     * the layout's own margins untouched.
     */
    public int cornerMargin = 2;

    /**
     * The starting value is replaced in onCreate by 12 dp converted to pixels; it is how far each
     * corner slot is shifted outward.
     */
    public int imageOffset = 35;

    /**
     * Pixel size of the slot side that is not imageWidth, derived in onCreate from the same dp
     * base scaled by 152/173.
     */
    public int imageHeight = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Level counter; it starts at 0 and each successful loadLevel adds one, so the first level
     * shown is 1.
     */
    public int levelIndex = 0;

    /**
     * Slot width in dp before conversion to pixels.
     */
    public int imageWidthBase = 100;

    /**
     * Posts to game/puzzle/get with no body; the success handler updates gold and energy, restores
     * all four placeholders, advances the level and loads the puzzle image. The counter moves only
     * in onSuccess, so a failed request leaves the same level number shown.
     */
    public void loadLevel() {
        HttpUtil.INSTANCE.post2(this, "game/puzzle/get", null, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo userWithdrawLogVoResponseVo) {
                // The response data is read for an account object and an image path.
                JsonObject data = userWithdrawLogVoResponseVo.getData();
                AccountVo accountVo = GsonUtil.fromJson(data.get("account"), AccountVo.class);
                TextView goldText = findViewById(R.id.gold_txt);
                // Whole numbers are shown, fractions rounded down.
                goldText.setText(accountVo.getGold().setScale(0, RoundingMode.DOWN).toPlainString());
                TextView energyText = findViewById(R.id.energy_txt);
                energyText.setText(accountVo.getEnergy().setScale(0, RoundingMode.DOWN).toPlainString());


                // All corners go back to their placeholders, so the new puzzle starts with every
                // filled flag false.
                resetPiece(0);
                resetPiece(1);
                resetPiece(2);
                resetPiece(3);
                // Advancing before the label is built makes the label show the new level; calls
                // from closeDialogAndReload advance it too.
                levelIndex++;
                // Levels 1 to 20 get a Chinese numeral between the level prefix and suffix, so
                // levelIndex 12 gives the label for level twelve; any value above 20 shows the
                // all-cleared text instead.
                levelText.setText(levelIndex > 20 ? "已全部通关" : TextHelper.newBuilder("第").append(
                        levelIndex == 1 ? "一" : levelIndex == 2 ? "二" : levelIndex == 3 ? "三" :
                                levelIndex == 4 ? "四" : levelIndex == 5 ? "五" :
                                        levelIndex == 6 ? "六" : levelIndex == 7 ? "七" :
                                                levelIndex == 8 ? "八" : levelIndex == 9 ? "九" :
                                                        levelIndex == 10 ? "十" : levelIndex == 11 ? "十一" :
                                                                levelIndex == 12 ? "十二" : levelIndex == 13 ? "十三" :
                                                                        levelIndex == 14 ? "十四" : levelIndex == 15 ? "十五" :
                                                                                levelIndex == 16 ? "十六" : levelIndex == 17 ? "十七" :
                                                                                        levelIndex == 18 ? "十八" : levelIndex == 19 ? "十九" :
                                                                                                levelIndex == 20 ? "二十" : "已全部通关")
                        .append("关").toString());

                // The image path is appended to the image base URL. If "image" is missing, get()
                // returns null and getAsString throws.
                String image = data.get("image").getAsString();
                String url = TextHelper.concat(AdConfig.imageBaseUrl, image);

                ImageView jigsawPuzzle = findViewById(R.id.jigsaw_puzzle);

                MainAdListener imageListener = new MainAdListener(MainActivity.this);
                // Glide decodes the image as a Bitmap and delivers it to an ImageViewTarget that
                // wraps the puzzle view together with a listener bound to this activity.
                Glide.with(MainActivity.this).asBitmap().load(url).into(new ImageViewTarget(jigsawPuzzle, imageListener));
                Log.d("MainActivity", "success");
            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onFinish(ResponseVo userWithdrawLogVoResponseVo) {
                Log.d("MainActivity", "finish");
                // loadLevel shows no loading indicator itself; this hides one that a caller
                // showed.
                hideLoading();
            }
        });

    }

    /**
     * Found in onCreate before the first loadLevel call, whose success handler writes the level
     * label into it.
     */
    public TextView levelText;

    /**
     * Shows a loading indicator and posts the channel id to ad/reward/preCheck; on success it
     * opens the matching reward dialog and may post device info.
     */
    public void preCheckAd(int channelId) {
        showLoading();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelId", channelId);
        HttpUtil.INSTANCE.post2(this, "ad/reward/preCheck", jsonObject, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo resp) {
                // The int parameter is compared with Integer constants through auto-unboxing, so
                // 1, 2 and 3 pick the recharge, pass and bubble dialogs, and any other id shows no
                // dialog.
                if (channelId == RECHARGE_CHANNEL) {
                    showRewardDialog(rechargeType);
                }
                if (channelId == PASS_CHANNEL) {
                    showRewardDialog(passType);
                }
                if (channelId == BUBBLE_CHANNEL) {
                    showRewardDialog(bubbleType);
                }

                // The dialog is already shown before this parse, so a missing data object or a
                // non-numeric anti value is only logged.
                try {
                    JsonObject data = resp.getData();
                    // When anti is 1, a freshly built LoginVo with the device info from AdUtils
                    // set is posted to ad/anti/plugin, and MainLoadingCallback takes the reply.
                    if (data.has("anti") && data.get("anti").getAsInt() == 1) {
                        MainActivity activity = MainActivity.this;
                        LoginVo loginVo = LoginVo.builder().build();
                        loginVo.setDeviceVo(AdUtils.getDeviceVo(activity));
                        HttpUtil.INSTANCE.post2(activity, "ad/anti/plugin", loginVo, new MainLoadingCallback(activity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onFinish(ResponseVo userWithdrawLogVoResponseVo) {
                hideLoading();
            }
        });
    }

    /**
     * 展示奖励信息对话框
     */
    public void showRewardDialog(String type) {
        // A type matching no case leaves view null, so the dialog is shown without custom content.
        View view = null;
        switch (type) {
            case "recharge":
                view = LayoutInflater.from(this).inflate(R.layout.state_recharge_dialog_layout, null);
                break;
            case "energy":
                view = LayoutInflater.from(this).inflate(R.layout.state_energy_dialog_layout, null);
                break;
            case "gold":
                view = LayoutInflater.from(this).inflate(R.layout.state_gold_dialog_layout, null);
                break;
            case "pass":
                view = LayoutInflater.from(this).inflate(R.layout.state_pass_dialog_layout, null);
                break;
            case "bubble":
                view = LayoutInflater.from(this).inflate(R.layout.state_bubble_dialog_layout, null);
                break;
        }
        // Dismissing the previous dialog keeps only one on screen and in the field.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Not cancelable, so back presses and outside taps do not close it; it closes through
        // closeDialog, closeDialogAndReload or playRewardAd.
        dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The window takes four fifths of each screen dimension, so a 1080 x 2340 pixel screen
        // gives 864 x 1872.
        layoutParams.width = screenWidth * 4 / 5;
        layoutParams.height = screenHeight * 4 / 5;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!rechargeType.equals(type)) {
            energyType.equals(type);
        }
        if (dialog != null) {
            // Only dialog layouts that contain dialog_feed_ad_view get a feed ad.
            FeedAdView feedAdView = (FeedAdView) dialog.findViewById(R.id.dialog_feed_ad_view);
            if (feedAdView != null) {
                feedAdView.setCodeId(AdConfig.adIds.getFeed());
                // The pixel width is turned into dp and rounded: 864 px at density 3.0 gives 288 +
                // 0.5, truncated to 288, and a density of zero or less is treated as 1.
                feedAdView.setWidth((int) ((float) layoutParams.width / (getResources().getDisplayMetrics().density <= 0.0F ? 1.0F : getResources().getDisplayMetrics().density) + 0.5F));
                feedAdView.setHeight(180);
                feedAdView.setBackgroundResource(R.drawable.bg_circle2);
                feedAdView.loadAd();
            }
        }
    }

    /**
     * The four corner slots; onPiecePlaced and resetPiece address them by index 0 to 3 in the
     * order bottom-right, bottom-left, top-right, top-left.
     */
    public ImageView bottomRightImage;
    public ImageView bottomLeftImage;
    public ImageView topRightImage;
    public ImageView topLeftImage;

    /**
     * The three draggable pieces, which all share one touch-up callback set in onCreate.
     */
    public TouchImageView touchImage1;
    public TouchImageView touchImage2;
    public TouchImageView touchImage3;

    public int counter = 0;

    /**
     * Sizes and offsets the four corner slots before the first level loads, then fills in the user
     * details and the click handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Pixel width of the slot; if dpToPx(100) returns 300, the next line gives imageHeight 300
        // * 152 / 173 = 263.58, truncated to 263.
        imageWidth = DisplayUtil.dpToPx(this, imageWidthBase);
        levelText = findViewById(R.id.level_text);
        imageHeight = (int) (DisplayUtil.dpToPx(this, imageWidthBase) * 152.0f / 173.0F);
        imageOffset = DisplayUtil.dpToPx(this, 12.0f);
        bottomRightImage = findViewById(R.id.bottom_right_image);
        bottomLeftImage = findViewById(R.id.bottom_left_image);
        topRightImage = findViewById(R.id.top_right_image);
        topLeftImage = findViewById(R.id.top_left_image);
        touchImage1 = findViewById(R.id.touch_image1);
        touchImage2 = findViewById(R.id.touch_image2);
        touchImage3 = findViewById(R.id.touch_image3);

        // One list is handed to the four layout listeners and to the touch-up callback, so all
        // five work on the same points.
        ArrayList<Point> sourcePoint = new ArrayList<>();

        // Each corner gets its own global layout listener, which runs once that view has been laid
        // out.
        ViewTreeObserver vto = bottomRightImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new MainTopLayoutListener(this, sourcePoint));

        vto = bottomLeftImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new MainSecondLayoutListener(this, sourcePoint));

        vto = topRightImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new MainThirdLayoutListener(this, sourcePoint));

        vto = topLeftImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new MainFourthLayoutListener(this, sourcePoint));

        MainEcpmListener touchUpCallback = new MainEcpmListener(this, sourcePoint);
        touchImage1.setTouchUpCallback(touchUpCallback);
        touchImage2.setTouchUpCallback(touchUpCallback);
        touchImage3.setTouchUpCallback(touchUpCallback);

        // Bottom-right and top-left are imageWidth wide and imageHeight tall; bottom-left and
        // top-right swap the two, giving them the turned orientation.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomRightImage.getLayoutParams();

        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;

        if (cornerMargin != 0) {
            layoutParams.bottomMargin = cornerMargin;
            layoutParams.rightMargin = cornerMargin;
        }

        bottomRightImage.setLayoutParams(layoutParams);
        bottomRightImage.setTranslationY(0);
        // Each slot is pushed outward by imageOffset along one axis: bottom-right to the right,
        // bottom-left down, top-right up and top-left to the left.
        bottomRightImage.setTranslationX(imageOffset);

        layoutParams = (ConstraintLayout.LayoutParams) bottomLeftImage.getLayoutParams();
        layoutParams.width = imageHeight;
        layoutParams.height = imageWidth;

        if (cornerMargin != 0) {
            layoutParams.bottomMargin = cornerMargin;
            layoutParams.leftMargin = cornerMargin;
        }

        bottomLeftImage.setLayoutParams(layoutParams);
        bottomLeftImage.setTranslationY(imageOffset);
        bottomLeftImage.setTranslationX(0);

        layoutParams = (ConstraintLayout.LayoutParams) topRightImage.getLayoutParams();
        layoutParams.width = imageHeight;
        layoutParams.height = imageWidth;

        if (cornerMargin != 0) {
            layoutParams.topMargin = cornerMargin;
            layoutParams.rightMargin = cornerMargin;
        }

        topRightImage.setLayoutParams(layoutParams);
        topRightImage.setTranslationY(0 - imageOffset);
        topRightImage.setTranslationX(0);

        layoutParams = (ConstraintLayout.LayoutParams) topLeftImage.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;

        if (cornerMargin != 0) {
            layoutParams.topMargin = cornerMargin;
            layoutParams.leftMargin = cornerMargin;
        }

        topLeftImage.setLayoutParams(layoutParams);
        topLeftImage.setTranslationY(0);
        topLeftImage.setTranslationX(0 - imageOffset);

        // Called after the slots are sized; the request runs asynchronously, and its success
        // handler writes into views found above.
        loadLevel();

        // 用户信息
        sessionManager = new SessionManager(this);

        UserVo userVo = sessionManager.getUser();
        ImageView avatarImage = findViewById(R.id.avatar_image);

        Glide.with(this).load(userVo.getAvatar()).transform(new CircleCropTransformation()).into(avatarImage);

        TextView nicknameTxt = findViewById(R.id.nickname_txt);
        nicknameTxt.setText(userVo.getNickname());

        TextView uidTxt = findViewById(R.id.uid_txt);
        // Shows the user id after a UID: prefix.
        uidTxt.setText(TextHelper.newBuilder("UID:").append(userVo.getId()).toString());

        // With ads off the gold and energy views keep the visibility the layout gives them; with
        // ads on, energy is shown, and gold only when goldHidden is false.
        if (AdConfig.adEnabled) {
            if (!AdConfig.goldHidden) {
                findViewById(R.id.gold_txt).setVisibility(View.VISIBLE);
                findViewById(R.id.gold_iv).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.energy_txt).setVisibility(View.VISIBLE);
            findViewById(R.id.energy_iv).setVisibility(View.VISIBLE);
        }
        ((FlexboxLayout) findViewById(R.id.mb)).setOnClickListener(new FlexboxClickListener(this));
        findViewById(R.id.gold_txt).setOnClickListener(new GoldTextClickListener(this));
        ImageView goldIv = findViewById(R.id.gold_iv);
        goldIv.setOnClickListener(new GoldIconClickListener(this));
        goldIv.setOnTouchListener(new ButtonPressListener());
        ImageView energyIv = findViewById(R.id.energy_iv);
        energyIv.setOnClickListener(new EnergyIconClickListener(this));
        energyIv.setOnTouchListener(new ButtonPressListener());
    }

    /**
     * These flags record which corner currently shows a real image rather than the placeholder.
     * onPiecePlaced sets them, and resetPiece clears them.
     */
    public boolean bottomRightFilled = false;

    public boolean bottomLeftFilled = false;

    public boolean topRightFilled = false;

    public boolean topLeftFilled = false;

    /**
     * Index 0 to 3 maps to bottom-right, bottom-left, top-right and top-left, the same order
     * resetPiece uses; any other index changes nothing.
     */
    public final void onPiecePlaced(int index, PicInfo result) {
        switch (index) {
            case 0:
                bottomRightImage.setImageBitmap(result.bitmap);
                bottomRightFilled = true;
                break;
            case 1:
                bottomLeftImage.setImageBitmap(result.bitmap);
                bottomLeftFilled = true;
                break;
            case 2:
                topRightImage.setImageBitmap(result.bitmap);
                topRightFilled = true;
                break;
            case 3:
                topLeftImage.setImageBitmap(result.bitmap);
                topLeftFilled = true;
                break;
        }
    }

    /**
     * A dragged piece is let go; the drop is tested next.
     */
    public void onPieceTouchStart(int index) {
        // The piece index is appended to the event label, so reports tell the pieces apart.
        AdUtils.reportEvent(this, "drop_piece", "放下拼图" + index);
    }

    /**
     * Restores the corner's own placeholder drawable and clears its flag; indexes outside 0 to 3
     * are ignored.
     */
    public final void resetPiece(int index) {
        switch (index) {
            case 0:
                bottomRightImage.setImageResource(R.drawable.puzzle_piece5);
                bottomRightFilled = false;
                break;
            case 1:
                bottomLeftImage.setImageResource(R.drawable.puzzle_piece6);
                bottomLeftFilled = false;
                break;
            case 2:
                topRightImage.setImageResource(R.drawable.puzzle_piece2);
                topRightFilled = false;
                break;
            case 3:
                topLeftImage.setImageResource(R.drawable.puzzle_piece1);
                topLeftFilled = false;
                break;
        }
    }

    /**
     * Back needs two presses within two seconds to exit; the exit finishes and removes every task
     * returned by getAppTasks, which needs API 21. Other keys go to super.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses 1500 ms apart exit, presses 2500 ms apart show the hint again, and a gap of
            // exactly 2000 ms also exits.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) { // 两次返回间隔超过2秒时，只提示再按一次
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                AdUtils.reportEvent(this, "will_exit", "再按一次退出");
            } else {
                AdUtils.reportEvent(this, "exit", "退出");

                ActivityManager am = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
                for (ActivityManager.AppTask task : appTaskList) {
                    task.finishAndRemoveTask();
                }
            }
            // Returning false without calling super skips the default back handling, so a single
            // press never closes the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each of these three handlers takes a View, the form a layout onClick handler needs, and
     * ignores it; playCorrect reports no event.
     */
    public void playBubble(View view) {
        playRewardAd(BUBBLE_CHANNEL);
        AdUtils.reportEvent(this, "show_bubble_ad", "播放气泡红包激励视频");
    }

    public void playCorrect(View view) {
        playRewardAd(PASS_CHANNEL);
    }

    public void playRecharge(View view) {
        playRewardAd(RECHARGE_CHANNEL);
        AdUtils.reportEvent(this, "show_energy_ad", "播放补充体力激励视频");
    }

    /**
     * Set true and filled in on each onResume while ads are enabled.
     */
    public boolean bannerShown = false;
    public FrameLayout bannerContainer;
    public AdManager bannerAd;

    public String bannerCodeId;

    public GMBannerAdListener bannerAdListener;

    public boolean feedLoaded = false;

    @Override
    public void onResume() {
        super.onResume();

        if (AdConfig.adEnabled) {
            // A cached video with a pending show request triggers a fresh load through
            // RewardVideoLoader.
            if (AdState.rewardCached && AdState.rewardShowRequested) {
                RewardVideoLoader.loadRewardVideo(this, null);
            }
        }

        // RewardVideoActivity leaves the finished video's data in a static field; clearing it
        // before the post means the same result is reported only once.
        RewardEcpm rewardEcpm = RewardVideoActivity.rewardEcpm;
        Log.d("MainActivity", GsonUtil.toJson(rewardEcpm));
        if (rewardEcpm != null) {
            RewardVideoActivity.rewardEcpm = null;
            showLoading();
            HttpUtil.INSTANCE.post2(this, "ad/reward/ecpm", rewardEcpm, new HttpCallback() {
                @Override
                public void onSuccess(ResponseVo resp) {
                    JsonObject data = resp.getData();
                    try {
                        EcpmResponse ecpmResponse = GsonUtil.fromJson(data.get("reward"), EcpmResponse.class);
                        // Channel 1, the recharge channel, gets the energy dialog; any other
                        // channel gets the gold dialog.
                        if (ecpmResponse.getChannelId() == 1) {
                            showRewardDialog(energyType);
                        } else {
                            showRewardDialog("gold");
                        }
                        if (ecpmResponse.getShowInterstitial() != null && ecpmResponse.getShowInterstitial() == 1) {
                            AdUtils.showInterstitial(MainActivity.this);
                        }
                        UserScoreVo userScoreVo = ecpmResponse.getUserScore();
                        if (userScoreVo != null) {
                            DialogUtil.showMessage(MainActivity.this, userScoreVo.getMessage());
                        }

                        // showRewardDialog has just replaced dialog, so these lookups reach the
                        // new one, and views missing from its layout are skipped.
                        if (dialog != null) {
                            TextView createDateTxt = dialog.findViewById(R.id.create_date_txt);
                            if (createDateTxt != null) {
                                createDateTxt.setText(ecpmResponse.getCreateDate());
                            }

                            TextView rewardAmountTxt = dialog.findViewById(R.id.reward_amount_txt);
                            if (rewardAmountTxt != null) {
                                // The reward is shown with a plus sign and rounded down, so 12.9
                                // gives +12.
                                rewardAmountTxt.setText("+" + ecpmResponse.getRewardAmount().setScale(0, RoundingMode.DOWN).toPlainString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {

                }

                @Override
                public void onFinish(ResponseVo userWithdrawLogVoResponseVo) {
                    hideLoading();
                }
            });
        }

        if (AdConfig.adEnabled) {
            // The feed ad and a banner are set up on every resume while ads are enabled, each time
            // with a new AdManager and listener.
            FeedAdView feedAdView = (FeedAdView) findViewById(R.id.feed_ad_view);
            feedAdView.setCodeId(AdConfig.adIds.getFeed());
            // The feed ad is as wide as the screen minus 20 and 200 high.
            feedAdView.setWidth((int) AdUtils.getScreenWidth(this) - 20);
            feedAdView.setHeight(200);
            feedAdView.setBackgroundResource(R.drawable.bg_circle2);
            feedAdView.setGravity(14);
            feedAdView.setVisibility(View.VISIBLE);
            feedAdView.loadAd();
            bannerShown = true;
            bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerCodeId = AdConfig.adIds.getBanner();
            bannerAdListener = new MainBannerListener(this);
            bannerAd = new AdManager(this, new MainBannerAdCallback(this), bannerAdListener);
            // The banner is requested at the full screen width in pixels and a height of 90.
            bannerAd.loadBanner(bannerCodeId, getResources().getDisplayMetrics().widthPixels, 90);
        }
    }

    /**
     * Null means no wait is running; a number counts the ticks since playRewardAd began waiting.
     */
    public Integer tickCount = null;

    /**
     * Three cases: while a video is loading, it polls each second for up to ten seconds and shows
     * the video once cached; with a video cached and no show pending, it shows it at once;
     * otherwise it starts a load behind a three-second loading message.
     */
    public void playRewardAd(Integer channelId) {
        if (AdState.rewardLoading) {
            tickCount = 0;

            showLoading("广告加载中");
            CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // After a show the counter is null, so the remaining ticks do nothing.
                    if (tickCount == null) {
                        return;
                    }
                    tickCount++;
                    if (AdState.rewardCached) {
                        tickCount = null;
                        hideLoading();
                        RewardVideoLoader.showRewardVideo(MainActivity.this, channelId);
                        // The reward dialog that led here is closed once the video starts.
                        dialog.dismiss();
                    }
                    Log.d("MainActivity", "onTick");
                }

                @Override
                public void onFinish() {
                    // If nothing was cached within the ten seconds, the timer ends without showing
                    // a video.
                    this.cancel();
                }
            };
            countDownTimer.start();

        } else if (AdState.rewardCached && !AdState.rewardShowRequested) {
            RewardVideoLoader.showRewardVideo(this, channelId);
            dialog.dismiss();
        } else {
            showLoading("广告加载中", 3000);
            RewardVideoLoader.loadRewardVideo(this, null);
        }
    }

    /**
     * closeDialog only dismisses the current dialog; closeDialogAndReload then also loads the level.
     */
    public void closeDialog(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void closeDialogAndReload(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // loadLevel advances the counter on success, so this moves to the next level rather than
        // reloading the current one.
        loadLevel();
    }
}
