/*
 * Shows a comparison table in which each row is a String array holding an attribute name and two
 * product values, bound into item_compare. Rows are read by index at bind time, and setItems
 * replaces the whole list and redraws every row.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;

import java.util.List;

/**
 * Compare rows: an attribute key with the first and the second product's value ("-" when one
 * product lacks it).
 */
public class AdapterCompare extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each array needs at least three entries: index 0 is the key, and 1 and 2 are the two values.
     * A shorter array throws when its row is bound.
     */
    private List<String[]> items;

    public AdapterCompare(Context context, List<String[]> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView key, value1, value2;

        public OriginalViewHolder(View v) {
            super(v);
            key = v.findViewById(R.id.key);
            value1 = v.findViewById(R.id.value1);
            value2 = v.findViewById(R.id.value2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compare, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        String[] row = items.get(position);
        vItem.key.setText(row[0]);
        // A null value becomes "-": the row {"Weight", "2 kg", null} shows "2 kg" in the first
        // column and "-" in the second.
        vItem.value1.setText(row[1] != null ? row[1] : "-");
        vItem.value2.setText(row[2] != null ? row[2] : "-");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String[]> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
