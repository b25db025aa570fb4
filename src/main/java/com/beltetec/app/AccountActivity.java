package com.beltetec.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.base.BaseActivity;
import com.beltetec.base.ResponseVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.http.DialogUtil;
import app.http.HttpCallback;
import app.http.HttpUtil;
import app.ui.AccountDataCallback;
import app.ui.AccountFinishListener;
import app.ui.AccountLogClickListener;
import app.ui.ArticleClickListener;
import app.ui.WithdrawCodeClickListener;
import app.view.grid.SelectableItem;

/**
 * Withdraw screen: the balance, the withdraw options (the first selected), the withdraw button with
 * its countdown, the withdraw log and the withdraw rules.
 */
public class AccountActivity extends BaseActivity {
    /**
     * withdraw reads the selected flags of these items. An empty list or no selection sends the
     * request with no configId.
     */
    public ArrayList<SelectableItem> configItems = new ArrayList<>();
    public JsonArray configs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findViewById(R.id.back_image).setOnClickListener(new AccountFinishListener(this));
        findViewById(R.id.withdraw_log).setOnClickListener(new AccountLogClickListener(this));
        findViewById(R.id.withdraw_rule).setOnClickListener(new ArticleClickListener(this));
        ImageView withdrawButton = findViewById(R.id.withdraw_button);
        TextView countdownText = findViewById(R.id.countdown_text);
        withdrawButton.setOnClickListener(new WithdrawCodeClickListener(this, withdrawButton, countdownText));
        // The first load starts only after all click listeners are attached.
        loadAccount();
    }

    /** Asks the server for the balance and the withdraw options. */
    public void loadAccount() {
        showLoading();
        HttpUtil.INSTANCE.post2(this, "user/account/get", null, new AccountDataCallback(this));
    }

    /** Asks for a withdrawal of the selected option; the server's answer is shown and the balance reloaded. */
    public void withdraw() {
        JsonObject data = new JsonObject();
        for (SelectableItem item : configItems) {
            // addProperty replaces the key, so if several items were selected the last one wins. A
            // null id is sent as JSON null.
            if (item.selected) data.addProperty("configId", item.id);
        }
        // Both failure callbacks do nothing, so a failed withdrawal shows no message and does not
        // reload the balance.
        HttpUtil.INSTANCE.post2(this, "user/account/withdraw", data, new HttpCallback() {
            @Override
            public void onSuccess(ResponseVo response) {
                DialogUtil.showMessage(AccountActivity.this, response.getMessage());
                // The balance is reloaded so it reflects the withdrawal.
                loadAccount();
            }

            @Override
            public void onFailed(Throwable t) {
            }

            @Override
            public void onFinish(ResponseVo response) {
            }
        });
    }
}
