/*
 * Feeds a ViewPager with one page per product image, inflating item_product_image for each and
 * loading the image URL built from the entry's name field. Pages are plain Views. instantiateItem
 * adds the view to the container and returns it as the page key, isViewFromObject matches by
 * identity, and destroyItem removes the same view. Taps on a page report the image entry and its
 * position to an optional listener.
 */
package ir.eldevel.shiraztool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.model.ProductImage;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.List;

/**
 * One page per product image, for the product slider and the full-screen viewer.
 */
public class AdapterProductImage extends PagerAdapter {

    /**
     * Used as the inflater and image-loading context for every page.
     */
    private Activity act;
    private List<ProductImage> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ProductImage obj, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdapterProductImage(Activity activity, List<ProductImage> items) {
        this.act = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<ProductImage> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ProductImage o = items.get(position);
        View v = LayoutInflater.from(act).inflate(R.layout.item_product_image, container, false);
        ImageView image = v.findViewById(R.id.image);
        Tools.displayImageThumbnail(act, image, Constant.getURLimgProduct(o.name), 0.5f);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, o, position);
                }
            }
        });
        // The pager expects the page to be attached here; returning the view without adding it
        // would leave the page blank.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
