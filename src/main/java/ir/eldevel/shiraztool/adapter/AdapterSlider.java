/*
 * Feeds a ViewPager with home slides, one page per NewsInfo, inflating item_slider and loading the
 * slider_image through the news image URL. Each page view is added to the container, used as its
 * own key, and then removed in destroyItem. Pages have no click handling.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.model.NewsInfo;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.List;

/**
 * Home slides: one image per page.
 */
public class AdapterSlider extends PagerAdapter {

    private Context ctx;
    private List<NewsInfo> items;

    public AdapterSlider(Context context, List<NewsInfo> items) {
        this.ctx = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_slider, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        // The image is chosen by position when the page is created, so a page shows the list entry
        // it was built from.
        Tools.displayImageThumbnail(ctx, image, Constant.getURLimgNews(items.get(position).slider_image), 0.5f);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Swaps the list and tells the pager the count may have changed.
     */
    public void setItems(List<NewsInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
