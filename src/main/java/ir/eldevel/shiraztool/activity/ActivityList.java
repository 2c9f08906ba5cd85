/*
 * Shared base class for list screens. onCreate runs initToolbar, then initComponent, then
 * requestAction, so a subclass's getTitleRes, createAdapter, createCall and setItems are called in
 * that order. createAdapter runs once, before any response, so subclasses can store their adapter
 * there for setItems. Each load sends a fresh call. A null body or a false result from setItems
 * shows the failed view; an empty adapter after success shows the no-item view. The refresh
 * gesture and the retry button both reload.
 */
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
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A list screen: toolbar with its title and up button, one request whose answer's rows fill the
 * list, pull to refresh, the failed view with retry and the no-item view. T is the answer's type.
 */
public abstract class ActivityList<T> extends AppCompatActivity {

    /**
     * Created in onCreate before initComponent, so subclasses can use it in createAdapter and
     * createCall.
     */
    protected SharedPref sharedPref;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView.Adapter adapter;
    /**
     * The latest request, kept so onDestroy can cancel it.
     */
    private Call<T> callbackCall = null;

    /** The toolbar title. */
    protected abstract int getTitleRes();

    /** The row adapter, empty. */
    protected abstract RecyclerView.Adapter createAdapter();

    /** The request, made again on each load. */
    protected abstract Call<T> createCall();

    /** Sets the answer's rows into the adapter when its status is "success"; says whether it was. */
    protected abstract boolean setItems(T resp);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Must come before initComponent and requestAction, which call subclass hooks that may
        // read sharedPref.
        sharedPref = new SharedPref(this);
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
        actionBar.setTitle(getTitleRes());
    }

    private void initComponent() {
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Called once; the same adapter instance stays attached for every reload.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Pull to refresh sends the request again through the same path as the first load.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAction();
            }
        });
    }

    private void requestAction() {
        // Both overlays are cleared so the list is visible while loading.
        showFailedView(false, "");
        showNoItemView(false);
        swipeProgress(true);
        // A Retrofit call can be executed only once, so a new one is created for each load.
        callbackCall = createCall();
        callbackCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                swipeProgress(false);
                T resp = response.body();
                // setItems runs only with a non-null body. A false result, meaning a status that
                // is not "success", falls through to the failed view.
                if (resp != null && setItems(resp)) {
                    // Checked after setItems, so a successful answer with no rows shows the
                    // no-item view rather than the failed view.
                    if (adapter.getItemCount() == 0) showNoItemView(true);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                swipeProgress(false);
                // A call canceled in onDestroy shows no failed view.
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

    /**
     * The retry listener is set again on each call; it always reloads through requestAction.
     */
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

    /**
     * Swaps the list and the empty-result layout; false restores the list.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending request when the activity is destroyed. Its onFailure then sees
        // isCanceled and shows nothing.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }
}
