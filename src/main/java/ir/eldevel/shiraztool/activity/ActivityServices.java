package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterDevicetype;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.Callbackdevicetype;
import ir.eldevel.shiraztool.model.Devicetype;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The device types that the shop services. Opened by the first home banner.
 */
public class ActivityServices extends AppCompatActivity {

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityServices.class));
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe_refresh;
    private AdapterDevicetype mAdapter;
    private Call<Callbackdevicetype> callbackCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_h3);
        initToolbar();
        initComponent();
        requestAction();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_activity_services);
    }

    private void initComponent() {
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AdapterDevicetype(this, new ArrayList<Devicetype>());
        recyclerView.setAdapter(mAdapter);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAction();
            }
        });
    }

    private void requestAction() {
        showFailedView(false, "");
        showNoItemView(false);
        swipeProgress(true);
        callbackCall = RestAdapter.createAPI().getdevicetype();
        callbackCall.enqueue(new Callback<Callbackdevicetype>() {
            @Override
            public void onResponse(Call<Callbackdevicetype> call, Response<Callbackdevicetype> response) {
                swipeProgress(false);
                Callbackdevicetype resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    mAdapter.setItems(resp.devicetypes);
                    if (resp.devicetypes.size() == 0) showNoItemView(true);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbackdevicetype> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                swipeProgress(false);
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.msg_failed_load_data));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.failed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction();
            }
        });
    }

    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding applies at once and is posted too, so it also follows a show still waiting for layout.
     */
    private void swipeProgress(final boolean show) {
        if (!show) {
            swipe_refresh.setRefreshing(show);
        }
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
