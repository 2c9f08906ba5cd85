/*
 * Lists past orders as rows from item_order_history, each field prefixed by a fixed Persian label,
 * with the order total followed by a currency string supplied at construction. The currency stays
 * fixed for the adapter's life; setItems swaps only the order list and redraws all rows.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Orderhistory;

import java.util.List;

/**
 * Order rows: code, date, total with the shop's currency, status.
 */
public class AdapterOrderHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Orderhistory> items;
    /**
     * Appended directly after total_fees with no separator and no number formatting, unlike the
     * product and cart rows.
     */
    private String currency;

    public AdapterOrderHistory(Context context, List<Orderhistory> items, String currency) {
        this.items = items;
        this.currency = currency;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView code, date, total, status;

        public OriginalViewHolder(View v) {
            super(v);
            code = (TextView) v.findViewById(R.id.code);
            date = (TextView) v.findViewById(R.id.date);
            total = (TextView) v.findViewById(R.id.total);
            status = (TextView) v.findViewById(R.id.status);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        Orderhistory o = items.get(position);
        // Each line is the label plus the raw field value; nothing is formatted here.
        vItem.code.setText("کد سفارش : " + o.code);
        vItem.date.setText("تاریخ : " + o.created_at);
        vItem.total.setText("مبلغ کل : " + o.total_fees + currency);
        vItem.status.setText("وضعیت : " + o.status);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Orderhistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
