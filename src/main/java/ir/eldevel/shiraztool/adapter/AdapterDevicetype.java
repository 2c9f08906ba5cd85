/*
 * Lists device types as single-line rows from item_devicetype, showing only each entry's name
 * field. The list reference is kept and read on each bind, and setItems swaps it and calls
 * notifyDataSetChanged so every row rebinds.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Devicetype;

import java.util.List;

/**
 * Serviced device types: name rows.
 */
public class AdapterDevicetype extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not copied, so changes the owner makes to this list show only after a notify call such as
     * the one in setItems.
     */
    private List<Devicetype> items;

    public AdapterDevicetype(Context context, List<Devicetype> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public OriginalViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devicetype, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        // The name is read at bind time, so a renamed entry appears once its row is rebound.
        vItem.name.setText(items.get(position).name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Devicetype> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
