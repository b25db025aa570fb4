/*
 * Binds each item's name and selected flag to a row; a click rewrites the flags in the caller's
 * own list, redraws every row, then calls the listener.
 */
package app.view.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetec.app.R;

import java.util.List;

/**
 * A grid of choices of which one is selected: a click selects the clicked item alone and tells the
 * listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    public final List<SelectableItem> items;
    /**
     * May stay null; clicks still select but tell no one.
     */
    public ItemClickListener listener;

    public ItemAdapter(List<SelectableItem> items) {
        this.items = items;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ItemViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.item_name);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final SelectableItem item = items.get(position);
        holder.name.setText(item.name);
        holder.name.setSelected(item.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SelectableItem other : items) {
                    // Compared by identity, so only the clicked object ends up selected even if
                    // another has the same name.
                    other.selected = other == item;
                }
                // Redraws all rows, which clears the old selection's look.
                notifyDataSetChanged();
                if (listener != null) {
                    // position is the one captured when this row was last bound.
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
