/*
 * Fills a three-column grid with the main categories fetched from the server and reports the
 * outcome to MainActivity. onCreateView builds the empty grid first, then enqueues getcategory. On
 * a success answer the adapter gets the list, MainActivity's category_load flag is set and
 * showDataLoaded() is called; otherwise a failure dialog is raised with a message chosen by
 * connectivity. The pending Call is kept in a field so onDestroyView can cancel it.
 */
package ir.eldevel.shiraztool.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.activity.ActivityCategoryDetails;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.adapter.AdapterCategory;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackCategory;
import ir.eldevel.shiraztool.model.Category;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of the main categories; a tap opens the category at level 1.
 */
public class FragmentCategory extends Fragment {

    private View root_view;
    /**
     * The Call is held only so onDestroyView can cancel it.
     */
    private Call<CallbackCategory> callbackCall;
    private RecyclerView recyclerView;
    private AdapterCategory adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_category, null);
        // The adapter must exist before the request starts, because the response callback writes
        // into it.
        initComponent();
        requestCategory();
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
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setNestedScrollingEnabled(false);
        // The grid starts empty; rows appear only when the answer arrives.
        adapter = new AdapterCategory(getActivity(), new ArrayList<Category>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterCategory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Category obj, int position) {
                // Level 1 is passed for every tap from this grid; the two null arguments are
                // passed unchanged.
                ActivityCategoryDetails.navigate(getActivity(), obj, null, null, 1);
            }
        });
    }

    private void requestCategory() {
        callbackCall = RestAdapter.createAPI().getcategory();
        callbackCall.enqueue(new Callback<CallbackCategory>() {
            @Override
            public void onResponse(Call<CallbackCategory> call, Response<CallbackCategory> response) {
                CallbackCategory resp = response.body();
                // A null body, which Retrofit gives for a non-2xx reply, counts as a failure, and
                // so does any status other than "success".
                if (resp != null && resp.status.equals("success")) {
                    adapter.setItems(resp.categories);
                    MainActivity.getInstance().category_load = true;
                    MainActivity.getInstance().showDataLoaded();
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackCategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // Cancelling in onDestroyView also arrives here. The canceled check stops a
                // failure dialog from appearing for a view that is already gone.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        // When a connection exists, the generic load-failed text is shown; with no active
        // connection, the no-internet text is shown instead.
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
