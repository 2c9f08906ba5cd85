/*
 * Shows the featured slides from getslider in a ViewPager whose height is set from Tools before
 * the adapter is attached. Success fills the adapter and calls MainActivity.showDataLoaded()
 * without setting a load flag, unlike the category and news fragments. Failures go to the same
 * failure dialog, with a message picked by connectivity. onDestroyView cancels an unfinished call.
 */
package ir.eldevel.shiraztool.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.adapter.AdapterSlider;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackFeaturedNews;
import ir.eldevel.shiraztool.model.NewsInfo;
import ir.eldevel.shiraztool.utils.NetworkCheck;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home slides loaded from the server, one image per page.
 */
public class FragmentSlider extends Fragment {

    private View root_view;
    private Call<CallbackFeaturedNews> callbackCall;
    private ViewPager viewPager;
    private AdapterSlider adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_slider, null);
        initComponent();
        requestSlider();
        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still running when the view goes would answer into a detached fragment.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }

    private void initComponent() {
        viewPager = root_view.findViewById(R.id.pager);
        // Only the height is changed on the pager's existing layout params, which are then set
        // back, so the width and other values from the layout stay.
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = Tools.getFeaturedNewsImageHeight(getActivity());
        viewPager.setLayoutParams(lp);
        adapter = new AdapterSlider(getActivity(), new ArrayList<NewsInfo>());
        viewPager.setAdapter(adapter);
    }

    private void requestSlider() {
        callbackCall = RestAdapter.createAPI().getslider();
        callbackCall.enqueue(new Callback<CallbackFeaturedNews>() {
            @Override
            public void onResponse(Call<CallbackFeaturedNews> call, Response<CallbackFeaturedNews> response) {
                CallbackFeaturedNews resp = response.body();
                // A null body or a status other than "success" is handled as a failed load.
                if (resp != null && resp.status.equals("success")) {
                    adapter.setItems(resp.news_infos);
                    MainActivity.getInstance().showDataLoaded();
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackFeaturedNews> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // The canceled check keeps a cancel from onDestroyView from opening a failure
                // dialog.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        // The connected case gets the load-failed text; the disconnected case gets the no-internet
        // text.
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
