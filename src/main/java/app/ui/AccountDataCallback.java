/*
 * Handles a successful account response by showing the balance and building a three-column grid of
 * selectable config items on the AccountActivity. onSuccess reads the "account", "balance" and
 * "configs" members of the response data. It writes the configs array and the new item list onto
 * the activity's own fields, then attaches a fresh ItemAdapter over that list. onFinish hides the
 * activity's loading indicator.
 */
package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beltetec.app.AccountActivity;
import com.beltetec.app.R;
import com.beltetec.base.ResponseVo;
import com.beltetec.vo.AccountConfigVo;
import com.beltetec.vo.AccountVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import app.util.TextHelper;
import app.http.GsonUtil;
import app.http.HttpCallback;
import app.view.grid.ItemAdapter;
import app.view.grid.ItemClickListener;
import app.view.grid.SelectableItem;

public class AccountDataCallback implements HttpCallback {

    private final AccountActivity activity;

    public AccountDataCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseVo response) {
        JsonObject data = response.getData();
        AccountVo account = GsonUtil.fromJson(data.get("account"), AccountVo.class);
        // A missing "balance" member makes data.get return null and this call throw, so the
        // response must carry it.
        BigDecimal balance = data.get("balance")
            .getAsBigDecimal();

        TextView tv = this.activity.findViewById(R.id.balance_amount);
        // RoundingMode.DOWN truncates toward zero, so 12.345 shows as ≈12.34元 and -1.239 as
        // ≈-1.23元; toPlainString keeps large values out of exponent notation.
        tv.setText(TextHelper.newBuilder("≈")
                           .append(balance.setScale(2, RoundingMode.DOWN)
                                       .toPlainString())
                           .append("元")
                           .toString());

        // Both activity fields are replaced on each success, so items from an earlier response are
        // dropped rather than merged.
        activity.configItems = new ArrayList<>();
        activity.configs = response.getData()
            .getAsJsonArray("configs");
        // i only guards the first pass: it becomes 1 after the first element, so only the first
        // config item starts selected; with an empty configs array no item is selected.
        int i = 0;
        for (JsonElement element : activity.configs) {
            AccountConfigVo vo = GsonUtil.gson.fromJson(element, AccountConfigVo.class);
            SelectableItem item = new SelectableItem(vo.getName());
            item.id = vo.getId();
            if (i == 0) {
                item.selected = true;
                i++;
            }
            activity.configItems.add(item);
        }

        RecyclerView selected_view = activity.findViewById(R.id.selectable_item_view);
        // Three items per row.
        selected_view.setLayoutManager(new GridLayoutManager(activity, 3));
        ItemAdapter adapter = new ItemAdapter(activity.configItems);
        adapter.listener = new ItemClickListener() {
        };
        selected_view.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(Throwable t) {

    }

    @Override
    public void onFinish(ResponseVo response) {
        activity.hideLoading();
    }

}
