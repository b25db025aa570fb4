package com.beltetec.app;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.http.HttpUtil;
import app.ui.AccountLogDataCallback;
import app.ui.AccountLogFinishListener;
import app.ui.WithdrawItem;

/**
 * Withdraw log screen: the user's withdrawals, newest first.
 */
public class AccountLogActivity extends BaseActivity {
    public List<WithdrawItem> withdrawItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_log);
        findViewById(R.id.back_image).setOnClickListener(new AccountLogFinishListener(this));
        RecyclerView withdrawList = findViewById(R.id.withdraw_list);
        // A RecyclerView with no layout manager shows nothing, so one is set before any data
        // arrives.
        withdrawList.setLayoutManager(new LinearLayoutManager(this));
        // The log is fetched again on every onCreate, including when the activity is recreated.
        showLoading();
        HttpUtil.INSTANCE.post2(this, "user/account/log", null, new AccountLogDataCallback(this));
    }
}
