/*
 * Lists the signed-in user's service requests by filling in the ActivityList template: the title,
 * the adapter, the Retrofit call built with the inherited sharedPref's user id, and the step that
 * moves a response into the adapter.
 */
package ir.eldevel.shiraztool.activity;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterServiceHistory;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackServicesStatus;
import ir.eldevel.shiraztool.model.Servicehistory;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The signed-in user's service requests from getservices.
 */
public class ActivityServiceHistory extends ActivityList<CallbackServicesStatus> {

    private AdapterServiceHistory adapter;

    @Override
    protected int getTitleRes() {
        return R.string.title_service_history;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is created empty and kept in a field, so setItems can refill this same
        // instance when the response arrives.
        adapter = new AdapterServiceHistory(this, new ArrayList<Servicehistory>());
        return adapter;
    }

    @Override
    protected Call<CallbackServicesStatus> createCall() {
        return RestAdapter.createAPI().getservices(sharedPref.getuserid());
    }

    @Override
    protected boolean setItems(CallbackServicesStatus resp) {
        // Any status other than "success" returns false and leaves the list unchanged, telling
        // ActivityList that the response was not usable.
        if (!resp.status.equals("success")) return false;
        adapter.setItems(resp.servicehistoryList);
        return true;
    }
}
