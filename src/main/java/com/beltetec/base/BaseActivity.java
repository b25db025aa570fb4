/*
 * Base class for the app's activities. It adds a one-second click debounce, loading-dialog
 * helpers, and two fetch-and-show calls that load HTML over HTTP and render it into a reader
 * dialog. showArticle and showColumn each show the loading dialog and request a path carrying the
 * id. On success they store the new dialog in arcDialog, and onFinish hides the loading dialog
 * again. arcDialog is the shared state: closeArticle dismisses it, and onDestroy dismisses it when
 * it is set.
 */
package com.beltetec.base;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.beltetec.app.R;
import com.beltetec.vo.ArticleTypeVo;
import com.beltetec.widget.LoadingDialog;

import app.http.GsonUtil;
import app.http.HttpCallback;
import app.http.HttpUtil;
import app.ui.widget.DialogUtils;
import app.ui.widget.DismissLoadingTask;

public class BaseActivity extends AppCompatActivity {

    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    private long lastClickTime = 0;  // 上次点击的时间
    public Dialog arcDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (arcDialog != null) arcDialog.dismiss();
    }

    /**
     * 是否单击
     */
    public boolean singleClick() {
        // A click is accepted when at least FAST_CLICK_DELAY_TIME ms have passed since the last
        // accepted click, and only then is the time recorded. For example, after a click accepted
        // at T, a click at T+600 is rejected and one at T+1000 is accepted, since 1000 >= 1000.
        // Because lastClickTime starts at 0, the first call passes.
        long nowTime = System.currentTimeMillis();
        if ((nowTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    public void showArticle(final Integer id) {
        showLoading();
        // The id is concatenated into the query string as-is, so a null Integer becomes the text
        // "null".
        HttpUtil.getInstance().get2(this, "home/article/article?id=" + id, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo responseVo) {
                JsonObject data = responseVo.getData();
                ArticleTypeVo articleTypeVo = GsonUtil.fromJson(data.get("article"), ArticleTypeVo.class);
                // Each success replaces arcDialog with a new dialog. An earlier dialog that is
                // still open loses its reference, so onDestroy and closeArticle dismiss only the
                // latest one.
                BaseActivity.this.arcDialog = DialogUtils.showProgressDialog(BaseActivity.this);
                TextView bodyView = (TextView) arcDialog.findViewById(R.id.readerView);
                // The body is HTML, and Html.fromHtml turns it into styled text for the reader
                // view.
                bodyView.setText(Html.fromHtml(articleTypeVo.getBody()));
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onFinish(ResponseVo responseVo) {
                hideLoading();
            }
        });

    }

    public void showColumn(final Integer id) {
        showLoading();
        HttpUtil.getInstance().get2(this, "home/article/articleType?id=" + id, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo responseVo) {
                JsonObject data = responseVo.getData();
                // This follows the same flow as showArticle, but the endpoint is articleType and
                // the object is read from the articleType member of the data.
                ArticleTypeVo articleTypeVo = GsonUtil.fromJson(data.get("articleType"), ArticleTypeVo.class);
                BaseActivity.this.arcDialog = DialogUtils.showProgressDialog(BaseActivity.this);
                TextView bodyView = (TextView) arcDialog.findViewById(R.id.readerView);
                bodyView.setText(Html.fromHtml(articleTypeVo.getBody()));
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onFinish(ResponseVo responseVo) {
                hideLoading();
            }
        });

    }

    /**
     * 文章关闭
     */
    public void closeArticle(View view) {
        arcDialog.dismiss();
    }

    public void showLoading() {
        DialogUtils.showLoading(this, "加载中");
    }

    public void showLoading(String message) {
        DialogUtils.showLoading(this, message);
    }

    public void showLoading(String message, int dismissDelayed) {
        // This creates the LoadingDialog fragment directly under the tag "loading", unlike the
        // other overloads.
        LoadingDialog.newInstance(message).show(getSupportFragmentManager(), "loading");
        // The DismissLoadingTask runs on the main handler after dismissDelayed milliseconds. For
        // example, 2000 hides the dialog after two seconds.
        DialogUtils.mainHandler.postDelayed(new DismissLoadingTask(this), dismissDelayed);
    }

    public void hideLoading() {
        DialogUtils.dismissLoading(this);
    }
}
