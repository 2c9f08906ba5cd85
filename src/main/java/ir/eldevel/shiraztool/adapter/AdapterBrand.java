/*
 * Adapter for brand items. Each row shows the brand's name and an image loaded from the URL built
 * by Constant.getURLimgBrand, and a tap passes the brand and its position to an optional listener.
 * setItems replaces the list, turning a null list into an empty one, and redraws all rows.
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
import ir.eldevel.shiraztool.model.Brand;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand chips: image and name.
 */
public class AdapterBrand extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Brand> items;
    /**
     * Read when a tap happens, so it can be set after rows are bound; while it is null, taps are
     * ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Brand obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterBrand(Context context, List<Brand> items) {
        this.ctx = context;
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        // The brand and the position are captured at bind time, so the listener receives the
        // position the row had when it was last bound.
        final Brand b = items.get(position);
        vItem.name.setText(b.brand_name);
        Tools.displayImageThumbnail(ctx, vItem.image, Constant.getURLimgBrand(b.brand_image), 0.5f);
        vItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, b, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The server sends no brand list when there are none; that shows as an empty list.
     */
    public void setItems(List<Brand> items) {
        // Without this check, getItemCount would throw on size(). The list passed to the
        // constructor gets no such check, so it must be non-null.
        this.items = items != null ? items : new ArrayList<Brand>();
        notifyDataSetChanged();
    }
}
