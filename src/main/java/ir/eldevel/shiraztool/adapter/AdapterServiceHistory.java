/*
 * Lists service requests as rows from item_service_history, showing each of the four fields after
 * a fixed Persian label. The list reference is stored and read at bind time; setItems swaps it and
 * redraws all rows.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Servicehistory;

import java.util.List;

/**
 * Service request rows: code, date, address, status.
 */
public class AdapterServiceHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, and positions index straight into it, so it must stay non-null and must
     * not change size without a notify call.
     */
    private List<Servicehistory> items;

    public AdapterServiceHistory(Context context, List<Servicehistory> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView code, date, address, status;

        public OriginalViewHolder(View v) {
            super(v);
            code = (TextView) v.findViewById(R.id.code);
            date = (TextView) v.findViewById(R.id.date);
            address = (TextView) v.findViewById(R.id.address);
            status = (TextView) v.findViewById(R.id.status);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_history, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        Servicehistory s = items.get(position);
        // Each value is concatenated raw after its label; a null field shows as the text "null",
        // as Java string concatenation renders it.
        vItem.code.setText("کد درخواست : " + s.code);
        vItem.date.setText("تاریخ : " + s.created_at);
        vItem.address.setText("آدرس : " + s.address);
        vItem.status.setText("وضعیت : " + s.status);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Servicehistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
