/*
 * Adapter for main categories. Each cell shows the category name and an image loaded through
 * Tools.displaycatimage from the URL built by Constant.getURLimgCategory. Taps on the cell's
 * lyt_parent view go to an optional listener with the category and its position, and setItems
 * replaces the list and redraws every cell.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.model.Category;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.List;

/**
 * Main category cells: image and name.
 */
public class AdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Category> items;
    /**
     * Checked on each tap, so a listener set after binding still receives clicks; with no listener
     * set, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Category obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public AdapterCategory(Context context, List<Category> items) {
        this.ctx = context;
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            name = (TextView) v.findViewById(R.id.name);
            // Clicks are wired to this view rather than to itemView, so the layout needs a view
            // with this id; otherwise setting the click listener in onBindViewHolder throws.
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        final Category c = items.get(position);
        vItem.name.setText(c.cat_name);
        // Category images go through displaycatimage, not through the thumbnail loader used for
        // brands and blog posts.
        Tools.displaycatimage(ctx, vItem.image, Constant.getURLimgCategory(c.cat_image));
        vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, c, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Category> items) {
        // The list must be non-null, since getItemCount reads its size.
        this.items = items;
        notifyDataSetChanged();
    }
}
