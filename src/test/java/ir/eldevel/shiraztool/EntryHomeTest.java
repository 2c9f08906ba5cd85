/*
 * Drives sign-in, the home screen, its drawer, banners, search and blog list, and checks each
 * screen against the shop server's data and the app's shared preferences. The first tests follow
 * the main flow; the later ones cover validation, limits and what happens when the server stops or
 * the network is gone. Dialogs are found by the text they show, started activities are read from
 * Robolectric's queue, and asynchronous results are waited for before assertions. restartServer()
 * replaces a stopped server and points the app at the new one.
 */
package ir.eldevel.shiraztool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import ir.eldevel.shiraztool.activity.*;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.SharedPref;
import shopstub.ShopServer;

/** Jobs 1–12 and 24: launcher, sign-in, the home screen, its drawer, banners, search and blog list. */
public class EntryHomeTest extends ShopTestCase {

    // ---- the jobs ----

    @Test
    public void launcherOpensLoginOrHomeAndTheInstructionOnce() throws Exception {
        // Without a signed-in user, the splash screen opens login and finishes. Once it has
        // fetched the shop info, the info is in the preferences.
        SplashActivity splash = open(SplashActivity.class, null);
        started(LoginActivity.class);
        assertTrue(splash.isFinishing());
        SharedPref pref = new SharedPref(app);
        assertEquals("فروشگاه ابزار", pref.getInfoData().name);
        pref.setuserid("1");
        pref.setloginfullname("علی");
        // With a user id saved, the splash screen opens home, and home opens the instruction
        // screen.
        open(SplashActivity.class, null);
        Intent home = started(MainActivity.class);
        open(MainActivity.class, home);
        ActivityInstruction how = open(ActivityInstruction.class, started(ActivityInstruction.class));
        how.findViewById(R.id.bt_close).performClick();
        assertTrue(how.isFinishing());
        // Opening home a second time starts nothing, so the instruction is shown only once.
        open(MainActivity.class, home);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        open(SplashActivity.class, null);
        LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
        type(login, R.id.et_phone, "09125556677");
        type(login, R.id.et_fullname, "رضا نوری");
        login.findViewById(R.id.bt_login).performClick();
        started(MainActivity.class);
        assertTrue(login.isFinishing());
        JsonArray users = server.data().getAsJsonArray("users");
        // The new user is the last row appended to the server's users.
        JsonObject added = users.get(users.size() - 1).getAsJsonObject();
        assertEquals("09125556677", added.get("phone").getAsString());
        assertEquals("رضا نوری", added.get("fullname").getAsString());
        SharedPref pref = new SharedPref(app);
        assertEquals(added.get("id").getAsString(), pref.getuserid());
        assertEquals("رضا نوری", pref.getloginfullname());
        assertEquals("09125556677", pref.getMobileNumber());
    }

    @Test
    public void homeShowsEverySectionAndPullToRefreshReloads() throws Exception {
        // Home for user "3" shows the user's header and every home section: both banners, the
        // new-product pager, categories, the blog strip and the sale strip. Pull-to-refresh then
        // reloads the blog strip with a post added on the server.
        MainActivity m = home("3");
        View header = nav(m).getHeaderView(0);
        assertEquals("user 3", text(header, R.id.fullnametv));
        // The header shows this user's wallet amount and user type.
        assertTrue(text(header, R.id.kifepool).contains("50000"));
        assertTrue(text(header, R.id.usertype).contains("همکار"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.bannerln).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.bannerln2).getVisibility());
        assertEquals(3, ((ViewPager) m.findViewById(R.id.frame_content_new_product).findViewById(R.id.pager)).getAdapter().getCount());
        RecyclerView cats = list(m, R.id.frame_content_category);
        assertEquals(3, cats.getAdapter().getItemCount());
        assertTrue(texts(row(cats, 0)).contains("ابزار برقی"));
        RecyclerView blogs = list(m, R.id.frame_content_saleproduct2);
        assertEquals(3, blogs.getAdapter().getItemCount());
        assertTrue(texts(row(blogs, 0)).contains("ایمنی در کارگاه"));
        assertEquals(4, list(m, R.id.frame_content_saleproduct).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, m.findViewById(R.id.lnvije).getVisibility());
        SwipeRefreshLayout swipe = m.findViewById(R.id.swipe_refresh_layout);
        assertFalse(swipe.isRefreshing());

        JsonObject post = new JsonObject();
        post.addProperty("id", 4);
        post.addProperty("title", "پست تازه");
        server.data().getAsJsonArray("blogs").add(post);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test call onRefresh without performing a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh clears news_load before reloading, so waiting for it to become true waits
        // for the new blog data.
        assertFalse(m.news_load);
        waitFor(() -> m.news_load);
        settle();
        RecyclerView fresh = list(m, R.id.frame_content_saleproduct2);
        assertEquals(4, fresh.getAdapter().getItemCount());
        // The post added on the server shows as the first row.
        assertTrue(texts(row(fresh, 0)).contains("پست تازه"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bannedUserIsSignedOutToLogin() throws Exception {
        // User "2" is banned. Confirming the dialog signs out, finishes home and opens login, and
        // signing in again leads back through the splash screen to home.
        MainActivity m = home("2");
        Dialog ban = shown(app.getString(R.string.msg_user_banned));
        ban.findViewById(R.id.bt_positive).performClick();
        Intent toLogin = lastStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(m.isFinishing());
        assertFalse(new SharedPref(app).isLoggedIn());
        LoginActivity login = open(LoginActivity.class, toLogin);
        type(login, R.id.et_phone, "09120000001");
        type(login, R.id.et_fullname, "علی رضایی");
        login.findViewById(R.id.bt_login).performClick();
        open(SplashActivity.class, started(SplashActivity.class));
        started(MainActivity.class);
    }

    @Test
    public void walletDialogPaysThePickedAmount() throws Exception {
        // User "1" has the normal type and a credit of 150,000. The add2 preset gives 20000, and
        // paying opens a URL carrying the amount and the user id as query parameters.
        MainActivity m = home("1");
        View header = nav(m).getHeaderView(0);
        assertTrue(text(header, R.id.usertype).contains("معمولی"));
        header.findViewById(R.id.kifepool).performClick();
        Dialog d = dialog();
        // This text view is looked up through the dialog's decor view, not through the dialog
        // itself.
        assertEquals("150,000 تومان ", text(d.getWindow().getDecorView(), R.id.etebartv));
        d.findViewById(R.id.add2).performClick();
        d.findViewById(R.id.btpay).performClick();
        Intent pay = next();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("20000", pay.getData().getQueryParameter("price"));
        assertEquals("1", pay.getData().getQueryParameter("userid"));
    }

    @Test
    public void feedbackReachesTheServerWithItsToast() throws Exception {
        // Feedback from user "1" is stored with the user's full name. With unknown id "99" the
        // server refuses it: the error toast shows and the feedback table still holds one row.
        MainActivity m = home("1");
        sendFeedback(m, "فروشگاه من", "خیلی خوب است");
        waitFor(() -> "نظر شما با موفقیت ثبت شد".equals(toast()));
        JsonObject f = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("فروشگاه من", f.get("name").getAsString());
        assertEquals("خیلی خوب است", f.get("comment").getAsString());
        assertEquals("1", f.get("user_id").getAsString());
        assertEquals("user 1", f.get("fullname").getAsString());
        new SharedPref(app).setuserid("99");
        sendFeedback(m, "x", "y");
        waitFor(() -> "خطا در ثبت نظر شما ، مجددا تلاش کنید".equals(toast()));
        assertEquals(1, server.data().getAsJsonArray("feedback").size());
    }

    @Test
    public void updateCheckShowsTheUpdateDialog() throws Exception {
        // The server reports a newer version, and the dialog's positive button opens the shop's
        // link.
        MainActivity m = home("1");
        pick(m, R.id.nav_update);
        waitFor(() -> shown("نسخه جدید برنامه منتشر شده است") != null);
        shown("نسخه جدید برنامه منتشر شده است").findViewById(R.id.bt_positive).performClick();
        assertEquals("https://shop.example", next().getDataString());
    }

    @Test
    public void drawerItemsOpenTheirScreensShareSupportAndLogout() throws Exception {
        // Each drawer item must start its own screen; the items and screens arrays are matched by
        // index. Share, support and logout are checked after the loop.
        MainActivity m = home("1");
        int[] items = {R.id.nav_about, R.id.nav_cart, R.id.nav_ghavanin, R.id.nav_hamreg, R.id.nav_history,
                R.id.nav_historyservice, R.id.nav_message, R.id.nav_profile};
        Class<?>[] screens = {ActivityAboutus.class, ActivityShoppingCart.class, ActivityFaq.class, Hamkarregister.class,
                ActivityOrderHistory.class, ActivityServiceHistory.class, ActivityNotification.class, ActivityProfile.class};
        for (int i = 0; i < items.length; i++) {
            pick(m, items[i]);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        pick(m, R.id.nav_share);
        // Share wraps an ACTION_SEND carrying the site link inside a chooser intent.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop-site.example"));
        pick(m, R.id.nav_support);
        assertNotNull(shown("07132345678"));
        // Logout asks for confirmation. Confirming signs out and opens the splash screen, which
        // then sends the user to login.
        pick(m, R.id.nav_logout);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent splash = lastStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(m.isFinishing());
        assertFalse(new SharedPref(app).isLoggedIn());
        open(SplashActivity.class, splash);
        started(LoginActivity.class);
    }

    @Test
    public void cartBadgesFollowTheActiveCart() throws Exception {
        // The home screen is built through a controller here so the test can pause and resume it.
        signIn("1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        waitFor(() -> m.product_load && m.news_load);
        settle();
        RecyclerView sale = list(m, R.id.frame_content_saleproduct);
        TextView fab = m.findViewById(R.id.text_count), badge = m.findViewById(R.id.cart_badge);
        TextView drawer = (TextView) nav(m).getMenu().findItem(R.id.nav_cart).getActionView();
        // The floating counter is hidden while the cart is empty.
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals("0", drawer.getText().toString());
        row(sale, 0).performClick();
        dialog().findViewById(R.id.bt_save).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals("1", fab.getText().toString());
        assertEquals("1", badge.getText().toString());
        // The drawer's cart count is checked only after pause and resume, while the floating
        // counter and the badge change at once.
        c.pause().resume();
        assertEquals("1", drawer.getText().toString());
        row(sale, 0).performClick();
        dialog().findViewById(R.id.bt_remove).performClick();
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals("0", badge.getText().toString());
        c.pause().resume();
        assertEquals("0", drawer.getText().toString());
    }

    @Test
    public void searchFromTheToolbarsFindsAndOpensProducts() throws Exception {
        // Searching from home: an empty query sets an error on the field, "فرز" finds one product
        // (id 23), and a query with no match shows the empty view. The search action on the
        // category and product screens must also open search.
        MainActivity m = home("1");
        m.findViewById(R.id.action_search).performClick();
        ActivitySearch s = open(ActivitySearch.class, started(ActivitySearch.class));
        EditText field = s.findViewById(R.id.et_search);
        s.findViewById(R.id.bt_search).performClick();
        assertNotNull(field.getError());
        field.setText("فرز");
        s.findViewById(R.id.bt_search).performClick();
        RecyclerView results = s.findViewById(R.id.recyclerView);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(row(results, 0)).contains("فرز انگشتی ۴۰۰ وات رونیکس"));
        row(results, 0).performClick();
        Intent product = started(ActivityProductDetails.class);
        // The product screen receives the product id under the key.EXTRA_OBJECT_ID extra.
        assertEquals(23L, product.getLongExtra("key.EXTRA_OBJECT_ID", -1));
        field.setText("چیزی نیست");
        s.findViewById(R.id.bt_search).performClick();
        waitFor(() -> s.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);

        row(list(m, R.id.frame_content_category), 0).performClick();
        Activity category = open(ActivityCategoryDetails.class, started(ActivityCategoryDetails.class));
        category.findViewById(R.id.action_search).performClick();
        started(ActivitySearch.class);
        // Clears the queue of started activities so the started() call below matches the product
        // screen's own search launch.
        forgetStarted();
        Activity details = open(ActivityProductDetails.class, product);
        // On the product screen search is an options menu item, so it is clicked through the menu
        // rather than as a view.
        shadowOf(details).clickMenuItem(R.id.action_search);
        started(ActivitySearch.class);
    }

    @Test
    public void bannersOpenServicedDevicesAndRental() throws Exception {
        // The first banner opens the serviced-devices list with three devices, and the second
        // opens the rental page, whose text is loaded into a WebView.
        MainActivity m = home("1");
        m.findViewById(R.id.banerimage).performClick();
        ActivityServices services = open(ActivityServices.class, started(ActivityServices.class));
        RecyclerView devices = services.findViewById(R.id.recyclerView);
        waitFor(() -> devices.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(devices, 1)).contains("فرز"));
        m.findViewById(R.id.banerimage2).performClick();
        ActivityKeraye rental = open(ActivityKeraye.class, started(ActivityKeraye.class));
        WebView page = rental.findViewById(R.id.webview);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ابزار برقی را روزانه اجاره کنید"));
    }

    @Test
    public void seeAllListsEveryBlogPost() throws Exception {
        // See-all opens the blog list with all three posts, each with its title and text.
        MainActivity m = home("1");
        m.findViewById(R.id.seeall).performClick();
        ActivityBloglist blog = open(ActivityBloglist.class, started(ActivityBloglist.class));
        RecyclerView posts = blog.findViewById(R.id.recyclerView);
        waitFor(() -> posts.getAdapter().getItemCount() == 3);
        String last = texts(row(posts, 2));
        assertTrue(last.contains("راهنمای خرید دریل"));
        assertTrue(last.contains("به توان، وزن و نوع باتری توجه کنید"));
    }

    @Test
    public void storedPushTokenIsSentWhenHomeOpens() throws Exception {
        // A push token stored before home opens is sent to the server and saved on user row 0,
        // which waitFor polls until it appears.
        new SharedPref(app).settoken("tok-123");
        home("1");
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        waitFor(() -> user.has("token"));
        assertEquals("tok-123", user.get("token").getAsString());
    }

    // ---- rules and error paths ----

    @Test
    public void statusWordsDecideHomeBannersAndUpdateDialogs() throws Exception {
        // With showbanner "0" only the first banner hides. Unknown user "99" makes home show the
        // unable-to-connect dialog. Version 1 gives the no-update dialog, and with the server
        // stopped the check fails with the connection dialog instead.
        server.data().getAsJsonObject("info").addProperty("showbanner", "0");
        MainActivity m = home("99");
        assertNotNull(shown(app.getString(R.string.msg_unable_connect)));
        assertEquals(View.GONE, m.findViewById(R.id.bannerln).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.bannerln2).getVisibility());
        server.data().getAsJsonObject("info").addProperty("version", 1);
        String noUpdate = app.getString(R.string.msg_app_noout_date);
        pick(m, R.id.nav_update);
        waitFor(() -> shown(noUpdate) != null);
        shown(noUpdate).findViewById(R.id.bt_positive).performClick();
        // Dismisses every shown dialog so the later null check sees only dialogs opened after
        // this.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        server.stop();
        pick(m, R.id.nav_update);
        waitFor(() -> shown(app.getString(R.string.msg_unable_connect)) != null);
        // A failed check shows no no-update dialog.
        assertNull(shown(noUpdate));
    }

    @Test
    public void splashWithoutServerWarnsAndRetriesOnceItIsBack() throws Exception {
        // With the server down, the splash screen warns and starts nothing. After the server
        // restarts, the warning's button retries, and the flow reaches login with the info saved.
        server.stop();
        SplashActivity splash = open(SplashActivity.class, null);
        String warning = app.getString(R.string.msg_unable_connect);
        waitFor(() -> shown(warning) != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        restartServer();
        shown(warning).findViewById(R.id.bt_positive).performClick();
        started(LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertNotNull(new SharedPref(app).getInfoData());
    }

    @Test
    public void homeFailureDialogTellsWhyAndRetryReloads() throws Exception {
        // Home with the server down shows the failed-load dialog and stops the refresh spinner.
        // Retrying with no network shows the offline dialog, and retrying with both back loads the
        // three blog posts.
        signIn("1");
        server.stop();
        MainActivity m = open(MainActivity.class, null);
        String failed = app.getString(R.string.msg_failed_load_data), offline = app.getString(R.string.no_internet_text);
        waitFor(() -> shown(failed) != null);
        settle();
        assertFalse(((SwipeRefreshLayout) m.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Removing the active network makes the retry report no internet instead of a failed load.
        shadowOf(cm).setActiveNetworkInfo(null);
        shown(failed).findViewById(R.id.bt_positive).performClick();
        waitFor(() -> shown(offline) != null);
        shadowOf(cm).setActiveNetworkInfo(net);
        restartServer();
        shown(offline).findViewById(R.id.bt_positive).performClick();
        waitFor(() -> m.news_load);
        settle();
        assertEquals(3, list(m, R.id.frame_content_saleproduct2).getAdapter().getItemCount());
        assertNull(shown(failed));
    }

    @Test
    public void loginRefusesEmptyFieldsAndSendsPersianDigitsAsAscii() throws Exception {
        // Login refuses empty fields: both empty, a blank phone, then an empty name, with an error
        // only on the field at fault. Nothing is started and no user is added.
        open(SplashActivity.class, null);
        LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
        int users = server.data().getAsJsonArray("users").size();
        EditText phone = login.findViewById(R.id.et_phone), name = login.findViewById(R.id.et_fullname);
        login.findViewById(R.id.bt_login).performClick();
        assertNotNull(phone.getError());
        assertNotNull(name.getError());
        phone.setError(null);
        name.setError(null);
        phone.setText("   ");
        name.setText("علی");
        login.findViewById(R.id.bt_login).performClick();
        assertNotNull(phone.getError());
        assertNull(name.getError());
        phone.setError(null);
        phone.setText("09120000001");
        name.setText("");
        login.findViewById(R.id.bt_login).performClick();
        assertNull(phone.getError());
        assertNotNull(name.getError());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(users, server.data().getAsJsonArray("users").size());

        // Persian digits in the phone reach the server as ASCII 09120000001. That matches existing
        // user "1", so no row is added; the user's full name is updated and id "1" is saved.
        type(phone, "۰۹۱۲۰۰۰۰۰۰۱");
        name.setText("علی ر");
        login.findViewById(R.id.bt_login).performClick();
        started(MainActivity.class);
        assertEquals(users, server.data().getAsJsonArray("users").size());
        assertEquals("علی ر", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("fullname").getAsString());
        assertEquals("1", new SharedPref(app).getuserid());
        assertEquals("09120000001", new SharedPref(app).getMobileNumber());
    }

    @Test
    public void walletAmountStaysBetween1000And200000InSteps() throws Exception {
        // The wallet amount moves in steps of 1000 and never goes below 1000. The add presets set
        // 50000 and 10000, and the amount stops at 200000 with a toast.
        MainActivity m = home("1");
        nav(m).getHeaderView(0).findViewById(R.id.kifepool).performClick();
        Dialog d = dialog();
        TextView price = d.findViewById(R.id.pricetv);
        View up = d.findViewById(R.id.img_increase), down = d.findViewById(R.id.img_decrease);
        down.performClick();
        assertEquals("1000", price.getText().toString());
        up.performClick();
        assertEquals("2000", price.getText().toString());
        down.performClick();
        assertEquals("1000", price.getText().toString());
        d.findViewById(R.id.add3).performClick();
        assertEquals("50000", price.getText().toString());
        down.performClick();
        assertEquals("49000", price.getText().toString());
        d.findViewById(R.id.add1).performClick();
        assertEquals("10000", price.getText().toString());
        // From 10000, 190 steps of 1000 reach exactly 200000 with no toast yet.
        for (int i = 0; i < 190; i++) up.performClick();
        assertEquals("200000", price.getText().toString());
        assertNull(toast());
        // One more step stays at 200000 and shows the limit toast.
        up.performClick();
        assertEquals("200000", price.getText().toString());
        assertEquals("سقف مجاز افزایش اعتبار 200000 تومان می باشد", toast());
    }

    // ---- helpers ----

    private void restartServer() throws Exception {
        // A stopped server is replaced by a new one, and the app is pointed at the new server's
        // URL.
        server = ShopServer.start();
        Constant.WEB_URL = server.url();
    }

    private static NavigationView nav(MainActivity m) {
        // The drawer's NavigationView, whose header holds the user's name, wallet and type.
        return m.findViewById(R.id.home_nav);
    }

    /** Taps a drawer item through the NavigationView's own menu, so its listener runs. */
    private static void pick(MainActivity m, int item) {
        // Runs the drawer item through the menu, so the activity's item listener handles it.
        nav(m).getMenu().performIdentifierAction(item, 0);
    }

    private static RecyclerView list(MainActivity m, int frame) {
        // Each home section is a frame holding a list with id recyclerView, so the frame id picks
        // the section.
        return m.findViewById(frame).findViewById(R.id.recyclerView);
    }

    private static String text(View parent, int id) {
        // Reads a TextView under any parent view, such as the drawer header or a dialog's decor
        // view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The newest dialog still showing that holds the text, or null. */
    private static Dialog shown(String text) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks the list from the end so the newest matching dialog wins; isShowing skips dialogs
        // already dismissed.
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    private void sendFeedback(MainActivity m, String name, String comment) {
        // Opens the feedback dialog from the drawer, fills both fields and sends.
        pick(m, R.id.nav_comment);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.marketname)).setText(name);
        ((EditText) d.findViewById(R.id.commenttxt)).setText(comment);
        d.findViewById(R.id.bt_send).performClick();
    }

    /** The next started activity, waited for, whatever it is. */
    private Intent next() throws InterruptedException {
        // The lambda cannot assign a local, so a one-element array keeps the intent taken from the
        // queue inside waitFor.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The most recently started activity (Robolectric hands them out newest first); forgets the others. */
    private Intent lastStarted() {
        // Takes the head of the queue, then clears the rest so later lookups do not see older
        // launches.
        Intent last = shadowOf(app).getNextStartedActivity();
        forgetStarted();
        return last;
    }
}
