/*
 * Shows the lines of the active cart from the local database, their total in the shop's currency,
 * and a no-item layout when the cart is empty. onCreate opens the database, reads the stored shop
 * info for the currency, builds the toolbar and the list, and then calls displayData. displayData
 * reloads the whole cart, hands it to the adapter and recomputes the total. Removing a line
 * deletes it in the database and calls displayData again, so the rows and the total shown both
 * come from the database rather than from the adapter.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterShoppingCart;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The active cart: its lines, the total of the lines, and removing a line.
 */
public class ActivityShoppingCart extends AppCompatActivity {

    /**
     * db holds the active cart; info is read once in onCreate and supplies the currency for the
     * rows and for the total.
     */
    private DatabaseHandler db;
    private Info info;
    private RecyclerView recyclerView;
    private AdapterShoppingCart adapter;
    private TextView total;

    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivityShoppingCart.class);
        activity.startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped with ViewPump, so views inflated by this activity pass through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        db = new DatabaseHandler(this);
        // The shop info must already be stored, since its currency is read in initComponent and in
        // displayData.
        info = new SharedPref(this).getInfoData();
        initToolbar();
        initComponent();
        // displayData runs last because it needs the adapter and the total view that initComponent
        // sets up.
        displayData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_activity_cart);
    }

    private void initComponent() {
        total = (TextView) findViewById(R.id.total);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterShoppingCart(this, new ArrayList<Cart>(), info.currency);
        recyclerView.setAdapter(adapter);
        // The row's remove button takes the line out of the active cart.
        adapter.setOnItemClickListener(new AdapterShoppingCart.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Cart obj) {
                // The line is removed by its product id, and then the list and the total are
                // rebuilt from the database.
                db.deleteActiveCart(obj.product_id);
                displayData();
            }
        });
    }

    private void displayData() {
        List<Cart> items = db.getActiveCartList();
        adapter.setItems(items);
        // The total is the sum of price times amount over all lines; for example, 120000 × 2 plus
        // 50000 × 1 gives 290000.
        double sum = 0;
        for (Cart c : items) {
            sum += c.price_item * c.amount;
        }
        // Locale.US keeps Latin digits and comma grouping whatever the device locale is, and %,.0f
        // rounds to whole units: 290000 prints as "290,000" and 1234.5 as "1,235", followed by a
        // space and the currency.
        total.setText(getString(R.string.cart_total, String.format(Locale.US, "%1$,.0f", sum) + " " + info.currency));
        // An empty cart hides both the list and the total and shows the no-item layout in their
        // place.
        showNoItemView(items.size() == 0);
    }

    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            total.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            total.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
