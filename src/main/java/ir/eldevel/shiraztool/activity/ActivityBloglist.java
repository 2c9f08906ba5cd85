/*
 * Blog list screen built on ActivityList. The base class calls createAdapter once, then createCall
 * on each load, and passes each response body to setItems.
 */
package ir.eldevel.shiraztool.activity;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterBlog;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackBlog;
import ir.eldevel.shiraztool.model.Blog;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Every blog post: image, title and text. Opened by "see all" on the home screen.
 */
public class ActivityBloglist extends ActivityList<CallbackBlog> {

    /**
     * Kept as a field so setItems can reach the concrete adapter's setItems; the base class holds
     * only a RecyclerView.Adapter.
     */
    private AdapterBlog mAdapter;

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_bloglist;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        mAdapter = new AdapterBlog(this, new ArrayList<Blog>(), R.layout.item_blog);
        return mAdapter;
    }

    @Override
    protected Call<CallbackBlog> createCall() {
        return RestAdapter.createAPI().getblog();
    }

    @Override
    protected boolean setItems(CallbackBlog resp) {
        // Returning false makes the base class show the failed view instead of the rows.
        if (!resp.status.equals("success")) return false;
        mAdapter.setItems(resp.blogs);
        return true;
    }
}
