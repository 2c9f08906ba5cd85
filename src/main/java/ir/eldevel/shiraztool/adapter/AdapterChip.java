/*
 * Binds a list of items of any type to chip rows built from item_category_chip, asking the
 * subclass for each chip's text and forwarding each tap to the subclass with the bound item. The
 * list is held by reference and read at bind time, so setItems swaps it and redraws every row.
 * RecyclerView calls onCreateViewHolder once per recycled view, then onBindViewHolder for each
 * visible position.
 */
package ir.eldevel.shiraztool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;

import java.util.List;

/**
 * Name chips (item_category_chip); a subclass gives each item's name and passes a tap to its listener.
 */
public abstract class AdapterChip<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private List<T> items;

    public AdapterChip(List<T> items) {
        this.items = items;
    }

    protected abstract String getName(T obj);

    protected abstract void onChipClick(View view, T obj);

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_chip, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        // Captured as final so the click listener below reports the item bound now; rebinding a
        // recycled holder sets a new listener that replaces the old one.
        final T c = items.get(position);
        vItem.name.setText(getName(c));
        vItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChipClick(view, c);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
