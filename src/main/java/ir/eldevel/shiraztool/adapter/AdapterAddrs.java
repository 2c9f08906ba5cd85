/*
 * RecyclerView adapter that shows each saved address as a single text row and reports a tap on a
 * row to an optional listener, passing the tapped Address.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Address;

import java.util.List;

/**
 * One row per saved address of the user.
 */
public class AdapterAddrs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied; setItems swaps in a new list and redraws every
     * row.
     */
    private List<Address> items;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Address obj);
    }

    /**
     * The listener can be set after rows are bound, because each click reads the field when the
     * tap happens; with no listener set, a tap does nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterAddrs(Context context, List<Address> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView address;

        public OriginalViewHolder(View v) {
            super(v);
            address = (TextView) v.findViewById(R.id.address);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated from the parent view's context.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        // The Address is captured at each bind, so a recycled row reports the item it was last
        // bound to.
        final Address c = items.get(position);
        vItem.address.setText(c.address);
        vItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, c);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since the count is its size.
        return items.size();
    }

    public void setItems(List<Address> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
