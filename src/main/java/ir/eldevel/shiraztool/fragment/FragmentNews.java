/*
 * Shows the blog posts returned by getblog in a horizontal list built from the item_blog_strip row
 * layout, and tells MainActivity when they arrive. The view is built with an empty adapter, then
 * the request is enqueued. Success fills the adapter, sets news_load and calls showDataLoaded(). A
 * null body, a non-"success" status or a network error raises MainActivity's failure dialog
 * instead. onDestroyView cancels a call that is still in flight.
 */
package ir.eldevel.shiraztool.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.adapter.AdapterBlog;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackBlog;
import ir.eldevel.shiraztool.model.Blog;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The newest blog posts in a horizontal strip. Its load ends the home spinner.
 */
public class FragmentNews extends Fragment {

    private View root_view;
    private Call<CallbackBlog> callbackCall;
    private RecyclerView recyclerView;
    private AdapterBlog adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired before requestBlog runs, since the callback fills this
        // adapter.
        root_view = inflater.inflate(R.layout.fragment_news, null);
        initComponent();
        requestBlog();
        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still running when the view goes would answer into a detached fragment.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }

    private void initComponent() {
        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        // The row layout is chosen here, so the same adapter class can draw posts in a different
        // shape elsewhere.
        adapter = new AdapterBlog(getActivity(), new ArrayList<Blog>(), R.layout.item_blog_strip);
        recyclerView.setAdapter(adapter);
    }

    private void requestBlog() {
        callbackCall = RestAdapter.createAPI().getblog();
        callbackCall.enqueue(new Callback<CallbackBlog>() {
            @Override
            public void onResponse(Call<CallbackBlog> call, Response<CallbackBlog> response) {
                CallbackBlog resp = response.body();
                // Both the null-body and wrong-status cases fall through to onFailRequest.
                if (resp != null && resp.status.equals("success")) {
                    adapter.setItems(resp.blogs);
                    MainActivity.getInstance().news_load = true;
                    MainActivity.getInstance().showDataLoaded();
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackBlog> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancel from onDestroyView reaches onFailure too, and is ignored so no dialog
                // opens.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        // The message depends on whether the device has an active, connected network.
        if (NetworkCheck.isConnect(getActivity())) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    private void showFailedView(int msg) {
        MainActivity.getInstance().showDialogFailed(msg);
    }
}
