/*
 * Shows a paged product list in which each row carries the name, a thumbnail, prices in the shop
 * currency and, when the product is in the local cart, the amount there. Null entries in the list
 * are drawn as a progress row, and paging relies on them. A scroll listener asks for the next page
 * when the last row shows, and setLoading appends the spinner. insertData or setLoaded then
 * removes the spinner and clears the loading flag so the next request can fire. The currency and
 * the database handle come from the Context given to the constructor.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Info;
import ir.eldevel.shiraztool.model.Product;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.List;
import java.util.Locale;

/**
 * Product rows with the amount already in the active cart. A null item is the progress row that
 * setLoading adds while the next page loads.
 */
public class AdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; a null list entry maps to VIEW_PROG.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;

    private Context ctx;
    private List<Product> items;
    private DatabaseHandler db;
    /**
     * Read once in the constructor, so a currency change shows only in a new adapter.
     */
    private Info info;
    /**
     * Set when onLoadMore fires or setLoading adds a progress row, and cleared by setLoaded. While
     * it is true the scroll listener requests no page.
     */
    private boolean loading = false;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Receives taps on the image alone; the whole-row tap goes to mOnItemClickListener.
     */
    private Onimageclicklistenr mOnimageclicklistenr;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj, int position);
    }

    public interface Onimageclicklistenr {
        void onItemClick(View view, Product obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * An overload of the setter above; the type of the listener passed decides which field is set.
     */
    public void setOnItemClickListener(final Onimageclicklistenr mImageClickListener) {
        this.mOnimageclicklistenr = mImageClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public AdapterProduct(Context context, RecyclerView view, List<Product> items, int type) {
        this.ctx = context;
        this.items = items;
        this.db = new DatabaseHandler(context);
        this.info = new SharedPref(context).getInfoData();
        // Registers the scroll listener on the given RecyclerView, so that view must use a
        // LinearLayoutManager or a subclass of it, or the cast in the listener fails.
        lastItemViewDetector(view);
    }

    /**
     * The row layout; the strips override it with their narrow card.
     */
    protected int rowLayout() {
        return R.layout.item_product;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name, price, price_strike, amount;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
            price_strike = v.findViewById(R.id.price_strike);
            amount = v.findViewById(R.id.amount);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout(), parent, false);
            return new OriginalViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
        return new ProgressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress rows have nothing to bind.
        if (!(holder instanceof OriginalViewHolder)) return;
        final Product p = items.get(position);
        OriginalViewHolder vh = (OriginalViewHolder) holder;
        vh.name.setText(p.name);
        Tools.displayImageThumbnail(ctx, vh.image, Constant.getURLimgProduct(p.image), 0.5f);

        // Prices as the product page shows them: the old price struck through when above 0, and
        // no price at all when it is 0 or less.
        vh.price.setText(String.format(Locale.US, "%1$,.0f", p.price) + " " + info.currency);
        if (p.price_discount > 0.00) {
            // Uses the same format as the price, so 1250000.0 shows as "1,250,000", a space and
            // the currency. The strike-through flag is OR-ed into the existing paint flags so the
            // others are kept.
            vh.price_strike.setText(String.format(Locale.US, "%1$,.0f", p.price_discount) + " " + info.currency);
            vh.price_strike.setPaintFlags(vh.price_strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.price_strike.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than cleared, because a recycled holder may still carry a previous
            // product's struck price.
            vh.price_strike.setVisibility(View.GONE);
        }
        if (p.price <= 0) {
            vh.price.setText("");
            vh.price_strike.setText("");
        }

        // One database lookup per bind; a null result means the product is not in the cart, and
        // the amount label is hidden.
        Cart cart = db.getCart(p.id);
        if (cart != null) {
            vh.amount.setText(ctx.getString(R.string.in_cart_amount, cart.amount));
            vh.amount.setVisibility(View.VISIBLE);
        } else {
            vh.amount.setVisibility(View.GONE);
        }

        vh.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, p, position);
                }
            }
        });
        vh.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnimageclicklistenr != null) {
                    mOnimageclicklistenr.onItemClick(view, p, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This mapping is what makes the null added by setLoading show as a spinner.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Appends a page, dropping the progress row first.
     */
    public void insertData(List<Product> items) {
        // Removing the progress row first makes positionStart point just past the last real
        // product. For example, 20 products plus a spinner gives 20, and a new page of 20 is
        // announced at positions 20 onward.
        setLoaded();
        int positionStart = getItemCount();
        // Adds to the same list object passed to the constructor; the parameter shadows the field,
        // so items.size() below is the size of the new page.
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void setLoaded() {
        loading = false;
        // Removes the null progress entries and notifies each removal by index, so the spinner row
        // animates out.
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // On an empty list no spinner is added and loading stays unchanged.
        if (getItemCount() != 0) {
            this.items.add(null);
            // Notified at the new last index; for example, 20 products puts the spinner at index
            // 20.
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        // Clears the list object the constructor received, so the caller's list is emptied too.
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Fires onLoadMore once the last row comes into view, with the number of full pages held.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips while a page is pending or when no listener is set, so only one request
                // fires per arrival at the bottom.
                if (loading || onLoadMoreListener == null) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPos = layoutManager.findLastVisibleItemPosition();
                // Triggers when the final position, progress row included, is visible.
                if (lastPos == getItemCount() - 1) {
                    // Set before calling out so that further scroll events during the request do
                    // not fire again; only setLoaded clears it.
                    loading = true;
                    // Integer division gives the count of full pages held; with 20 per request,
                    // both 40 and 45 rows give 2.
                    onLoadMoreListener.onLoadMore(getItemCount() / Constant.PRODUCT_PER_REQUEST);
                }
            }
        });
    }

}
