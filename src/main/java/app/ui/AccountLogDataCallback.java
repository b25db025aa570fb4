/*
 * Fills the withdraw-record list of an AccountLogActivity from a paged response. onSuccess reads
 * data.page.content and turns each element into a WithdrawItem appended to the activity's
 * withdrawItems list. It then binds a new WithdrawAdapter over that same list to the withdraw_list
 * RecyclerView. onFinish hides the loading indicator.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.beltetec.app.AccountLogActivity;
import com.beltetec.app.R;
import com.beltetec.base.ResponseVo;
import com.beltetec.vo.WithdrawVo;

import java.math.RoundingMode;

import app.http.GsonUtil;
import app.http.HttpCallback;

public class AccountLogDataCallback implements HttpCallback {

    private final AccountLogActivity activity;

    public AccountLogDataCallback(AccountLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseVo response) {
        try {
            JsonArray accounts = response.getData()
                .getAsJsonObject("page")
                .getAsJsonArray("content");
            // A missing "content" array returns early without touching the view; a missing "page"
            // object instead throws and lands in the catch below.
            if (accounts == null) {
                return;
            }

            for (JsonElement account : accounts) {
                WithdrawVo vo = GsonUtil.gson.fromJson(account, WithdrawVo.class);
                WithdrawItem item = new WithdrawItem();
                item.stateText = vo.getStateText();
                item.createDate = vo.getCreateDate();
                // Truncates to one decimal place, so 12.37 becomes 12.3; a null amount throws here
                // and abandons the rest of the loop and the adapter setup.
                item.amount = vo.getAmount()
                    .setScale(1, RoundingMode.DOWN);
                // Appended after whatever the list already holds; nothing in this method clears
                // it.
                this.activity.withdrawItems.add(item);
            }
            RecyclerView menuView = activity.findViewById(R.id.withdraw_list);
            RecyclerView.Adapter accountAdapter = new WithdrawAdapter(activity.withdrawItems);
            menuView.setAdapter(accountAdapter);
            accountAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(Throwable t) {

    }

    @Override
    public void onFinish(ResponseVo response) {
        activity.hideLoading();
    }

}
