/*
 * Shows messages as rows from item_notification, with title, text and creation date taken straight
 * from each Notification. RecyclerView inflates a holder once per recycled view, and
 * onBindViewHolder fills its three fields. setItems replaces the list and rebinds all rows.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Notification;

import java.util.List;

/**
 * Message rows: title, text, date.
 */
public class AdapterNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Notification> items;

    public AdapterNotification(Context context, List<Notification> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated view, so binding does no view lookups.
         */
        public TextView title, text, date;

        public OriginalViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            text = (TextView) v.findViewById(R.id.text);
            date = (TextView) v.findViewById(R.id.date);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        Notification n = items.get(position);
        vItem.title.setText(n.title);
        vItem.text.setText(n.text);
        // created is shown as stored, with no date formatting.
        vItem.date.setText(n.created);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Notification> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
