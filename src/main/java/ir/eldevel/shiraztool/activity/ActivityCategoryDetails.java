/*
 * Shows one level of a three-level product category tree and the products under it. The level (1,
 * 2 or 3) arrives in the launching Intent with the matching category object, and decides which
 * child categories, brands and products the server is asked for. onCreate must read the extras
 * before initComponent, initToolbar and the first requests run, because they all branch on level
 * and read the category objects. Products load page by page through a delayed Retrofit call and
 * can be narrowed to one brand. A product tap opens a quantity dialog that writes a cart row to
 * the local database, and the cart badge is then updated from the active cart size.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterBrand;
import ir.eldevel.shiraztool.adapter.AdapterLastcategory;
import ir.eldevel.shiraztool.adapter.AdapterProduct;
import ir.eldevel.shiraztool.adapter.AdapterSubcategory;
import ir.eldevel.shiraztool.connection.API;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackLastCategory;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProduct;
import ir.eldevel.shiraztool.connection.callbacks.Callbacksubcategory;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Brand;
import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Category;
import ir.eldevel.shiraztool.model.Info;
import ir.eldevel.shiraztool.model.Lastcat;
import ir.eldevel.shiraztool.model.Product;
import ir.eldevel.shiraztool.model.Subcat;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCategoryDetails extends AppCompatActivity {

    /**
     * Intent extra keys: navigate writes all four and onCreate reads them back with
     * getSerializableExtra.
     */
    private static final String LEVEL = "key.LEVEL";
    private static final String CAT_OBJ = "key.Category_obj";
    private static final String SUB_OBJ = "key.SUB_OBJ";
    private static final String LAST_OBJ = "key.Last_OBJ";
    /**
     * Pending product page call, kept so swipe refresh, the brand filter and onDestroy can cancel
     * it before starting over.
     */
    private Call<CallbackProduct> callbackCall = null;
    private Call<Callbacksubcategory> callbackCallsub = null;
    /**
     * Shared by requestbrand and requestListlastcat; only one of them runs for a given level (3
     * and 2 respectively), so they never overwrite each other's call.
     */
    private Call<CallbackLastCategory> callbackCalllast = null;
    private Button fab;
    private Button cat;
    private Info info;
    private TextView filter;
    private TextView brandselected;
    /**
     * Quantity in whichever product dialog is open; both dialogs share it, and each resets it when
     * it opens (to 1 for a new item, to the stored amount for an item already in the cart).
     */
    private int number_of_item = 1;
    /**
     * Running total for the open dialog, model.price times number_of_item, and below it the same
     * total formatted for display.
     */
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    private AdapterProduct mAdapter;
    private AdapterSubcategory adapterSubcategory;
    private AdapterLastcategory adapterLastcategory;
    private AdapterBrand adapterBrand;
    private DatabaseHandler db;
    private View parent_view;
    private SharedPref sharedPref;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private NavigationView nav_view;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recyclerViewproduct, recyclerViewcat, recyclerViewbrand;
    private TextView cattitle, brandtitle, counter;
    private CardView brandsection, catsection;
    /**
     * Set by refreshCartButton to whether the last saved or removed product still has a cart row.
     */
    private boolean flag_cart = false;
    private boolean refresh = false;
    private Animation shake;
    private Category category;
    private Lastcat lastcategory;
    private Subcat subcategory;
    /**
     * mybrand is sent as the brand argument of every product request; the filter button resets it
     * to "0". selectedbrand is the chosen brand's name, shown in brandselected.
     */
    private String mybrand = "0",selectedbrand="";
    /**
     * Total product count reported by the server; load-more keeps requesting pages only while this
     * exceeds the adapter's item count.
     */
    private int post_total = 0;
    /**
     * Page number of the last failed product request, which the retry button requests again.
     */
    private int failed_page = 0;
    /**
     * 1, 2 or 3; selects which of category, subcategory or lastcategory is read and which
     * endpoints are called.
     */
    private int level = 0;
    /**
     * Title of the current level, also passed to the product details screen.
     */
    String catname = "";
    /**
     * Id of the current level's category, filled in by requestListProduct; it stays -1 until the
     * first product request runs.
     */
    Long sendid=-1L;
    private long market_id;

    /**
     * Starts a new instance of this screen. Only the object that matches lvl is read later (cat
     * for 1, subCat for 2, lastcat for 3), so callers in this file pass null for the other two.
     */
    public static void navigate(Activity activity, Category cat, Subcat subCat, Lastcat lastcat, int lvl) {
        Intent i = new Intent(activity, ActivityCategoryDetails.class);
        i.putExtra(CAT_OBJ, cat);
        i.putExtra(SUB_OBJ, subCat);
        i.putExtra(LAST_OBJ, lastcat);
        i.putExtra(LEVEL, lvl);
        activity.startActivity(i);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Instance exposed through getInstance; onCreate sets it and onDestroy clears it only if it
     * still points at the destroyed instance.
     */
    static ActivityCategoryDetails activitydetail;
    /**
     * Handler on the thread that creates the activity, the main thread; requestAction posts
     * delayed product requests on it and onDestroy removes them.
     */
    private final Handler handler = new Handler();

    /**
     * Returns the instance stored by the latest onCreate, or null once that instance is destroyed.
     */
    public static ActivityCategoryDetails getInstance() {
        return activitydetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh = true;
        setContentView(R.layout.activity_category_details);
        // Lets vector drawables be loaded from resources by AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Configuration config = getResources().getConfiguration();
        // Configuration.setLayoutDirection exists only from API 17, hence the check; the Persian
        // locale gives a right-to-left direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        activitydetail = this;
        parent_view = findViewById(android.R.id.content);
// get extra data from intent
        category = (Category) getIntent().getSerializableExtra(CAT_OBJ);
        lastcategory = (Lastcat) getIntent().getSerializableExtra(LAST_OBJ);
        subcategory = (Subcat) getIntent().getSerializableExtra(SUB_OBJ);
        // Unboxed straight to int, so launching without the LEVEL extra throws here; navigate
        // always sets it.
        level = (Integer) getIntent().getSerializableExtra(LEVEL);
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        // Holds the currency label and the purchase-limit message text used by both product
        // dialogs.
        info = sharedPref.getInfoData();
        // initComponent must run first: it creates the adapters that displayCategoryData's
        // callbacks fill and the views swipeProgress and requestAction touch.
        initComponent();
        initToolbar();
        displayCategoryData();
        requestAction(1);
    }

    /**
     * Builds views, adapters and listeners for the current level. Refresh, filter reset and brand
     * selection call it again, which replaces every adapter with a new empty one, so the product
     * list starts over from page 1.
     */
    private void initComponent() {
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        cattitle = findViewById(R.id.cattitle);
        brandtitle = findViewById(R.id.brandtitle);
        brandsection = findViewById(R.id.brandsection);
        catsection = findViewById(R.id.catsection);
        recyclerViewproduct = findViewById(R.id.product_rcl);
        recyclerViewcat = findViewById(R.id.cat_rcl);
        recyclerViewbrand = findViewById(R.id.brand_rcl);
        // A one-column grid, so products appear as a single vertical list.
        recyclerViewproduct.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewproduct.setHasFixedSize(true);
        mAdapter = new AdapterProduct(this, recyclerViewproduct, new ArrayList<Product>(),0);
        recyclerViewproduct.setAdapter(mAdapter);
        recyclerViewcat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewbrand.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterBrand = new AdapterBrand(this, new ArrayList<Brand>());
        recyclerViewbrand.setAdapter(adapterBrand);



        // Level 1 lists subcategories and a tap opens this screen again at level 2; level 2 lists
        // last categories opening level 3; level 3 is the leaf, so the category row is hidden.
        if (level ==1) {
            adapterSubcategory = new AdapterSubcategory(this, new ArrayList<Subcat>());
            recyclerViewcat.setAdapter(adapterSubcategory);
            adapterSubcategory.setOnItemClickListener(new AdapterSubcategory.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Subcat obj) {
                    ActivityCategoryDetails.navigate(ActivityCategoryDetails.this, null, obj, null, 2);

                }
            });
        }
        else if(level ==2)
        {
            adapterLastcategory = new AdapterLastcategory(this, new ArrayList<Lastcat>());
            recyclerViewcat.setAdapter(adapterLastcategory);
            adapterLastcategory.setOnItemClickListener(new AdapterLastcategory.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Lastcat obj) {
                    ActivityCategoryDetails.navigate(ActivityCategoryDetails.this, null, null, obj, 3);
                }
            });
        }
else if(level==3){
        recyclerViewcat.setVisibility(View.GONE);cattitle.setVisibility(View.GONE);
        }
        // A product with a null or empty name shows a please-wait message. Otherwise a product not
        // yet in the cart opens the add dialog, one already in the cart opens the edit dialog, and
        // a price of zero or less only shows a toast saying the price is not set and the item
        // cannot be sold.
        mAdapter.setOnItemClickListener(new AdapterProduct.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Product obj, int pos) {
                if (obj.name != null && !obj.name.equals("")) {
                    Cart cartItem = db.getCart(obj.id);
                    if (cartItem == null) {
                        if(obj.price > 0) {
                            dialogProductAction(obj, pos);
                        }else {
                            Toast.makeText(ActivityCategoryDetails.this, "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        if(obj.price > 0) {
                            dialogownproduct(obj, pos, cartItem);
                        }else {
                            Toast.makeText(ActivityCategoryDetails.this, "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Separate listener for taps on a product's image: opens the product details screen with
        // the current level, category id and title plus the product's own three category ids.
        mAdapter.setOnItemClickListener(new AdapterProduct.Onimageclicklistenr() {
            @Override
            public void onItemClick(View v, Product obj, int pos) {
                ActivityProductDetails.navigate(ActivityCategoryDetails.this,obj.id,(long)level,sendid,catname, false,obj.maincat_id,obj.subcat_id,obj.lastcat_id);

            }

            });

        fab =  findViewById(R.id.basket);
        cat = findViewById(R.id.categoryitem);
        filter=findViewById(R.id.filter);
        brandselected=findViewById(R.id.brandselected);
        counter=(TextView)findViewById(R.id.text_count);
        counter.setVisibility(View.GONE);
        // Clears the brand filter: resets both brand fields, cancels any running page call,
        // rebuilds the lists and reloads the category row and page 1, then hides the filter
        // button.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedbrand="";
                mybrand="0";
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                filter.setVisibility(View.GONE);
                brandselected.setText("");
            }
        });
        // Example: with post_total 25, ten items shown and current_page 1, page 2 is requested.
        // Once the shown count reaches post_total, or current_page is 0, setLoaded ends the
        // load-more state instead.
        mAdapter.setOnLoadMoreListener(new AdapterProduct.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                if (post_total > mAdapter.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;

                   requestAction(next_page);
                } else {
                    mAdapter.setLoaded();
                }
            }
        });



        // on swipe list
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCategoryDetails.this.getApplicationContext(), ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        // Returns to the main screen and finishes this one, so it is not left on the back stack.
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCategoryDetails.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });



        // Filters by the tapped brand: stores its id, restarts from page 1 and shows the filter
        // button with the brand name in parentheses.
        adapterBrand.setOnItemClickListener(new AdapterBrand.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Brand obj, int pos) {
                mybrand=obj.brand_id;

                if (callbackCall != null && callbackCall.isExecuted()) {
                    callbackCall.cancel();
                }
                mAdapter.resetListData();
                initComponent();
                displayCategoryData();
                requestAction(1);
                filter.setVisibility(View.VISIBLE);

                selectedbrand=obj.brand_name;

                brandselected.setText("( "+selectedbrand+")");

            }
        });



    }
    /**
     * Loads the brands of a last category into the brand row. It is only called from
     * requestListProduct at level 3, so each product page request, load-more included, fetches the
     * brands again.
     */
    private void requestbrand(Long lastcat_id) {
        callbackCalllast = RestAdapter.createAPI().finalbrand(lastcat_id);
        callbackCalllast.enqueue(new Callback<CallbackLastCategory>() {
            @Override
            public void onResponse(Call<CallbackLastCategory> call, Response<CallbackLastCategory> response) {
                    CallbackLastCategory resp = response.body();
                    // Only a non-null body whose status is "success" counts; any other reply hides
                    // the brand section.
                    if (resp != null && resp.status.equals("success") ) {
                        brandsection.setVisibility(View.VISIBLE);
                        recyclerViewbrand.setVisibility(View.VISIBLE);
                        adapterBrand.setItems(resp.brands);
                    } else{
                            brandsection.setVisibility(View.GONE);
                        onFailRequest();
                    }

            }

            @Override
            public void onFailure(Call<CallbackLastCategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                brandsection.setVisibility(View.GONE);
                    // A cancelled call reaches onFailure too; skipping it keeps a deliberate
                    // cancel from showing the failure view.
                    if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    /**
     * Level 3 does nothing here; its brands are fetched together with its products in
     * requestListProduct.
     */
    private void displayCategoryData() {
        if(level==1)
         requestListsubcat(category.cat_id);
        else if(level==2)
        requestListlastcat(subcategory.subcat_id);

    }

    /**
     * Loads subcategories and brands for a level-1 category in one response and fills both rows;
     * the brand section is hidden again when the response has no brand list.
     */
    private void requestListsubcat(Long cat_id) {
        callbackCallsub = RestAdapter.createAPI().getsubcat(cat_id);
        callbackCallsub.enqueue(new Callback<Callbacksubcategory>() {
            @Override
            public void onResponse(Call<Callbacksubcategory> call, Response<Callbacksubcategory> response) {
                Callbacksubcategory resp = response.body();
                if (resp != null && resp.status.equals("success") ) {
                    brandsection.setVisibility(View.VISIBLE);
                    catsection.setVisibility(View.VISIBLE);
                    recyclerViewcat.setVisibility(View.VISIBLE);
                    recyclerViewbrand.setVisibility(View.VISIBLE);
                    adapterSubcategory.setItems(resp.subcat);
                    adapterBrand.setItems(resp.brands);
                    if(resp.brands == null)
                    brandsection.setVisibility(View.GONE);

                } else{
                        brandsection.setVisibility(View.GONE);
                        catsection.setVisibility(View.GONE);
                        onFailRequest();
                    }

            }

            @Override
            public void onFailure(Call<Callbacksubcategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    /**
     * Level-2 counterpart: the brand and last-category rows are each hidden on their own when the
     * response lacks that list, so one can show while the other is gone.
     */
    private void requestListlastcat(Long subcat_id) {
        callbackCalllast = RestAdapter.createAPI().getlastcat(subcat_id);
        callbackCalllast.enqueue(new Callback<CallbackLastCategory>() {
            @Override
            public void onResponse(Call<CallbackLastCategory> call, Response<CallbackLastCategory> response) {
                CallbackLastCategory resp = response.body();
                if (resp != null && resp.status.equals("success") ) {
                    if(resp.brands == null) {
                        brandsection.setVisibility(View.GONE);
                        brandtitle.setVisibility(View.GONE);
                        recyclerViewbrand.setVisibility(View.GONE);
                    }
                    else{
                        brandsection.setVisibility(View.VISIBLE);
                        recyclerViewbrand.setVisibility(View.VISIBLE);
                        adapterBrand.setItems(resp.brands);
                    }
                    if(resp.lastcat == null) {
                        catsection.setVisibility(View.GONE);
                        cattitle.setVisibility(View.GONE);

                        recyclerViewcat.setVisibility(View.GONE);
                    }
                    else{ catsection.setVisibility(View.VISIBLE);
                        recyclerViewcat.setVisibility(View.VISIBLE);
                        adapterLastcategory.setItems(resp.lastcat);
                    }

                } else{ onFailRequest();
                    }

            }

            @Override
            public void onFailure(Call<CallbackLastCategory> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }
    /**
     * Sets the toolbar title and catname from the current level's object; the actionBar is
     * non-null because setSupportActionBar has just installed the toolbar.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        if (level ==1) {

            actionBar.setTitle(category.cat_name);
          catname= category.cat_name;

        }
        else if(level == 2){
            actionBar.setTitle(subcategory.subcat_name);
            catname= subcategory.subcat_name;
        } else if(level == 3){
            actionBar.setTitle(lastcategory.lastcat_name);
            catname= lastcategory.lastcat_name;
        }
        ImageButton action_search = (ImageButton) findViewById(R.id.action_search);
        action_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySearch.navigate(ActivityCategoryDetails.this);
            }
        });
        ImageButton action_basket = (ImageButton) findViewById(R.id.action_basket);
        action_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityShoppingCart.navigate(ActivityCategoryDetails.this);
                }
            });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws product rows and the cart badge when the screen comes back, since the cart rows
        // in the database may have changed on another screen.
        mAdapter.notifyDataSetChanged();
        updateNavCounter(nav_view);

    }

    /**
     * Appends a page to the list and stops the swipe spinner; a page with no items, including a
     * later one, switches to the no-item view.
     */
    private void displayApiResult(final List<Product> items) {
        mAdapter.insertData(items);
        swipeProgress(false);
        if (items.size() == 0) showNoItemView(true);

    }

    /**
     * Add-to-cart dialog starting at quantity 1. The total is formatted with Locale.US and no
     * decimals, e.g. price 1234567.0 gives "1,234,567", followed by the currency.
     */
    private void dialogProductAction(final Product model, final int pos) {
        _price_product = model.price;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(model.name);

        final TextView price_total = (TextView) dialog.findViewById(R.id.price_total);
        final TextView qty = (TextView) dialog.findViewById(R.id.quantity);
        number_of_item = 1;
        price_total.setText(" " + _price_product_string + " " + info.currency);
        ImageView bt_decrease = (ImageView) dialog.findViewById(R.id.img_decrease);
        bt_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity never drops below 1.
                if (number_of_item > 1) {
                    number_of_item--;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = model.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);
                }
            }

        });

        ImageView bt_increase = (ImageView) dialog.findViewById(R.id.img_increase);
        bt_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity may rise only while below both the stock (qty) and the product's
                // target. Otherwise the toast splits mizankharidtxt at '*' and puts the target
                // between the two parts, followed by the stock; a text without '*' has no second
                // part to index.
                if (number_of_item < model.qty && number_of_item < model.target) {
                    number_of_item++;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = model.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);
                } else {
                    String[] data = info.mizankharidtxt.split( "\\*" );
                    Toast.makeText(getApplicationContext(), data[0]+" "+model.target+data[1]+" و موجودی این کالا برابر"+" "+ model.qty +"می باشد .", Toast.LENGTH_LONG).show();

                }
            }

        });

        Button bt_save = (Button) dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the chosen quantity with the current time; a database error is only
                // logged and the dialog still closes.
                Cart cart = new Cart(model.id, model.name, model.image, number_of_item, model.price, model.price_discount, System.currentTimeMillis(), model.qty, model.target);
                try {
                    db.saveCart(cart);
                    mAdapter.notifyDataSetChanged();
                    refreshCartButton(model.id); // change button cart
                    updateNavCounter(nav_view); // update cart badge
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();
            }

        });

        Button bt_remove = (Button) dialog.findViewById(R.id.bt_remove);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The width and height are applied after show, so the dialog fills the screen width.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Edit dialog for a product already in the cart. The opening total uses the cart's stored
     * price: price_item 1000 with amount 3 shows "3,000". Later steps recompute from model.price,
     * which can differ from the stored price.
     */
    private void dialogownproduct(final Product model, final int pos, final Cart cartitems) {
        _price_product = cartitems.price_item * cartitems.amount;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
        final Dialog owndialog = new Dialog(this);
        owndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        owndialog.setContentView(R.layout.dialog_product_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(owndialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) owndialog.findViewById(R.id.title);
        title.setText(model.name);
        final TextView qty = (TextView) owndialog.findViewById(R.id.quantity);
        qty.setText(String.valueOf(cartitems.amount));

        final TextView price_total = (TextView) owndialog.findViewById(R.id.price_total);
        number_of_item = cartitems.amount;
        price_total.setText(" " + _price_product_string + " " + info.currency);

        Button bt_save = (Button) owndialog.findViewById(R.id.bt_save);
        // Same layout as the add dialog, relabelled: save edits the quantity, remove deletes the
        // item from the cart.
        bt_save.setText("ویرایش تعداد محصول");

        Button bt_remove = (Button) owndialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول از سبد");

        ImageView bt_decrease = (ImageView) owndialog.findViewById(R.id.img_decrease);
        bt_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number_of_item > 1) {
                    number_of_item--;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = model.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);
                }
            }

        });

        ImageView bt_increase = (ImageView) owndialog.findViewById(R.id.img_increase);
        bt_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number_of_item < model.qty && number_of_item < model.target) {
                    number_of_item++;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = model.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);
                } else {
                    String[] data = info.mizankharidtxt.split( "\\*" );
                    Toast.makeText(getApplicationContext(), data[0]+" "+model.target+data[1]+" و موجودی این کالا برابر"+" "+ model.qty +"می باشد .", Toast.LENGTH_LONG).show();

                }
            }

        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cart cart = new Cart(model.id, model.name, model.image, number_of_item, model.price, model.price_discount, System.currentTimeMillis(), model.qty, model.target);
                try {
                    // The old row is deleted before the new one is saved, so the product keeps a
                    // single cart row with the new quantity and time.
                    db.deleteActiveCart(model.id);
                    db.saveCart(cart);
                    mAdapter.notifyDataSetChanged();
                    updateNavCounter(nav_view);
                    refreshCartButton(model.id);
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                owndialog.dismiss();
            }

        });

        // Deletes the product's cart row and refreshes the rows and badge.
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.deleteActiveCart(model.id);
                mAdapter.notifyDataSetChanged();
                updateNavCounter(nav_view);
                refreshCartButton(model.id);
                owndialog.dismiss();
            }
        });

        owndialog.show();
        owndialog.getWindow().setAttributes(lp);
    }


    /**
     * Looks the product up in the cart table and records in flag_cart whether a row still exists.
     */
    private void refreshCartButton(Long productid){
        boolean flag_product = true;
        Cart cartItem = db.getCart(productid);
        if(cartItem == null) flag_product = false;
        flag_cart = flag_product;
    }

    /**
     * Picks the id of the current level's category and, at level 3, also starts the brand request.
     * The page call sends page number, page size, that id, the level, the brand filter and the
     * saved user id.
     */
    private void requestListProduct(final int page_no) {

        API api = RestAdapter.createAPI();
        if(level==1){
            sendid=category.cat_id;
        }
       else if(level==2){
          sendid=subcategory.subcat_id;
        }
         else if(level==3) {

            sendid = lastcategory.lastcat_id;
            requestbrand(sendid);
        }


        callbackCall = api.getListProduct(page_no, Constant.PRODUCT_PER_REQUEST, sendid,level,mybrand,sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackProduct>() {
            @Override
            public void onResponse(Call<CallbackProduct> call, Response<CallbackProduct> response) {
                CallbackProduct resp = response.body();
                // On success the total count is kept for paging before the page is appended.
                if (resp != null && resp.status.equals("success") ) {
                    recyclerViewproduct.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    post_total = resp.count_total;
                    displayApiResult(resp.products);
                } else {
                    onFailRequest(page_no);
                }
            }

            @Override
            public void onFailure(Call<CallbackProduct> call, Throwable t) {
                Log.d("ONFAIL :", "onFailure()", t);
                // A cancelled call is ignored so refresh or filter changes do not show an error.
                if (!call.isCanceled()) onFailRequest(page_no);
            }

        });
    }

    /**
     * Records the failed page for retry and stops both loading indicators. The message depends on
     * connectivity: with a connection it says no products, otherwise no internet.
     */
    private void onFailRequest(int pages) {
        failed_page = pages;
        mAdapter.setLoaded();
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.noproduct));
            } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Page 1 uses the swipe spinner and later pages the adapter's loading row; the actual request
     * starts 1000 ms later through the handler.
     */
    private void requestAction(final int page_no) {
        showFailedView(false, "");
        showNoItemView(false);
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            mAdapter.setLoading();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestListProduct(page_no);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        swipeProgress(false);
        // Only the product call is cancelled here, with its delayed start.
        handler.removeCallbacksAndMessages(null);
        if (callbackCall != null && callbackCall.isExecuted()) {
            callbackCall.cancel();
        }
        if (activitydetail == this) activitydetail = null;
    }

    /**
     * Failure hides the brand, category and product sections; hiding it brings the product list
     * back. The retry listener is set again on every call.
     */
    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            brandsection.setVisibility(View.GONE);
            catsection.setVisibility(View.GONE);
            recyclerViewproduct.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerViewproduct.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.failed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the page stored by the last failed product request, and the sections
                // that the failure hid.
                displayCategoryData();
                requestAction(failed_page);
            }
        });
    }


    /**
     * Swaps the product list with the empty-result layout and back.
     */
    private void showNoItemView(boolean show) {
        View lyt_no_item = findViewById(R.id.lyt_no_item);
        if (show) {
            recyclerViewproduct.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerViewproduct.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void onFailRequest() {
    }

    /**
     * Shows the active cart count on both the badge and the counter. reset and clearAnimation
     * restart the shake on every update. A count of zero hides the counter and sets the badge to 0.
     */
    private void updateNavCounter(NavigationView nav_view) {
        // Reads the badge view from the layout each time, so the nav_view parameter is not needed
        // to find it.
        TextView cart_badge = (TextView) findViewById(R.id.cart_badge);
        int countCartItem =  db.getActiveCartSize();
        if (countCartItem > 0) {
            counter.setVisibility(View.VISIBLE);
            cart_badge.setText(String.valueOf(countCartItem));
            counter.setText(String.valueOf(countCartItem));
            shake.reset();
            counter.clearAnimation();
            counter.startAnimation(shake);
        } else {
            counter.setVisibility(View.GONE);
            cart_badge.setText("0");
        }
    }
    /**
     * Turning the spinner on is posted to the view's message queue; turning it off is applied at
     * once.
     */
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

}
