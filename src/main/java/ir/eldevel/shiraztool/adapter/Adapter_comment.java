/*
 * Shows a product's comments as rows from item_comment, with the writer's name, the comment text
 * and the creation date copied straight from each Comment. RecyclerView creates holders that look
 * up the three views once, and onBindViewHolder fills them per position. setItems replaces the
 * list and redraws every row.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Comment;

import java.util.List;

/**
 * A product's comments: writer's name, text and date.
 */
public class Adapter_comment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Comment> items;

    public Adapter_comment(Context context, List<Comment> items) {
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        /**
         * detail holds the comment body.
         */
        public TextView name, detail, date;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            detail = v.findViewById(R.id.detail);
            date = v.findViewById(R.id.date);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        Comment c = items.get(position);
        vItem.name.setText(c.name);
        vItem.detail.setText(c.detail);
        // created_at is shown as stored, with no date formatting or locale conversion.
        vItem.date.setText(c.created_at);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Comment> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
