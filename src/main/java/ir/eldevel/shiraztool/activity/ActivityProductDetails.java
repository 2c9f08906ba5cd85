/*
 * Shows one product's page: it reads the product id and category context from the launching
 * intent, loads details and comments over Retrofit, and fills the title, HTML description, price
 * block, spec list, image pager and two embedded product fragments. onCreate wires the views and
 * then calls requestAction, which starts the comment request at once and the details request one
 * second later. displayPostData runs only after a successful details response, and most button
 * handlers check the product field that this response sets. The cart button opens one of two
 * quantity dialogs depending on whether the local database already holds a cart row for this
 * product, and refreshCartButton re-reads that row to keep flag_cart and the button's look in
 * step.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterAttr;
import ir.eldevel.shiraztool.adapter.AdapterProductImage;
import ir.eldevel.shiraztool.adapter.Adapter_comment;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProductDetails;
import ir.eldevel.shiraztool.connection.callbacks.Callbackcomment;
import ir.eldevel.shiraztool.connection.callbacks.Callbackcommentinsert;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.fragment.FragmentProduct;
import ir.eldevel.shiraztool.fragment.FragmentSameproduct;
import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Compare;
import ir.eldevel.shiraztool.model.Info;
import ir.eldevel.shiraztool.model.Product;
import ir.eldevel.shiraztool.model.ProductImage;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProductDetails extends AppCompatActivity {

    /**
     * Extra keys shared by navigateBase, which writes them, and onCreate, which reads them back,
     * so a key renamed in one place must be renamed in the other.
     */
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_OBJECT_LEVEL = "key.EXTRA_OBJECT_LEVEL";
    private static final String EXTRA_OBJECT_CATID = "key.EXTRA_OBJECT_CATID";
    private static final String EXTRA_OBJECT_CATIDM = "key.EXTRA_OBJECT_CATIDM";
    private static final String EXTRA_OBJECT_CATIDS = "key.EXTRA_OBJECT_CATIDS";
    private static final String EXTRA_OBJECT_CATIDL = "key.EXTRA_OBJECT_CATIDL";
    private static final String EXTRA_CATNAME = "key.EXTRA_CATNAME";
    private static final String EXTRA_PRODUCT = "key.EXTRA_PRODUCT";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    /**
     * Comes from the intent, or -1 when the extra is absent; every request, cart lookup and
     * fragment argument uses it, so those work before the details have loaded.
     */
    private Long product_id;
    private DatabaseHandler db;
    private SharedPref sharedPref;
    private Info info;
    /**
     * Null until the first successful details response replaces it; each later refresh overwrites
     * it with the new response's product.
     */
    private Product product;
    private View parent_view;

    private ActionBar actionBar;
    private Toolbar toolbar;
    private MenuItem wishlist_menu;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewComment;
    private AdapterAttr adapter;
    private Adapter_comment adaptercomment;
    private Button videobtn;
    private Button comparebtn;
    private Button commentbtn;
    private RelativeLayout productlist;

    private TextView tv_add_cart;
    private TextView tvprice;
    private MaterialRippleLayout lyt_add_cart;
    private Long region_id;
    private Boolean from_notif;

    /**
     * Category context from the intent, each -1 by default. mainid, subid and lastid go to the
     * same-product fragment and catname goes to the compare screen; level and sendid are only
     * stored.
     */
    Long level = (long) -1;
    Long sendid = (long) -1;
    Long mainid = (long) -1;
    Long subid = (long) -1;
    Long lastid = (long) -1;
    String catname = "";

    /**
     * Dialog state shared by both quantity dialogs: the total for the quantity shown, its
     * formatted text, and the quantity itself, which each dialog resets when it opens.
     */
    private Double _price_product = 0.0;
    private String _price_product_string = "";
    private int number_of_item = 1;
    private boolean flag_wishlist = false;
    /**
     * True when the database has a cart row for product_id; only refreshCartButton sets it, and
     * toggleCartButton uses it to choose between the edit and add dialogs.
     */
    private boolean flag_cart = false;

    /**
     * onCreate points this at the newest instance, and getInstance hands it out; it is null only
     * before any instance has been created.
     */
    static ActivityProductDetails activityProductDetails = null;

    /**
     * Kept in fields so onDestroy can cancel the two loading calls if they are still pending.
     */
    private Call<CallbackProductDetails> callbackCall = null;
    private Call<Callbackcomment> callbackcommentCall = null;
    private Call<Callbackcommentinsert> callbackcomment;
    /**
     * Created during construction on the main thread, so delayed runnables run there; onDestroy
     * clears its queue.
     */
    private final Handler handler = new Handler();

    private WebView webview = null;

    /**
     * Builds the intent through navigateBase and starts this screen from the given activity.
     */
    public static void navigate(Activity activity, Long product_id, Long sendlevel, Long sendid, String catname, Boolean from_notif, Long mainid, Long subid, Long lastid) {
        Intent i = navigateBase(activity, product_id, sendlevel, sendid, catname, from_notif, mainid, subid, lastid);
        activity.startActivity(i);
    }

    public static ActivityProductDetails getInstance() {
        if (activityProductDetails == null) {
            return null;
        } else {
            return activityProductDetails;
        }
    }

    /**
     * Returns the intent without starting it, for callers that hold only a Context. Category ids
     * are stored as long extras and the notification flag as a boolean.
     */
    public static Intent navigateBase(Context context, Long product_id, Long sendlevel, Long sendid, String catname, Boolean from_notif, Long mainid, Long subid, Long lastid) {
        Intent i = new Intent(context, ActivityProductDetails.class);
        i.putExtra(EXTRA_OBJECT_ID, product_id);
        i.putExtra(EXTRA_CATNAME, catname);
        i.putExtra(EXTRA_OBJECT_LEVEL, sendlevel);
        i.putExtra(EXTRA_OBJECT_CATID, sendid);
        i.putExtra(EXTRA_OBJECT_CATIDM, mainid);
        i.putExtra(EXTRA_OBJECT_CATIDS, subid);
        i.putExtra(EXTRA_OBJECT_CATIDL, lastid);
        i.putExtra(EXTRA_FROM_NOTIF, from_notif);
        return i;
    }

    /**
     * Wrapping the base context lets ViewPump's inflation interceptors act on every view this
     * screen inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Each missing long extra becomes -1 and a missing flag becomes false; catname stays null
        // when its extra is absent.
        product_id = getIntent().getLongExtra(EXTRA_OBJECT_ID, -1);
        level = getIntent().getLongExtra(EXTRA_OBJECT_LEVEL, -1);
        sendid = getIntent().getLongExtra(EXTRA_OBJECT_CATID, -1);
        mainid = getIntent().getLongExtra(EXTRA_OBJECT_CATIDM, -1);
        subid = getIntent().getLongExtra(EXTRA_OBJECT_CATIDS, -1);
        lastid = getIntent().getLongExtra(EXTRA_OBJECT_CATIDL, -1);
        catname = getIntent().getStringExtra(EXTRA_CATNAME);
        from_notif = getIntent().getBooleanExtra(EXTRA_FROM_NOTIF, false);
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        info = sharedPref.getInfoData();
        // Set before any view setup, so getInstance returns this screen as soon as onCreate
        // starts.
        activityProductDetails = this;
        // initComponent must finish before requestAction, because requestAction uses
        // swipe_refresh, the failed-view layouts and the comment adapter that initComponent
        // prepares.
        initToolbar();
        initComponent();
        initFragment();

        requestAction();
    }

    /**
     * The bar title is blank because the product name goes into the R.id.title text view once the
     * details arrive.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
    }

    /**
     * Both fragments are replaced in one transaction. Ids are passed as strings, so a missing id
     * reaches them as "-1".
     */
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putString("productid", String.valueOf(product_id));
        FragmentProduct fragmentProduct = new FragmentProduct();
        fragmentProduct.setArguments(args);
        fragmentTransaction.replace(R.id.frame_content_relatedproduct, fragmentProduct);
        Bundle arg2 = new Bundle();
        arg2.putString("mainid", String.valueOf(mainid));
        arg2.putString("subid", String.valueOf(subid));
        arg2.putString("lastid", String.valueOf(lastid));
        arg2.putString("pid", String.valueOf(product_id));
        FragmentSameproduct fragmentSameproduct = new FragmentSameproduct();
        fragmentSameproduct.setArguments(arg2);
        fragmentTransaction.replace(R.id.frame_content_sameproduct, fragmentSameproduct);
        fragmentTransaction.commit();
    }

    /**
     * Looks the container up again on each call, so it works whether or not initComponent has run.
     */
    public void hiden() {
        productlist = (RelativeLayout) findViewById(R.id.productlist);
        productlist.setVisibility(View.GONE);
    }

    public void show() {
        productlist = (RelativeLayout) findViewById(R.id.productlist);
        productlist.setVisibility(View.VISIBLE);
    }

    /**
     * Finds and stores the views, attaches empty adapters, and registers the click and refresh
     * handlers; no request starts here.
     */
    private void initComponent() {
        parent_view = findViewById(android.R.id.content);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        lyt_add_cart = (MaterialRippleLayout) findViewById(R.id.lyt_add_cart);
        videobtn = (Button) findViewById(R.id.videobtn);
        comparebtn = (Button) findViewById(R.id.comparebtn);
        commentbtn = (Button) findViewById(R.id.commentbtn);
        tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
        tvprice = (TextView) findViewById(R.id.tvprice);
        productlist = (RelativeLayout) findViewById(R.id.productlist);
        recyclerViewComment = (RecyclerView) findViewById(R.id.recyclerViewComment);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewComment.setLayoutManager(new GridLayoutManager(this, 1));
        //set data and list adapter
        adapter = new AdapterAttr(this, new ArrayList<>());
        adaptercomment = new Adapter_comment(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerViewComment.setAdapter(adaptercomment);


        // Nested scrolling is off so the lists move with the outer page instead of scrolling on
        // their own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.GONE);
        recyclerViewComment.setNestedScrollingEnabled(false);
        recyclerViewComment.setVisibility(View.GONE);

        // on swipe list

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reloads both the details and the comments.
                requestAction();
            }
        });

        lyt_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name counts as not loaded yet. A product whose name is null passes the
                // check and goes on to the cart logic.
                if (product == null || (product.name != null && product.name.equals(""))) {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                } else {
                    toggleCartButton();
                }
            }
        });

        videobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video link with ACTION_VIEW in whatever app handles it; when there is
                // no product or no link, a fixed message is shown instead.
                if (product == null || product.video.equals("")) {
                    Toast.makeText(activityProductDetails, "ویدیویی برای این محصول یافت نشد", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(product.video));
                    startActivity(i);
                }
            }
        });

        comparebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TEST", "onClick: ");
                // The name comes with the details response, so until then the user is asked to wait.
                if (product == null) {
                    Toast.makeText(getApplicationContext(), R.string.please_wait_text, Toast.LENGTH_SHORT).show();
                } else {
                    // The compare entry uses the intent's product_id and category name together
                    // with the loaded product's name.
                    ActivityCompare.navigate(ActivityProductDetails.this, new Compare(product.name, catname, String.valueOf(product_id)));
                }
            }
        });

        commentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no loaded product, because the comment is sent for the intent's
                // product_id.
                dialogSendcomment();
            }
        });

    }


    /**
     * Clears the failure view, shows the spinner, posts the details request to run after 1000 ms
     * and fires the comment request at once, so comments can arrive first. Each swipe or retry
     * posts one more delayed request.
     */
    private void requestAction() {

        showFailedView(false, "");
        swipeProgress(true);
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        requestProductDetailsApi();
                    }
                }, 1000);
        requestComment();
    }

    /**
     * Stops the spinner and shows the failure view, choosing the no-internet text when
     * NetworkCheck reports no connection and the general failure text otherwise.
     */
    private void onFailRequest() {
        swipeProgress(false);
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.failed_text));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Fetches the comments for product_id.
     */
    private void requestComment() {
        callbackcommentCall = RestAdapter.createAPI().getcomments(product_id);
        callbackcommentCall.enqueue(new Callback<Callbackcomment>() {
            @Override
            public void onResponse(Call<Callbackcomment> call, Response<Callbackcomment> response) {
                Callbackcomment resp = response.body();
                // A body that is null or not marked success leaves the comment list as it was,
                // with no failure view.
                if (resp != null && resp.status.equals("success")) {
                    recyclerViewComment.setVisibility(View.VISIBLE);
                    adaptercomment.setItems(resp.comentlist);
                    adaptercomment.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Callbackcomment> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A transport failure here hides the main content through onFailRequest, the same
                // as a details failure; cancelled calls are ignored so closing the screen shows no
                // error.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    /**
     * Sends the stored user id together with product_id.
     */
    private void requestProductDetailsApi() {
        callbackCall = RestAdapter.createAPI().getProductDetails(product_id, sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackProductDetails>() {
            @Override
            public void onResponse(Call<CallbackProductDetails> call, Response<CallbackProductDetails> response) {
                CallbackProductDetails resp = response.body();
                // The product is stored before displayPostData runs, because that method and the
                // click handlers read it; the spinner stops only on this success path or in
                // onFailRequest.
                if (resp != null && resp.status.equals("success")) {
                    product = resp.product;
                    displayPostData();
                    swipeProgress(false);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackProductDetails> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    /**
     * Wraps the server's description HTML in a page with the bundled font, right-to-left text and
     * justified lines, then loads it with no base URL.
     */
    void initVebView(WebView webView, String data) {
        int fontSize = 25;

        String font = "yekan.ttf";
        String font_settings;
        // The first %s takes the font file name and the second the line height, so fontSize 25
        // gives "line-height: 25px".
        font_settings = "<html><head><style type=\"text/css\">@font-face{font-family: MyFont;src: url(\"file:///android_asset/fonts/%s\")}body {font-family: MyFont;font-size: medium;text-align: justify; line-height: %spx;}</style></head><body dir='rtl'>";
        String html = data;
        // Removing these property names breaks the matching inline declarations, so the page-level
        // rules win; for example, "text-align:center;" becomes "center;", which the browser
        // ignores.
        html = html.replace("text-align:", "");
        html = html.replace("font-family:", "");
        html = html.replace("line-height:", "");
        html = html.replace("dir=", "");
        html = html.replace("width=", "width=\"100%;\"");
        // The image rule limits pictures to the view's width with automatic height.
        html = "<style>img{display: inline;height: auto;max-width: 100%;</style>" + String.format(font_settings, font, fontSize) + html + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }


    /**
     * Fills every product field of the page from product, so it must run only after product has
     * been set.
     */
    private void displayPostData() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(Html.fromHtml(product.name));
        webview = (WebView) findViewById(R.id.content);
        // JavaScript is turned on so scripts inside the description HTML can run.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setWebChromeClient(new WebChromeClient());
        initVebView(webview, product.description);

        // swallow drag gestures so the page scrolls instead of the web view
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        TextView price = (TextView) findViewById(R.id.price);
        TextView price_strike = (TextView) findViewById(R.id.price_strike);

        recyclerView.setVisibility(View.VISIBLE);
        adapter.setItems(product.fani);

        // With a discount value above 0, both price views show product.price and price_strike
        // shows price_discount struck through. The format uses US grouping with no decimals, so
        // 1234567.0 prints as "1,234,567" followed by the currency.
        if (product.price_discount > 0.00) {
            price.setText(String.format(Locale.US, "%1$,.0f", product.price) + " " + info.currency);
            tvprice.setText(String.format(Locale.US, "%1$,.0f", product.price) + " " + info.currency);
            price_strike.setText(String.format(Locale.US, "%1$,.0f", product.price_discount) + " " + info.currency);
            price_strike.setPaintFlags(price_strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            price_strike.setVisibility(View.VISIBLE);
        } else {
            price.setText(String.format(Locale.US, "%1$,.0f", product.price) + " " + info.currency);
            tvprice.setText(String.format(Locale.US, "%1$,.0f", product.price) + " " + info.currency);
            price_strike.setVisibility(View.GONE);
        }

        // Both status checks can match, and the second one then wins. For example, status 1 with
        // qty 0 first sets ready stock and is then overwritten with out of stock.
        if (product.status == 1 || product.qty > 0) {
            TextView txt_ready_stock = (TextView) findViewById(R.id.status);
            txt_ready_stock.setText(getString(R.string.ready_stock));
        }
        if (product.status == 0 || product.qty <= 0 || product.price <= 0) {
            TextView txt_status = (TextView) findViewById(R.id.status);
            txt_status.setText(getString(R.string.out_of_stock));
        }

        // A price of 0 or less clears every price text and relabels the cart button with a fixed
        // text, whatever the stock status says.
        if (product.price <= 0) {
            tv_add_cart.setText("ناموجود");
            tvprice.setText("");
            price.setText("");
            price_strike.setText("");
        }

        // The slider is rebuilt on every refresh, with a new adapter each time.
        displayImageSlider();
    }

    /**
     * Builds the image pager and its dots, and opens the full-screen viewer on tap.
     */
    private void displayImageSlider() {
        final LinearLayout layout_dots = (LinearLayout) findViewById(R.id.layout_dots);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final AdapterProductImage adapterSlider = new AdapterProductImage(this, new ArrayList<ProductImage>());
        List<ProductImage> list = new ArrayList<>();
        // The main image always comes first, so the pager has at least one page and the dot
        // indices match the list positions.
        ProductImage productImage = new ProductImage();
        productImage.product_id = product.id;
        productImage.name = product.image;
        list.add(productImage);
        if (product.image != null) {
            list.addAll(product.product_images);
        }
        adapterSlider.setItems(list);
        pager.setAdapter(adapterSlider);
        pager.setCurrentItem(0);
        addBottomDots(layout_dots, adapterSlider.getCount(), 0);

        // highlight the dot of the selected page
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPix) {
            }

            @Override
            public void onPageSelected(int pos) {
                addBottomDots(layout_dots, adapterSlider.getCount(), pos);
            }
        });

        // The full-screen viewer receives only the image names, in pager order, plus the tapped
        // position.
        final ArrayList<String> images_list = new ArrayList<>();
        for (ProductImage img : list) {
            images_list.add(img.name);
        }

        adapterSlider.setOnItemClickListener(new AdapterProductImage.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ProductImage obj, int pos) {
                Intent intent = new Intent(ActivityProductDetails.this, ActivityFullScreenImage.class);
                intent.putExtra("key.EXTRA_POS", pos);
                intent.putStringArrayListExtra("key.EXTRA_IMGS", images_list);
                startActivity(intent);
            }
        });
    }


    /**
     * Clears the container and draws one dot per page, then recolours the dot at current. Sizes
     * are raw pixels: 15×15 dots with 10 px margins on each side.
     */
    private void addBottomDots(LinearLayout layout_dots, int size, int current) {
        ImageView[] dots = new ImageView[size];

        layout_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(ContextCompat.getColor(this, R.color.darkOverlaySoft));
            layout_dots.addView(dots[i]);
        }

        // The check skips recolouring when size is 0 and the dot array is empty.
        if (dots.length > 0) {
            dots[current].setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        }
    }


    /**
     * Switches between the main content and the failure layout, and writes the message even when
     * hiding, so an empty string clears the old text.
     */
    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        View lyt_main_content = findViewById(R.id.lyt_main_content);

        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            lyt_main_content.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            lyt_main_content.setVisibility(View.VISIBLE);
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
     * Hiding happens at once, while showing is posted to the view so that it takes effect after
     * the layout pass; a spinner shown too early might not appear.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the category screen's menu resource, which supplies the search and cart actions
        // handled below.
        getMenuInflater().inflate(R.menu.menu_activity_category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes this screen and then opens the main screen from it.
        if (id == android.R.id.home) {
            finish();
            MainActivity.navigate(this);
        } else if (id == R.id.action_search) {
            ActivitySearch.navigate(this);
        } else if (id == R.id.action_cart) {
            startActivity(new Intent(this, ActivityShoppingCart.class));
        }
        // The superclass still receives every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * Pausing the web view only once it exists, since it is found in displayPostData.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }
        // Re-reading the cart row on resume shows changes made on other screens, such as the
        // shopping cart.
        refreshCartButton();
    }

    private void onBackAction() {
        super.onBackPressed();
    }

    /**
     * Loads the current cart row and opens the edit dialog for a product already in the cart, or
     * the add dialog for one in stock. A price of 0 or less shows a fixed message instead of
     * either dialog.
     */
    private void toggleCartButton() {
        Cart c = db.getCart(product_id);
        if (flag_cart) {
            if (product.price > 0) {
                dialogownproduct(product, c);
            } else {
                Toast.makeText(this, "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
            }
        } else {
            // The stock check applies only to adding; an existing row can still be edited or
            // removed when the stock is gone.
            if (product.qty <= 0 || product.status == 0) {
                Toast.makeText(this, R.string.msg_out_of_stock, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (product.price > 0) {
                    dialogProductAction(product);
                } else {
                    Toast.makeText(this, "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Runs right after a dialog opens, not after it closes, so the dialogs refresh the button
        // themselves when they save or delete.
        refreshCartButton();
    }


    /**
     * Derives flag_cart from the database each time instead of trusting earlier state, then sets
     * the button's colours and label to match.
     */
    private void refreshCartButton() {
        flag_cart = db.getCart(product_id) != null;
        if (flag_cart) {
            lyt_add_cart.setBackgroundColor(getResources().getColor(R.color.grey_60));
            tv_add_cart.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_add_cart.setText(R.string.bt_remove_cart);
        } else {
            lyt_add_cart.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_add_cart.setText(R.string.bt_add_cart);
        }
    }

    /**
     * Opens the add dialog at quantity 1 showing the unit price.
     */
    private void dialogProductAction(final Product model) {
        _price_product = model.price;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_option);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog's own window attributes and widens them to the full screen width.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(model.name);

        final TextView qty = (TextView) dialog.findViewById(R.id.quantity);
        final TextView price_total = (TextView) dialog.findViewById(R.id.price_total);
        number_of_item = 1;
        price_total.setText(" " + _price_product_string + " " + info.currency);
        ImageView bt_increase = (ImageView) dialog.findViewById(R.id.img_increase);
        ImageView bt_decrease = (ImageView) dialog.findViewById(R.id.img_decrease);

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

        bt_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity stops below both stock and target. With qty 3 and target 5, presses go
                // 1→2→3, and the next press shows the message instead.
                if (number_of_item < model.qty && number_of_item < model.target) {
                    number_of_item++;
                    qty.setText(String.valueOf(number_of_item));
                    _price_product = model.price * number_of_item;
                    _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
                    price_total.setText(" " + _price_product_string + " " + info.currency);
                } else {
                    // Builds the message from the text before and after the first "*" in the info
                    // text, with the target placed between them.
                    String[] s = info.mizankharidtxt.split("\\*");
                    Toast.makeText(getApplicationContext(), s[0] + " " + model.target + " " + s[1], Toast.LENGTH_LONG).show();
                }
            }
        });

        Button bt_save = (Button) dialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the chosen quantity, the current price values, the stock and target, and
                // the current time; a save error is logged and the dialog still closes.
                Cart c = new Cart(model.id, model.name, model.image, number_of_item, model.price, model.price_discount, System.currentTimeMillis(), model.qty,model.target);
                try {
                    db.saveCart(c);
                    refreshCartButton();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();
            }
        });

        Button bt_remove = (Button) dialog.findViewById(R.id.bt_remove);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window attributes are applied after show(), once the dialog's window is in place.
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens the edit dialog for an existing cart row, starting from the row's stored quantity and
     * price.
     */
    private void dialogownproduct(final Product model, final Cart cart) {
        // The opening total uses the stored item price, while each later step uses the current
        // product price. For example, a stored 40000 × 2 shows 80000, and one increase at a
        // current price of 45000 shows 135000.
        _price_product = cart.price_item * cart.amount;
        _price_product_string = String.format(Locale.US, "%1$,.0f", _price_product);
        final Dialog owndialog = new Dialog(this);
        owndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        owndialog.setContentView(R.layout.dialog_product_option);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(owndialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) owndialog.findViewById(R.id.title);
        title.setText(model.name);

        final TextView qty = (TextView) owndialog.findViewById(R.id.quantity);
        qty.setText(String.valueOf(cart.amount));


        final TextView price_total = (TextView) owndialog.findViewById(R.id.price_total);
        // Starting from the stored amount lets decrease and increase work relative to what is
        // already in the cart.
        number_of_item = cart.amount;
        price_total.setText(" " + _price_product_string + " " + info.currency);
        ImageView bt_increase = (ImageView) owndialog.findViewById(R.id.img_increase);
        ImageView bt_decrease = (ImageView) owndialog.findViewById(R.id.img_decrease);

        Button bt_save = (Button) owndialog.findViewById(R.id.bt_save);
        bt_save.setText("ویرایش تعداد محصول");
        Button bt_remove = (Button) owndialog.findViewById(R.id.bt_remove);
        bt_remove.setText("حذف محصول از سبد");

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
                    String[] s = info.mizankharidtxt.split("\\*");
                    Toast.makeText(getApplicationContext(), s[0] + " " + model.target + " " + s[1], Toast.LENGTH_LONG).show();
                }
            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart c = new Cart(model.id, model.name, model.image, number_of_item, model.price, model.price_discount, System.currentTimeMillis(), model.qty,model.target);
                try {
                    // Editing deletes the old row and saves a new one instead of updating in
                    // place, which also renews the saved time.
                    db.deleteActiveCart(model.id);
                    db.saveCart(c);
                    refreshCartButton();
                } catch (Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                owndialog.dismiss();
            }
        });


        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row and refreshes the button, so flag_cart turns false.
                db.deleteActiveCart(model.id);
                refreshCartButton();
                owndialog.dismiss();
            }
        });

        owndialog.show();
        owndialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens the comment form with empty fields; there is no input check before sending.
     */
    private void dialogSendcomment() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_comment);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final EditText comment = (EditText) dialog.findViewById(R.id.commenttxt);
        final EditText name = (EditText) dialog.findViewById(R.id.marketname);
        comment.setText("");
        name.setText("");

        Button bt_save = (Button) dialog.findViewById(R.id.bt_send);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, and the outcome appears later as a
                // toast.
                dialog.dismiss();
                sendcomment(comment.getText().toString(), name.getText().toString());
            }
        });

        Button bt_remove = (Button) dialog.findViewById(R.id.bt_cancel);
        bt_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Sent for the product_id of the intent, so it works before the details have loaded. The login
     * full name is sent along with the name the user typed.
     */
    public void sendcomment(String text, String name) {
        callbackcomment = RestAdapter.createAPI().savecomment(product_id, sharedPref.getuserid(), sharedPref.getloginfullname(), name, text);
        callbackcomment.enqueue(new Callback<Callbackcommentinsert>() {
            @Override
            public void onResponse(Call<Callbackcommentinsert> call, Response<Callbackcommentinsert> response) {
                Callbackcommentinsert resp = response.body();
                // The server's message is shown on both the success and failure paths; only a
                // missing body falls back to the fixed error text.
                if (resp != null && resp.status.equals("success")) {
                    Toast.makeText(ActivityProductDetails.this, resp.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityProductDetails.this, resp != null ? resp.message : "خطا در ثبت دیدگاه", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Callbackcommentinsert> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled())
                    Toast.makeText(ActivityProductDetails.this, "خطا در ثبت دیدگاه", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void displayCategoryProduct() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed details request and the loading calls end with the screen; a comment being
        // sent is left to finish.
        handler.removeCallbacksAndMessages(null);
        // The isExecuted check skips calls that were never enqueued; callbackCall stays null when
        // the screen closes within the first second.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
        if (callbackcommentCall != null && callbackcommentCall.isExecuted()) callbackcommentCall.cancel();
    }

}
