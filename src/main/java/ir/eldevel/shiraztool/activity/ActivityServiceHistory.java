package ir.eldevel.shiraztool.activity;

import android.content.Context;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterServiceHistory;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackServicesStatus;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Servicehistory;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's service requests from getservices.
 */
public class ActivityServiceHistory extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe_refresh;
    private AdapterServiceHistory adapter;
    private Call<CallbackServicesStatus> callbackCall = null;
    private SharedPref sharedPref;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_history);
        sharedPref = new SharedPref(this);
        initToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterServiceHistory(this, new ArrayList<Servicehistory>());
        recyclerView.setAdapter(adapter);

        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAction();
            }
        });
        requestAction();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_service_history);
    }

    private void requestAction() {
        showFailedView(false, "");
        showNoItemView(false);
        swipeProgress(true);
        callbackCall = RestAdapter.createAPI().getservices(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackServicesStatus>() {
            @Override
            public void onResponse(Call<CallbackServicesStatus> call, Response<CallbackServicesStatus> response) {
                CallbackServicesStatus resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    swipeProgress(false);
                    adapter.setItems(resp.servicehistoryList);
                    if (resp.servicehistoryList.size() == 0) showNoItemView(true);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackServicesStatus> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.msg_failed_load_data));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        lyt_failed.setVisibility(show ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.failed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction();
            }
        });
    }

    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        lyt_no_item.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void swipeProgress(final boolean show) {
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }
}
