/*
 * Runs the home screen. onCreate loads stored shop info, requests the user's account details, then
 * sets up the toolbar, the navigation drawer, the views and four fragments, and shows or hides two
 * banners based on stored flags. A pull-to-refresh or a retry clears the public load flags and
 * rebuilds the fragments after a 500 ms delay. The public methods showDataLoaded and
 * showDialogFailed stop the spinner. Drawer taps go through onItemSelected to other screens or
 * dialogs, and each onResume refreshes the cart counters and requests user info again.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackInfo;
import ir.eldevel.shiraztool.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.shiraztool.connection.callbacks.CallbackUser;
import ir.eldevel.shiraztool.connection.callbacks.CallbackVote;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.fragment.FragmentCategory;
import ir.eldevel.shiraztool.fragment.FragmentNews;
import ir.eldevel.shiraztool.fragment.FragmentSlider;
import ir.eldevel.shiraztool.fragment.FragmentSuperSaleProduct;
import ir.eldevel.shiraztool.model.Info;
import ir.eldevel.shiraztool.utils.CallbackDialog;
import ir.eldevel.shiraztool.utils.DialogUtils;
import ir.eldevel.shiraztool.utils.Tools;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and not reset in onDestroy, so getInstance returns the last created
     * instance.
     */
    static MainActivity activityMain = null;
    private View parent_view;
    private CardView search_bar;
    private TextView counter;
    private FrameLayout frame_content_saleproduct;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    private ImageView banerimage;
    private ImageView banerimage2;
    private NavigationView nav_view;
    private TextView fullname;
    private TextView forsaletxt;
    private TextView seeall;
    private LinearLayout bannerln;
    private LinearLayout bannerln2;
    private LinearLayout lnvije;
    private Button kifepool;
    private Button usertype;

    private Toolbar toolbar;
    private ActionBar actionBar;
    private SwipeRefreshLayout swipe_refresh;
    private Call<CallbackOrderStatus> callbackOrderStatusCall;
    private Call<CallbackVote> callbackVoteCall;
    /**
     * The no-argument Handler binds to the thread that constructs the activity, which is the main
     * thread, so refreshFragment's delayed rebuild runs there.
     */
    private final Handler handler = new Handler();
    private SharedPref sharedPref;
    private DatabaseHandler db;
    private AlertDialog.Builder alertDialog;
    private ArrayList<String> myList;
    private Info info;
    /**
     * Wallet amount as text from the server. It starts as "0" so the drawer label and
     * dialogkifepool have a number before userinfo answers.
     */
    private String walletprice = "0";
    /**
     * Default account-type label, kept unless the server reports type "1".
     */
    private String usertypestring = "نوع کاربری : معمولی";

    public static MainActivity getInstance() {
        return activityMain;
    }

    /**
     * The last failure dialog, kept so that showDialogFailed displays at most one at a time.
     */
    private Dialog dialog_failed = null;

    /**
     * Load flags for outside callers. refreshFragment resets all four, and showDataLoaded reads
     * only news_load.
     */
    public boolean category_load = false;
    public boolean news_load = false;
    public boolean product_load = false;
    public boolean blog_load = false;

    String TAG = "mainactivity";

    /**
     * Wraps the base context with ViewPump before any view is inflated, so inflation passes
     * through its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Configuration config = getResources().getConfiguration();
        // setLayoutDirection exists only from API 17. It marks the resources configuration with
        // the Persian locale's right-to-left direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Set before the banner code below, which passes getInstance() to Tools.getbannerheight.
        activityMain = this;
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        // Must be loaded before userinfo and initDrawerMenu, which both read info.currency.
        this.info = this.sharedPref.getInfoData();
        // The request is queued before the drawer buttons exist. Retrofit on Android delivers
        // callbacks on the main thread, so the reply is handled only after onCreate returns, by
        // which time kifepool and usertype are assigned.
        userinfo();
        initToolbar();
        initDrawerMenu();
        initComponent();
        initFragment();
        // Turns the spinner on until showDataLoaded or showDialogFailed turns it off.
        swipeProgress(true);
        // The first-launch flag is cleared right after the instruction screen starts, so that
        // screen appears once.
        if (sharedPref.isFirstLaunch()) {
            startActivity(new Intent(this, ActivityInstruction.class));
            sharedPref.setFirstLaunch(false);
        }

        // For a logged-in user, the stored push token is sent again through the application
        // object. A null token skips the send.
        if (sharedPref.isLoggedIn()) {
            String token = sharedPref.gettoken();
            if (token != null) {
                ThisApplication.getInstance().sendRegistrationToServer(token);
            }
            Log.e(TAG, "onCreate: isLoggedIn");
        }

        // Only the value "1" shows the first banner. Its height comes from Tools.getbannerheight,
        // and its image from the URI that Constant.getbanneruri builds. Any other value hides the
        // banner.
        if(sharedPref.getInfoData().showbanner.equals("1")) {
            this.bannerln.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = this.banerimage.getLayoutParams();
            lp.height = Tools.getbannerheight(getInstance());
            this.banerimage.setLayoutParams(lp);
            Tools.showimage(getApplicationContext(), this.banerimage, Constant.getbanneruri(sharedPref.getInfoData().banner));
        } else this.bannerln.setVisibility(View.GONE);

        if(sharedPref.getInfoData().showbanner2.equals("1")) {
            this.bannerln2.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp2 = this.banerimage2.getLayoutParams();
            lp2.height = Tools.getbannerheight(getInstance());
            this.banerimage2.setLayoutParams(lp2);
            Tools.showimage(getApplicationContext(), this.banerimage2, Constant.getbanneruri(sharedPref.getInfoData().banner2));
        } else this.bannerln2.setVisibility(View.GONE);
        // Both click listeners are attached even when the banners are hidden, because a GONE view
        // receives no taps.
        this.banerimage2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityKeraye.navigate(MainActivity.this);
            }
        });
        this.banerimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityServices.navigate(MainActivity.this);
            }
        });
    }

    /**
     * Must run before initDrawerMenu, which passes this.toolbar to the drawer toggle. Home-as-up
     * gives the toggle a place to draw its icon.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    private void initDrawerMenu() {
        this.nav_view = (NavigationView) findViewById(R.id.home_nav);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.home_drawer);
        // Links the drawer to the toolbar's home button. syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Every drawer item is forwarded to onItemSelected. Returning true marks the item as
        // handled.
        this.nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem item) {
                MainActivity.this.onItemSelected(item.getItemId());
                return true;
            }
        });
        this.nav_view.setItemIconTintList(getResources().getColorStateList(R.color.nav_state_list));

        // The header's wallet button first shows the initial "0" with the currency joined
        // directly. userinfo later rewrites it with a space before the currency.
        View header = this.nav_view.getHeaderView(0);
        this.kifepool = (Button) header.findViewById(R.id.kifepool);

        this.usertype = (Button) header.findViewById(R.id.usertype);
        this.kifepool.setText(" اعتبار شما : " + this.walletprice + this.info.currency);
        this.usertype.setText(this.usertypestring);
        this.fullname = (TextView) header.findViewById(R.id.fullnametv);
        this.kifepool.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.dialogkifepool();
            }
        });
    }

    /**
     * Each replace swaps in a new fragment instance, so calling this again from refreshFragment
     * restarts all four loads. The commit is applied asynchronously.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_content_new_product, new FragmentSlider());
        fragmentTransaction.replace(R.id.frame_content_category, new FragmentCategory());
        fragmentTransaction.replace(R.id.frame_content_saleproduct2, new FragmentNews());
        fragmentTransaction.replace(R.id.frame_content_saleproduct, new FragmentSuperSaleProduct());
        fragmentTransaction.commit();
    }

    /**
     * Shows or hides the special-offers row and the sale-product container together.
     */
    public void visible(boolean vis) {
        if (vis) {
            this.lnvije.setVisibility(View.VISIBLE);
            this.frame_content_saleproduct.setVisibility(View.VISIBLE);
        } else {
            this.lnvije.setVisibility(View.GONE);
            this.frame_content_saleproduct.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initDrawerMenu, because the last step writes to fullname, which is found in
     * the drawer header there.
     */
    private void initComponent() {
        lnvije = (LinearLayout) findViewById(R.id.lnvije);
        frame_content_saleproduct = (FrameLayout) findViewById(R.id.frame_content_saleproduct);
        bannerln = (LinearLayout) findViewById(R.id.bannerln);
        bannerln2 = (LinearLayout) findViewById(R.id.bannerln2);

        banerimage = (ImageView) findViewById(R.id.banerimage);
        banerimage2 = (ImageView) findViewById(R.id.banerimage2);
        parent_view = findViewById(R.id.parent_view);
        search_bar = (CardView) findViewById(R.id.search_bar);
        forsaletxt = (TextView) findViewById(R.id.forsaletxt);
        seeall = (TextView) findViewById(R.id.seeall);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        counter = (TextView) findViewById(R.id.text_count);
        // Stays hidden until updatenav or updateNavCounter finds items in the cart.
        counter.setVisibility(View.GONE);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_content);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrolling up shows the fab and search bar, scrolling down hides them
                if (scrollY < oldScrollY) {
                    animateFab(false);
                    animateSearchBar(false);
                }
                if (scrollY > oldScrollY) {
                    animateFab(true);
                    animateSearchBar(true);
                }
            }
        });

        // The fab and the basket button below both open the shopping cart.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        this.seeall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this.getApplicationContext(), ActivityBloglist.class));
            }
        });
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();
            }
        });
        ((ImageButton) findViewById(R.id.action_search)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivitySearch.navigate(MainActivity.this);
            }
        });
        ((ImageButton) findViewById(R.id.action_basket)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityShoppingCart.navigate(MainActivity.this);
            }
        });
        // Set only when a name is stored. updateNavCounter overwrites it on every resume.
        if (this.sharedPref.getloginfullname() != null) {
            this.fullname.setText(this.sharedPref.getloginfullname());
        }
    }

    /**
     * The flags are cleared first so that showDataLoaded waits for the new news load. The
     * fragments are rebuilt 500 ms later through the handler.
     */
    private void refreshFragment() {
        category_load = false;
        product_load = false;
        blog_load = false;
        news_load = false;
        swipeProgress(true);
        handler.postDelayed(new Runnable() {
            public void run() {
                MainActivity.this.initFragment();
            }
        }, 500);
    }

    /**
     * Showing is posted so it still takes effect when called from onCreate, before layout. Hiding
     * applies at once and is posted too, so it also follows a show still waiting for layout.
     */
    private void swipeProgress(final boolean show) {
        if (!show) {
            swipe_refresh.setRefreshing(show);
        }
        swipe_refresh.post(new Runnable() {
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * Sends the shop name and comment along with the stored user id and full name. Success needs a
     * body whose status is "success"; any other reply shows the error toast. The failure toast is
     * skipped for canceled calls.
     */
    public void sendcomment(String comment, String name) {
        this.callbackVoteCall = RestAdapter.createAPI().sendcomment(name, this.sharedPref.getuserid(), this.sharedPref.getloginfullname(), comment);
        this.callbackVoteCall.enqueue(new Callback<CallbackVote>() {
            public void onResponse(Call<CallbackVote> call, Response<CallbackVote> response) {
                CallbackVote resp = response.body();
                if (resp == null || !resp.status.equals("success")) {
                    Toast.makeText(MainActivity.this, "خطا در ثبت نظر شما ، مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "نظر شما با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Call<CallbackVote> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                if (!call.isCanceled()) {
                    Toast.makeText(MainActivity.this, "خطا در ثبت نظر شما ، مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The send button dismisses the dialog before the request starts. The full-width layout params
     * copied from the window are applied after show().
     */
    private void dialogSendcomment() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final EditText comment = (EditText) dialog.findViewById(R.id.commenttxt);
        final EditText name = (EditText) dialog.findViewById(R.id.marketname);
        comment.setText("");
        name.setText("");

        ((Button) dialog.findViewById(R.id.bt_send)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.sendcomment(comment.getText().toString(), name.getText().toString());
            }
        });
        ((Button) dialog.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * A null body or a status other than "success" opens the connection dialog. Because onResume
     * also calls this method, a server problem raises that dialog again on each resume.
     */
    private void userinfo() {
        RestAdapter.createAPI().userinfo(this.sharedPref.getuserid()).enqueue(new Callback<CallbackUser>() {
            public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                CallbackUser resp = response.body();
                if (resp == null || !resp.status.equals("success")) {
                    MainActivity.this.dialogServerNotConnect();
                    return;
                }
                MainActivity.this.walletprice = resp.wallet;
                MainActivity.this.kifepool.setText(" اعتبار شما : " + MainActivity.this.walletprice + " " + MainActivity.this.info.currency);
                // Type "1" selects the partner label, and any other value restores the default. A
                // value of "0" for active opens the ban dialog.
                if (resp.type.equals("1")) {
                    MainActivity.this.usertype.setText(" نوع کاربری  : همکار ");
                } else {
                    MainActivity.this.usertype.setText(MainActivity.this.usertypestring);
                }
                if (resp.active.equals("0")) {
                    MainActivity.this.dialogBanuser();
                }
            }

            public void onFailure(Call<CallbackUser> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                MainActivity.this.dialogServerNotConnect();
            }
        });
    }

    private void dialogkifepool() {
        // walletprice must be a numeric string, since parseDouble throws on anything else.
        double wallet = Double.parseDouble(this.walletprice);
        // With Locale.US grouping and no decimals, "125000" becomes "125,000", and "1234.6" rounds
        // to "1,235".
        String walletText = String.format(Locale.US, "%1$,.0f", wallet);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wallet);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ((TextView) dialog.findViewById(R.id.etebartv)).setText(walletText + " تومان ");
        final TextView pricetv = (TextView) dialog.findViewById(R.id.pricetv);
        // top-up amount, changed in steps of 1000 up to 200000
        final int[] selectedprice = new int[]{1000};
        ((ImageView) dialog.findViewById(R.id.img_decrease)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lower bound is 1000. For example, 2000 goes to 1000, and further taps are
                // ignored.
                if (selectedprice[0] > 1000) {
                    selectedprice[0] -= 1000;
                    pricetv.setText(String.valueOf(selectedprice[0]));
                }
            }
        });
        ((ImageView) dialog.findViewById(R.id.img_increase)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 199000 goes to 200000. At 200000 the limit toast is shown instead of raising the
                // amount.
                if (selectedprice[0] < 200000) {
                    selectedprice[0] += 1000;
                    pricetv.setText(String.valueOf(selectedprice[0]));
                    return;
                }
                Toast.makeText(MainActivity.this.getApplicationContext(), "سقف مجاز افزایش اعتبار 200000 تومان می باشد", Toast.LENGTH_LONG).show();
            }
        });
        ((Button) dialog.findViewById(R.id.add1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The preset buttons replace the amount outright rather than adding to it.
                selectedprice[0] = 10000;
                pricetv.setText(String.valueOf(selectedprice[0]));
            }
        });
        ((Button) dialog.findViewById(R.id.add2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedprice[0] = 20000;
                pricetv.setText(String.valueOf(selectedprice[0]));
            }
        });
        ((Button) dialog.findViewById(R.id.add3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedprice[0] = 50000;
                pricetv.setText(String.valueOf(selectedprice[0]));
            }
        });
        ((Button) dialog.findViewById(R.id.btpay)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The price is read from pricetv, the text the user sees, rather than from
                // selectedprice. It is sent with the user id as query parameters to a browser via
                // ACTION_VIEW, and the dialog stays open.
                String url = Uri.parse("https://pay.shop.example/wallet.php").buildUpon().appendQueryParameter("price", pricetv.getText().toString()).appendQueryParameter("userid", sharedPref.getuserid()).build().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                MainActivity.this.startActivity(intent);
            }
        });
        ((Button) dialog.findViewById(R.id.btcancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Unknown ids match no case. The drawer is closed and true is returned for every id.
     */
    public boolean onItemSelected(int id) {
        switch (id) {
            case R.id.nav_about:
                startActivity(new Intent(this, ActivityAboutus.class));
                break;
            case R.id.nav_cart:
                startActivity(new Intent(this, ActivityShoppingCart.class));
                break;
            case R.id.nav_comment:
                dialogSendcomment();
                break;
            case R.id.nav_ghavanin:
                startActivity(new Intent(this, ActivityFaq.class));
                break;
            case R.id.nav_hamreg:
                startActivity(new Intent(this, Hamkarregister.class));
                break;
            case R.id.nav_history:
                startActivity(new Intent(this, ActivityOrderHistory.class));
                break;
            case R.id.nav_historyservice:
                startActivity(new Intent(this, ActivityServiceHistory.class));
                break;
            case R.id.nav_logout:
                // Asks for confirmation first. Yes clears the stored session, starts the splash
                // screen and finishes this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle( "خروج از حساب کاربری");
                builder.setMessage( "از حساب کاربری خود خارج می شوید ؟");
                builder.setPositiveButton( "بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sharedPref.logout();
                        Intent intent = new Intent(MainActivity.this.getApplicationContext(), SplashActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.finish();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton( "خیر", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.nav_message:
                startActivity(new Intent(this, ActivityNotification.class));
                break;
            case R.id.nav_profile:
                startActivity(new Intent(this, ActivityProfile.class));
                break;
            case R.id.nav_share:
                // Sends plain text through a chooser so the user picks the app to share with.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append(" \n اپلیکیشن ما را به آشنایان خود معرفی کنید").append('\n').append("لینک دانلود اپ :").append('\n').append("https://shop-site.example").append('\n').append("آدرس اینستاگرام").append('\n').append("https://www.instagram.com/example_shop/").toString());
                startActivity(Intent.createChooser(intent, "معرفی توسط"));
                break;
            case R.id.nav_support:
                // Passes the support phone number taken from the stored info.
                Tools.showDialogsupport("شماره پشتیبانی", this, this.info.phone);
                break;
            case R.id.nav_update:
                updatechecker();
                break;
        }
        ((DrawerLayout) findViewById(R.id.home_drawer)).closeDrawers();
        return true;
    }

    private void updatechecker() {
        // Sends the installed version code. A null body, a status other than "success" or a
        // missing info object all open the connection dialog.
        RestAdapter.createAPI().getupdate(Tools.getVersionCode(this)).enqueue(new Callback<CallbackInfo>() {
            public void onResponse(Call<CallbackInfo> call, Response<CallbackInfo> response) {
                CallbackInfo resp = response.body();
                if (resp == null || !resp.status.equals("success") || resp.info == null) {
                    MainActivity.this.dialogServerNotConnect();
                } else checkAppVersion(resp.info);
            }

            public void onFailure(Call<CallbackInfo> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                dialogServerNotConnect();
            }
        });
    }

    /**
     * The parameter hides the info field. A true active flag means an update is available and
     * opens the update dialog; otherwise the no-update dialog opens.
     */
    private void checkAppVersion(Info info) {
        if (info.active) {
            dialogOutDate();
        } else dialognoupdate();
    }

    private void startActivityMainDelay() {
        new Timer().schedule(new TimerTask() {
            public void run() {
                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        }, 4000);
    }

    /**
     * The message comes from the stored updatetxt. The positive button dismisses the dialog and
     * opens a fixed web address.
     */
    public void dialogOutDate() {
        String updatetxt=sharedPref.getInfoData().updatetxt;
                new DialogUtils(this).buildDialogInfo(" بروزرسانی اپلیکیشن", updatetxt, "بروزرسانی", R.drawable.upgrade, new CallbackDialog() {
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://shop.example"));
                MainActivity.this.startActivity(intent);
            }

            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    public void dialognoupdate() {
        new DialogUtils(this).buildDialogInfo(R.string.title_noupdate, R.string.msg_app_noout_date, R.string.ok, R.drawable.upgrade, new CallbackDialog() {
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
            }

            public void onNegativeClick(Dialog dialog) {
            }
        }).show();
    }

    /**
     * Try again rebuilds the fragments but does not call userinfo again directly. Close finishes
     * the activity.
     */
    public void dialogServerNotConnect() {
        new DialogUtils(this).buildDialogWarning(R.string.title_unable_connect, R.string.msg_unable_connect, R.string.TRY_AGAIN, R.string.CLOSE, R.drawable.error, new CallbackDialog() {
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                refreshFragment();
            }

            public void onNegativeClick(Dialog dialog) {
                MainActivity.this.finish();
            }
        }).show();
    }

    /**
     * Confirming finishes this screen, clears the stored session and opens login with CLEAR_TOP
     * and an "EXIT" extra. The negative callback does nothing.
     */
    public void dialogBanuser() {
        new DialogUtils(this).buildDialogInfo(getString(R.string.banuser), getString(R.string.msg_user_banned), getString(R.string.CLOSE), R.drawable.banuser, new CallbackDialog() {
            public void onPositiveClick(Dialog dialog) {
                MainActivity.this.finish();
                dialog.dismiss();
                sharedPref.logout();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
            }

            public void onNegativeClick(Dialog dialog) {
            }
        }).show();
    }

    public void hidenlabel() {
    }

    /**
     * Record the state each bar was last sent to, so the animate methods skip requests that would
     * not change it.
     */
    boolean isFabHide = false;
    boolean isSearchBarHide = false;

    /**
     * Hiding moves the fab down by twice its height, for example 2 × 56 = 112 px, and the cart
     * counter moves with it. Each animation waits 100 ms and lasts 300 ms.
     */
    private void animateFab(final boolean hide) {
        if (isFabHide && hide || !isFabHide && !hide) return;
        isFabHide = hide;
        int moveY = hide ? (2 * fab.getHeight()) : 0;
        fab.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
        counter.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    private void animateSearchBar(final boolean hide) {
        if (isSearchBarHide && hide || !isSearchBarHide && !hide) return;
        isSearchBarHide = hide;
        // The search bar moves upward, so the offset is negative twice its height.
        int moveY = hide ? -(2 * search_bar.getHeight()) : 0;
        search_bar.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    /**
     * Runs each time the screen returns to the front, so the cart counts and account details are
     * refreshed then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNavCounter(this.nav_view);
    }

    /**
     * True from onStart until onDestroy. onStop does not clear it.
     */
    static boolean active = false;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        // A refresh still waiting to rebuild the fragments is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * is always treated as a first press.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // first back press opens the drawer, further presses go to the exit check
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.home_drawer);
        // super is never called, so back never finishes the activity on its own.
        if (!drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.START);
        } else {
            doExitApp();
        }
    }

    public void doExitApp() {
        // Two presses within 2000 ms exit. For example, a second press 1500 ms after the toast
        // calls finishAffinity, which closes this task's activities; a press 2500 ms later shows
        // the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finishAffinity();
        }
    }

    /**
     * Only the news fragment's flag stops the spinner. The other load flags are not checked.
     */
    public void showDataLoaded() {
        if (news_load) {
            swipeProgress(false);
        }
    }

    /**
     * Returns early while a failure dialog is still showing. -1 is passed as the title id.
     */
    public void showDialogFailed(int msg) {
        if (dialog_failed != null && dialog_failed.isShowing()) return;
        swipeProgress(false);
        dialog_failed = new DialogUtils(this).buildDialogWarning(-1, msg, R.string.TRY_AGAIN, R.string.errorinload, R.drawable.error, new CallbackDialog() {
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                refreshFragment();
            }

            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog_failed.show();
    }

    /**
     * Starts this screen from any activity.
     */
    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * Public cart-badge refresh. It applies the same rule as updateNavCounter but skips the
     * drawer's item counter and the userinfo request.
     */
    public void updatenav() {
        TextView cartbuble = (TextView) findViewById(R.id.cart_badge);
        int cartsize = this.db.getActiveCartSize();
        if (cartsize > 0) {
            this.counter.setVisibility(View.VISIBLE);
            this.counter.setText(String.valueOf(cartsize));
            cartbuble.setText(String.valueOf(cartsize));
        } else {
            this.counter.setVisibility(View.GONE);
            cartbuble.setText("0");
        }
    }

    /**
     * Updates the name, the drawer cart counter and both badges from the local cart size, then
     * requests user info.
     */
    private void updateNavCounter(NavigationView nav) {
        Menu nav_Menu = nav.getMenu();
        TextView cartbuble = (TextView) findViewById(R.id.cart_badge);
        this.fullname.setText(this.sharedPref.getloginfullname());
        int cartsize = this.db.getActiveCartSize();
        // Requires the nav_cart menu item to have an action view that contains a counter TextView.
        TextView textView = (TextView) nav_Menu.findItem(R.id.nav_cart).getActionView().findViewById(R.id.counter);
        textView.setText(String.valueOf(cartsize));
        if (cartsize > 0) {
            this.counter.setVisibility(View.VISIBLE);
            this.counter.setText(String.valueOf(cartsize));
            cartbuble.setText(String.valueOf(cartsize));
        } else {
            this.counter.setVisibility(View.GONE);
            cartbuble.setText("0");
        }
        userinfo();
    }


}
