/*
 * RecyclerView adapter that shows each WithdrawItem as one withdraw_item row with its state text,
 * creation date and amount. It reads directly from the list it was given, so changes to that list
 * appear after the next notify call.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltetec.app.R;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder> {

    public List<WithdrawItem> items;

    public WithdrawAdapter(List<WithdrawItem> items) {
        this.items = items;
    }

    /**
     * Caches the three TextViews of one row so binding does not look them up again on each reuse.
     */
    public class WithdrawViewHolder extends RecyclerView.ViewHolder {

        public TextView stateText;
        public TextView createDate;
        public TextView amount;

        public WithdrawViewHolder(View view) {
            super(view);
            this.stateText = view.findViewById(R.id.state_text);
            this.createDate = view.findViewById(R.id.create_date);
            this.amount = view.findViewById(R.id.amount);
        }

    }

    @NonNull
    @Override
    public WithdrawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        return new WithdrawViewHolder(LayoutInflater.from(parent.getContext())
                                              .inflate(R.layout.withdraw_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WithdrawViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        WithdrawItem item = this.items.get(position);
        holder.stateText.setText(item.stateText);
        holder.createDate.setText(item.createDate);
        // amount must be non-null here; toPlainString shows, for example, 12.3 instead of exponent
        // notation for very large or small values.
        holder.amount.setText(item.amount.toPlainString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
