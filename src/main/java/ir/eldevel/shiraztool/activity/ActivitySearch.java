/*
 * Searches products by the trimmed text of a field and lists the results. A progress bar, a
 * no-results layout and a failure layout with retry surround the request. The search button, the
 * keyboard's search action and the retry button all lead to searchAction, which checks the query,
 * clears the previous state and results, and then calls requestSearch. requestSearch sends the
 * query with the stored user id through Retrofit; its callback hides the progress bar and either
 * fills the adapter or goes to onFailRequest, which picks the failure message by connectivity.
 * Tapping a result or its image opens that product's detail screen.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterProduct;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProduct;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Product;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds products by a part of their name; a result opens its product page.
 */
public class ActivitySearch extends AppCompatActivity {

    /**
     * Needs no extras, since the screen reads nothing from its intent.
     */
    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySearch.class));
    }

    /**
     * The views and the adapter are bound once in initComponent and reused for every search;
     * sharedPref supplies the user id sent with each query.
     */
    private EditText et_search;
    private RecyclerView recyclerView;
    private ProgressBar progress_bar;
    private AdapterProduct mAdapter;
    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // sharedPref must exist before any search runs, because requestSearch reads the user id
        // from it.
        sharedPref = new SharedPref(this);
        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar passed on the line above, so the calls below
        // depend on setSupportActionBar running first.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_activity_search);
    }

    private void initComponent() {
        et_search = findViewById(R.id.et_search);
        progress_bar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on an empty list and is refilled for each search through
        // resetListData and insertData.
        mAdapter = new AdapterProduct(this, recyclerView, new ArrayList<Product>(), 0);
        recyclerView.setAdapter(mAdapter);

        // In the search results both the row and the image open the product page.
        mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Product obj, int pos) {
                openProduct(obj);
            }
        });
        // This overload takes the Onimageclicklistenr type, a different listener type from the row
        // listener set above.
        mAdapter.setOnItemClickListener(new AdapterProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View v, Product obj, int pos) {
                openProduct(obj);
            }
        });

        ((ImageButton) findViewById(R.id.bt_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchAction();
            }
        });
        // The keyboard's search action runs the same path as the search button, and returning true
        // consumes it; any other action returns false, so the system's default handling still
        // runs.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only the product id and its three category ids come from the result; the 0L, 0L, empty
     * string and false are fixed values for the remaining parameters of
     * ActivityProductDetails.navigate.
     */
    private void openProduct(Product obj) {
        ActivityProductDetails.navigate(ActivitySearch.this, obj.id, 0L, 0L, "", false, obj.maincat_id,
                obj.subcat_id, obj.lastcat_id);
    }

    /**
     * Reached from the search button, the keyboard action and the retry button. It reads the field
     * afresh each time, so a retry after editing the text searches the new text.
     */
    private void searchAction() {
        final String query = et_search.getText().toString().trim();
        // A blank or whitespace-only query, such as "   " trimmed to "", sets an error on the
        // field and sends no request.
        if (TextUtils.isEmpty(query)) {
            et_search.setError("عبارت جستجو را وارد کنید");
            return;
        }
        // Both status layouts are hidden and the list is cleared before the request, so results or
        // messages from an earlier search do not stay on screen while the progress bar shows.
        showFailedView(false, "");
        showNoItemView(false);
        mAdapter.resetListData();
        progress_bar.setVisibility(View.VISIBLE);
        requestSearch(query);
    }

    private void requestSearch(final String query) {
        // Retrofit on Android delivers enqueue callbacks on the main thread, so both branches can
        // change views directly.
        RestAdapter.createAPI().search(query, sharedPref.getuserid()).enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                progress_bar.setVisibility(View.GONE);
                CallbackProduct resp = response.body();
                // Retrofit gives a body only for a successful HTTP response, so resp is null on a
                // server error. A non-null body counts only when its status is exactly "success".
                if (resp != null && resp.status.equals("success")) {
                    mAdapter.insertData(resp.products);
                    // Zero products counts as a success, not a failure: a query that matches
                    // nothing leaves the list empty and shows the no-item layout.
                    if (resp.products.size() == 0) showNoItemView(true);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                progress_bar.setVisibility(View.GONE);
                // A cancelled call ends silently. Any other failure, such as a timeout or no
                // network, shows the failure layout.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        // The message depends on connectivity at the moment of failure: a general load error when
        // connected, and the no-internet text otherwise.
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.msg_failed_load_data));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Shows the list or the failure layout, never both. The message text is set in either case,
     * and the retry button is rewired on each call to run searchAction with the field's current
     * text.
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
                searchAction();
            }
        });
    }

    /**
     * Shows the list or the no-item layout. The failure layout is not touched here, so callers
     * hide it themselves first, as searchAction does.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, and the event is consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
