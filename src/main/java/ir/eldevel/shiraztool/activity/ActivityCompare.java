/*
 * Compares a product passed in the intent with a second product the user finds by search. A search
 * fills a product list; tapping a result stores its id in second_id and asks the server to compare
 * the two. The answer holds both products, which fill the name and price labels and a table of
 * attribute rows. second_id is the shared state that decides whether retry repeats the search or
 * the comparison. The progress bar and the failed and no-item views are reused by both requests.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterCompare;
import ir.eldevel.shiraztool.adapter.AdapterProduct;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProduct;
import ir.eldevel.shiraztool.connection.callbacks.Callbackcompare;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Compare;
import ir.eldevel.shiraztool.model.Fani;
import ir.eldevel.shiraztool.model.Info;
import ir.eldevel.shiraztool.model.Product;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Compares one product with a second one that the user searches for and picks: names, prices and
 * every attribute side by side.
 */
public class ActivityCompare extends AppCompatActivity {

    /**
     * Intent extra key, written by navigate and read in onCreate.
     */
    private static final String EXTRA_OBJ = "key.EXTRA_OBJ";

    private Compare compare;
    private SharedPref sharedPref;
    private Info info;
    private EditText et_search;
    private ProgressBar progress_bar;
    private RecyclerView recyclerView;
    private AdapterProduct mAdapter;
    private View lyt_compare;
    private AdapterCompare adapterCompare;
    /**
     * Id of the picked second product, or null while only search results are shown. It is set by a
     * result tap, cleared by a new search, and read by retry.
     */
    private String second_id = null;

    /**
     * The Compare travels as a Serializable extra, which is why onCreate reads it back with
     * getSerializableExtra and a cast.
     */
    public static void navigate(Activity activity, Compare obj) {
        Intent i = new Intent(activity, ActivityCompare.class);
        i.putExtra(EXTRA_OBJ, obj);
        activity.startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        // Assumes the activity was opened through navigate. Without the extra, compare is null and
        // initComponent fails on compare.name.
        compare = (Compare) getIntent().getSerializableExtra(EXTRA_OBJ);
        sharedPref = new SharedPref(this);
        // Loaded once; displayCompare appends its currency to both prices.
        info = sharedPref.getInfoData();
        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_activity_compare);
    }

    private void initComponent() {
        ((TextView) findViewById(R.id.name)).setText(compare.name);
        ((TextView) findViewById(R.id.catname)).setText(compare.catname);
        et_search = (EditText) findViewById(R.id.et_search);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        lyt_compare = findViewById(R.id.lyt_compare);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AdapterProduct(this, recyclerView, new ArrayList<Product>(), 0);
        recyclerView.setAdapter(mAdapter);
        // Picking a result compares it with the first product.
        mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {
                // The compare call takes the id as a String, so the numeric product id is
                // converted here.
                second_id = String.valueOf(obj.id);
                requestCompare();
            }
        });

        RecyclerView recyclerViewAttr = (RecyclerView) findViewById(R.id.recyclerViewAttr);
        recyclerViewAttr.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAttr.setNestedScrollingEnabled(false);
        adapterCompare = new AdapterCompare(this, new ArrayList<String[]>());
        recyclerViewAttr.setAdapter(adapterCompare);

        ((Button) findViewById(R.id.bt_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A query that is blank after trimming (for example "   ") only marks the field
                // with an error; no request is sent.
                if (et_search.getText().toString().trim().equals("")) {
                    et_search.setError(getString(R.string.search_empty));
                } else {
                    // Cleared before searching so that a failure in this search makes retry repeat
                    // the search, not an earlier comparison.
                    second_id = null;
                    requestSearch();
                }
            }
        });
    }

    private void requestSearch() {
        // Clears the old failed, no-item and comparison views and the previous results before the
        // new results arrive.
        showFailedView(false, "");
        showNoItemView(false);
        lyt_compare.setVisibility(View.GONE);
        mAdapter.resetListData();
        progress_bar.setVisibility(View.VISIBLE);
        // Sends the trimmed query together with the stored user id.
        RestAdapter.createAPI().search(et_search.getText().toString().trim(), sharedPref.getuserid()).enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                progress_bar.setVisibility(View.GONE);
                // A null body, such as on an HTTP error, is treated the same as a status other
                // than "success".
                if (resp != null && resp.status.equals("success")) {
                    mAdapter.insertData(resp.products);
                    // The results are inserted first, so an empty list still reaches the adapter
                    // before the no-item view hides the list.
                    if (resp.products.size() == 0) showNoItemView(true);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A canceled call gets no failed view.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void requestCompare() {
        showFailedView(false, "");
        progress_bar.setVisibility(View.VISIBLE);
        // Sends the first product's id from the intent and the picked second id.
        RestAdapter.createAPI().compare(compare.id, second_id).enqueue(new Callback<Callbackcompare>() {
            @Override
            public void onResponse(Call<Callbackcompare> call, Response<Callbackcompare> response) {
                Callbackcompare resp = response.body();
                progress_bar.setVisibility(View.GONE);
                if (resp != null && resp.status.equals("success")) {
                    displayCompare(resp.product1, resp.product2);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbackcompare> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void displayCompare(Product p1, Product p2) {
        // Hides the search results so only the comparison layout shows.
        recyclerView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.name1)).setText(p1.name);
        ((TextView) findViewById(R.id.name2)).setText(p2.name);
        ((TextView) findViewById(R.id.price1)).setText(String.format(Locale.US, "%1$,.0f", p1.price) + " " + info.currency);
        ((TextView) findViewById(R.id.price2)).setText(String.format(Locale.US, "%1$,.0f", p2.price) + " " + info.currency);
        // Each key of the first product with both values, then the keys only the second has.
        List<String[]> rows = new ArrayList<>();
        // Example: p1 {color: red, weight: 2} and p2 {color: blue, size: L} give the rows [color,
        // red, blue] and [weight, 2, null], then the second loop adds [size, null, L].
        for (Fani f : p1.fani) {
            rows.add(new String[]{f.product_key, f.product_value, valueOf(p2, f.product_key)});
        }
        for (Fani f : p2.fani) {
            // A key that p1 has with a null value counts as missing here, so that key is listed
            // again with p2's value.
            if (valueOf(p1, f.product_key) == null) {
                rows.add(new String[]{f.product_key, null, f.product_value});
            }
        }
        adapterCompare.setItems(rows);
        lyt_compare.setVisibility(View.VISIBLE);
    }

    /**
     * Linear scan that returns the first matching key's value, or null when the key is absent. If
     * a key appears twice, only the first value is used.
     */
    private String valueOf(Product p, String key) {
        for (Fani f : p.fani) {
            if (f.product_key.equals(key)) return f.product_value;
        }
        return null;
    }

    /**
     * The message depends on whether the device has a connection at the moment the request fails.
     */
    private void onFailRequest() {
        progress_bar.setVisibility(View.GONE);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.failed_text));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Retry repeats the compare once a product is picked, else the search.
     */
    private void showFailedView(boolean show, String message) {
        // Showing the failed view hides the results list, and hiding it shows the list again, even
        // while the comparison layout is visible.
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
                if (second_id != null) requestCompare();
                else requestSearch();
            }
        });
    }

    /**
     * Swaps the results list with the empty-result layout; false restores the list.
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
        // Up acts as back; the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
