/*
 * Read-only RecyclerView adapter that shows a product's attributes as rows of a key text and a
 * value text, one Fani per row, with no click handling.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Fani;

import java.util.List;

/**
 * The product's attributes, one key and value per row.
 */
public class AdapterAttr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. setItems replaces it and rebinds every row, and it must not be null,
     * since getItemCount reads its size.
     */
    private List<Fani> items;

    public AdapterAttr(Context context, List<Fani> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView product_key, product_value;

        public OriginalViewHolder(View v) {
            super(v);
            product_key = v.findViewById(R.id.product_key);
            product_value = v.findViewById(R.id.product_value);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attr, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        // Each row shows product_key and product_value of the item at the same position; a
        // recycled row is overwritten on every bind.
        Fani f = items.get(position);
        vItem.product_key.setText(f.product_key);
        vItem.product_value.setText(f.product_value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Fani> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
