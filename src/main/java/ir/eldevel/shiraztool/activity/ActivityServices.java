/*
 * Lists the device types that the shop services by filling in the ActivityList template. It
 * supplies the title, an adapter, a call to getdevicetype that needs no user id, and the step that
 * copies the response into the adapter.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterDevicetype;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.Callbackdevicetype;
import ir.eldevel.shiraztool.model.Devicetype;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The device types that the shop services. Opened by the first home banner.
 */
public class ActivityServices extends ActivityList<Callbackdevicetype> {

    /**
     * Starts the screen with no extras; the request does not depend on any input.
     */
    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityServices.class));
    }

    private AdapterDevicetype mAdapter;

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_services;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept in a field, so setItems can hand the response's devicetypes to the same adapter the
        // list displays.
        mAdapter = new AdapterDevicetype(this, new ArrayList<Devicetype>());
        return mAdapter;
    }

    @Override
    protected Call<Callbackdevicetype> createCall() {
        return RestAdapter.createAPI().getdevicetype();
    }

    @Override
    protected boolean setItems(Callbackdevicetype resp) {
        // Any status other than "success" returns false without touching the adapter.
        if (!resp.status.equals("success")) return false;
        mAdapter.setItems(resp.devicetypes);
        return true;
    }
}
