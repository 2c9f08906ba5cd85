/*
 * Order history screen on ActivityList. It requests the stored user's orders and shows them in
 * AdapterOrderHistory, with prices in the stored shop currency.
 */
package ir.eldevel.shiraztool.activity;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterOrderHistory;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.shiraztool.model.Orderhistory;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The signed-in user's orders from getorders.
 */
public class ActivityOrderHistory extends ActivityList<CallbackOrderStatus> {

    private AdapterOrderHistory adapter;

    @Override
    protected int getTitleRes() {
        return R.string.title_order_history;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The currency is read once from the stored Info when the adapter is created; it does not
        // change on refresh.
        adapter = new AdapterOrderHistory(this, new ArrayList<Orderhistory>(), sharedPref.getInfoData().currency);
        return adapter;
    }

    @Override
    protected Call<CallbackOrderStatus> createCall() {
        // Sends the stored user id; sharedPref is set by the base class before this runs.
        return RestAdapter.createAPI().getorders(sharedPref.getuserid());
    }

    @Override
    protected boolean setItems(CallbackOrderStatus resp) {
        // A status other than "success" returns false and leads to the failed view; otherwise the
        // order list replaces the rows.
        if (!resp.status.equals("success")) return false;
        adapter.setItems(resp.orderhistoryList);
        return true;
    }
}
