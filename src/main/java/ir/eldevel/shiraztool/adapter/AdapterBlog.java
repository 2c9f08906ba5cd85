/*
 * Adapter for blog posts whose row layout is chosen by the caller, so the same class serves a full
 * list and a compact strip. Each bind sets the title, sets the detail text only if the inflated
 * layout has a detail view, and loads the post image from the URL built by Constant.getURLimgBlog.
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
import ir.eldevel.shiraztool.model.Blog;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.List;

/**
 * Blog posts: image and title, and the text where the row layout has a detail view
 * (item_blog for the full list; item_blog_strip for the home strip has none).
 */
public class AdapterBlog extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Blog> items;
    /**
     * A layout resource id inflated for every row. All rows of one adapter use the same layout,
     * because getItemViewType is not overridden.
     */
    private int layout;

    public AdapterBlog(Context context, List<Blog> items, int layout) {
        this.ctx = context;
        this.items = items;
        this.layout = layout;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, detail;

        public OriginalViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
            // findViewById returns null when the chosen layout has no view with this id, and
            // onBindViewHolder checks for that null before setting the detail.
            detail = (TextView) v.findViewById(R.id.detail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder vItem = (OriginalViewHolder) holder;
        Blog b = items.get(position);
        vItem.title.setText(b.title);
        if (vItem.detail != null) vItem.detail.setText(b.detail);
        // The post's image name is turned into a full URL before it is passed to the loader.
        Tools.displayImageThumbnail(ctx, vItem.image, Constant.getURLimgBlog(b.image), 0.5f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Blog> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
