/*
 * Lists cart lines from item_cart, formatting the unit price and the line total in Locale.US with
 * thousands grouping and no decimals, followed by the currency given at construction. The remove
 * button only reports the tapped Cart to the listener; the adapter does not drop the row itself.
 * The caller changes the data and calls setItems to refresh.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Cart;

import java.util.List;
import java.util.Locale;

/**
 * Active cart lines: name, amount, unit price and line total, with a remove button that calls
 * the listener.
 */
public class AdapterShoppingCart extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to fill the amount, price and total format strings.
     */
    private Context ctx;
    private List<Cart> items;
    private String currency;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Cart obj);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterShoppingCart(Context context, List<Cart> items, String currency) {
        this.ctx = context;
        this.items = items;
        this.currency = currency;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name, amount, price, total;
        public Button bt_remove;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            amount = v.findViewById(R.id.amount);
            price = v.findViewById(R.id.price);
            total = v.findViewById(R.id.total);
            bt_remove = v.findViewById(R.id.bt_remove);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        final Cart c = items.get(position);
        vItem.name.setText(c.product_name);
        // The amount is passed as a format argument to the cart_amount string resource.
        vItem.amount.setText(ctx.getString(R.string.cart_amount, c.amount));
        vItem.price.setText(ctx.getString(R.string.cart_unit_price,
                String.format(Locale.US, "%1$,.0f", c.price_item) + " " + currency));
        // The total is computed at bind time from the stored unit price: 15000 × 3 gives 45000,
        // shown as "45,000", a space and the currency.
        vItem.total.setText(ctx.getString(R.string.cart_line_total,
                String.format(Locale.US, "%1$,.0f", c.price_item * c.amount) + " " + currency));
        // Replaced at each bind so a recycled holder reports the Cart bound now, not the one bound
        // before.
        vItem.bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, c);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Cart> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
