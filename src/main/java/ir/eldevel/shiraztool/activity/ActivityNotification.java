/*
 * Notification list screen on ActivityList. It requests notifications for the stored user id and
 * fills AdapterNotification with them.
 */
package ir.eldevel.shiraztool.activity;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterNotification;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackNotification;
import ir.eldevel.shiraztool.model.Notification;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The messages for the signed-in user (or for everyone) from getnotification.
 */
public class ActivityNotification extends ActivityList<CallbackNotification> {

    private AdapterNotification adapter;

    @Override
    protected int getTitleRes() {
        return R.string.title_notification;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new AdapterNotification(this, new ArrayList<Notification>());
        return adapter;
    }

    @Override
    protected Call<CallbackNotification> createCall() {
        // sharedPref is already set by the base class before this is called.
        return RestAdapter.createAPI().getnotification(sharedPref.getuserid());
    }

    @Override
    protected boolean setItems(CallbackNotification resp) {
        // A status other than "success" returns false, which makes the base class show the failed
        // view.
        if (!resp.status.equals("success")) return false;
        adapter.setItems(resp.notif);
        return true;
    }
}
