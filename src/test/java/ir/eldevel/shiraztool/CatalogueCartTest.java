/*
 * Drives the shop's category, product, compare and cart screens through Robolectric and checks
 * what each screen shows and what reaches the local store or the shop server. The home screen of
 * user "1" and a handle on the local store are set up before every test. Private helpers open a
 * screen from its launch intent and wait until it has either loaded or shown its failed view, so
 * the assertions only read settled layouts. Category screens are reached either from the home
 * strip or through drills(), which jumps straight to the last-level category 111. Cart changes are
 * made through the same quantity dialog and checked in the store.
 */
package ir.eldevel.shiraztool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.ServerSocket;

import ir.eldevel.shiraztool.activity.ActivityCategoryDetails;
import ir.eldevel.shiraztool.activity.ActivityCompare;
import ir.eldevel.shiraztool.activity.ActivityFullScreenImage;
import ir.eldevel.shiraztool.activity.ActivityProductDetails;
import ir.eldevel.shiraztool.activity.ActivityShoppingCart;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.DatabaseHandler;
import ir.eldevel.shiraztool.model.Cart;
import ir.eldevel.shiraztool.model.Category;
import ir.eldevel.shiraztool.model.Lastcat;
import ir.eldevel.shiraztool.model.Order;

/** Catalogue and cart (jobs 13-19), then the cart rules, the cart store, paging and failures. */
public class CatalogueCartTest extends ShopTestCase {

    /**
     * Toast shown when an unpriced product is tapped. The list, the product page and the home
     * strips all share it.
     */
    private static final String NOT_FOR_SALE = "هنوز قیمت کالا مشخص نشده است و غیر قابل فروش می باشد";
    /**
     * Home screen opened as user "1" before each test; product() and drills() launch their screens
     * from it.
     */
    private MainActivity main;
    /**
     * Reads the app's cart and order tables directly, so tests can check what a dialog saved and
     * not only what the screen shows.
     */
    private DatabaseHandler db;

    @Before
    public void openHome() throws Exception {
        // Runs before every test, so each test starts signed in on a loaded home screen.
        main = home("1");
        db = new DatabaseHandler(app);
    }

    /**
     * Walks three category levels, top, sub and last, from the home category strip. Only the last
     * level hides its subcategory list and shows the brand section above its products.
     */
    @Test
    public void categoryFromHomeOpensSubcategoriesLastCategoriesAndBrands() throws Exception {
        // Row 0 of the home category strip is the top category whose title is asserted next.
        row(main.findViewById(R.id.frame_content_category).findViewById(R.id.recyclerView), 0).performClick();
        ActivityCategoryDetails top = loaded(started(ActivityCategoryDetails.class));
        assertEquals("ابزار برقی", top.getSupportActionBar().getTitle());
        assertEquals("دریل | فرز | ", all(top, R.id.cat_rcl));
        assertEquals("بوش | ماکیتا | رونیکس | توسن | ", all(top, R.id.brand_rcl));
        // The first page of products holds 20 rows; the paging test relies on the same size.
        assertEquals(20, count(top, R.id.product_rcl));
        row(top.findViewById(R.id.cat_rcl), 0).performClick();
        ActivityCategoryDetails sub = loaded(started(ActivityCategoryDetails.class));
        assertEquals("دریل", sub.getSupportActionBar().getTitle());
        assertEquals("دریل شارژی | دریل چکشی | ", all(sub, R.id.cat_rcl));
        row(sub.findViewById(R.id.cat_rcl), 0).performClick();
        ActivityCategoryDetails last = loaded(started(ActivityCategoryDetails.class));
        assertEquals("دریل شارژی", last.getSupportActionBar().getTitle());
        // A last-level category has no children, so its subcategory list is hidden rather than
        // shown empty.
        assertFalse(shown(last, R.id.cat_rcl));
        assertTrue(shown(last, R.id.brandsection));
        assertEquals("بوش | ماکیتا | رونیکس | توسن | ", all(last, R.id.brand_rcl));
        assertEquals("دریل شارژی ۱۸ ولت بوش", name(last, 0));
    }

    /**
     * Runs one cart line through add, edit and remove from the product list's dialog. Quantity 1
     * becomes 2 with one "+", and the total follows: 2 × 4,500,000 = 9,000,000.
     */
    @Test
    public void listRowAddsEditsAndRemovesItsCartLine() throws Exception {
        ActivityCategoryDetails a = drills();
        tapRow(a, 0);
        Dialog d = dialog();
        assertEquals("دریل شارژی ۱۸ ولت بوش", text(d, R.id.title));
        assertEquals(" 4,500,000  تومان", text(d, R.id.price_total));
        d.findViewById(R.id.img_increase).performClick();
        assertEquals("2", text(d, R.id.quantity));
        assertEquals(" 9,000,000  تومان", text(d, R.id.price_total));
        d.findViewById(R.id.bt_save).performClick();
        // Row 0 of drills() is product id 1, so its line is looked up under key 1.
        assertEquals(2, (int) db.getCart(1L).amount);
        // The badge counts cart lines, not units: one line of amount 2 shows "1".
        assertEquals("1", text(a, R.id.cart_badge));
        // After saving, the row itself shows how many of the product are in the cart.
        assertTrue(texts(productRow(a, 0)).contains("در سبد خرید: 2"));
        tapRow(a, 0);
        Dialog edit = dialog();
        // Reopening the dialog for a product already in the cart starts from the saved amount, not
        // from 1.
        assertEquals("2", text(edit, R.id.quantity));
        edit.findViewById(R.id.img_decrease).performClick();
        edit.findViewById(R.id.bt_save).performClick();
        assertEquals(1, (int) db.getCart(1L).amount);
        // Editing updates the existing line instead of adding a second one.
        assertEquals(1, db.getActiveCartSize());
        tapRow(a, 0);
        dialog().findViewById(R.id.bt_remove).performClick();
        // Remove deletes the line outright, so the lookup returns null and the badge drops to "0".
        assertNull(db.getCart(1L));
        assertEquals("0", text(a, R.id.cart_badge));
    }

    /**
     * Checks every section of the product page for product 1, then the add and remove button and
     * the video button. The button's label switches between the add and remove strings depending
     * on whether the product has an active cart line.
     */
    @Test
    public void productPageShowsTheProductAndManagesItsCartLine() throws Exception {
        ActivityProductDetails p = product(1);
        assertEquals("دریل شارژی ۱۸ ولت بوش", text(p, R.id.title));
        assertEquals("4,500,000  تومان", text(p, R.id.price));
        TextView strike = p.findViewById(R.id.price_strike);
        assertEquals("5,200,000  تومان", strike.getText().toString());
        // The old price is struck through by a paint flag on the view, not by its text.
        assertTrue((strike.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("موجود", text(p, R.id.status));
        // The description goes into the WebView as data with a base URL, which the shadow records,
        // so the HTML can be searched for the text.
        assertTrue(shadowOf((WebView) p.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("دریل شارژی با دو باتری و کیف حمل."));
        // Specs are listed as name and value pairs, so three specs give six texts.
        assertEquals("ولتاژ | ۱۸ ولت | وزن | ۱.۵ کیلوگرم | سرعت | ۱۸۰۰ دور | ", all(p, R.id.recyclerView));
        assertEquals(2, count(p, R.id.recyclerViewComment));
        // One dot per slide; the viewer test below expects the same three images.
        assertEquals(3, ((LinearLayout) p.findViewById(R.id.layout_dots)).getChildCount());
        assertEquals(3, ((RecyclerView) p.findViewById(R.id.frame_content_relatedproduct).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(20, ((RecyclerView) p.findViewById(R.id.frame_content_sameproduct).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        p.findViewById(R.id.tv_add_cart).performClick();
        dialog().findViewById(R.id.img_increase).performClick();
        dialog().findViewById(R.id.bt_save).performClick();
        assertEquals(2, (int) db.getCart(1L).amount);
        assertEquals(app.getString(R.string.bt_remove_cart), text(p, R.id.tv_add_cart));
        p.findViewById(R.id.tv_add_cart).performClick();
        dialog().findViewById(R.id.bt_remove).performClick();
        assertNull(db.getCart(1L));
        assertEquals(app.getString(R.string.bt_add_cart), text(p, R.id.tv_add_cart));
        // With a video URL the button opens it with ACTION_VIEW; product 2 has none and gets a
        // toast instead.
        p.findViewById(R.id.videobtn).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/drill1.mp4", video.getDataString());
        product(2).findViewById(R.id.videobtn).performClick();
        assertEquals("ویدیویی برای این محصول یافت نشد", toast());
    }

    /**
     * Sends a comment from the product page's dialog and checks the row the server stored. The
     * product id comes from the page, and the user id comes from the signed-in user "1".
     */
    @Test
    public void commentReachesTheServerAndItsMessageShows() throws Exception {
        ActivityProductDetails p = product(1);
        p.findViewById(R.id.commentbtn).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.marketname)).setText("رضا");
        ((EditText) d.findViewById(R.id.commenttxt)).setText("خیلی خوب است");
        d.findViewById(R.id.bt_send).performClick();
        // The send runs asynchronously, so the test waits for the success toast before reading the
        // server's data.
        waitFor(() -> "نظر شما با موفقیت ثبت شد".equals(toast()));
        JsonObject c = last("comments");
        assertEquals("1", c.get("product_id").getAsString());
        assertEquals("1", c.get("user_id").getAsString());
        assertEquals("رضا", c.get("name").getAsString());
        assertEquals("خیلی خوب است", c.get("detail").getAsString());
    }

    /**
     * Moves the slide pager to image 1 and taps the page that is showing. The viewer must open at
     * that position with all three image names.
     */
    @Test
    public void tappingASlideOpensTheViewerAtThatImage() throws Exception {
        ActivityProductDetails p = product(1);
        ViewPager pager = p.findViewById(R.id.pager);
        // false skips the scroll animation, so the pager lands on page 1 as soon as the looper
        // settles.
        pager.setCurrentItem(1, false);
        settle();
        View page = null;
        // ViewPager children are not kept in page order, so the visible page is found as the child
        // whose left edge equals the current scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        page.performClick();
        Intent i = started(ActivityFullScreenImage.class);
        assertEquals(1, i.getIntExtra(ActivityFullScreenImage.EXTRA_POS, -1));
        assertEquals("[p1.jpg, p1b.jpg, p1c.jpg]", i.getStringArrayListExtra(ActivityFullScreenImage.EXTRA_IMGS).toString());
        ViewPager viewer = open(ActivityFullScreenImage.class, i).findViewById(R.id.pager);
        // The viewer reads the position extra and opens at image 1, not at the first image.
        assertEquals(1, viewer.getCurrentItem());
        assertEquals(3, viewer.getAdapter().getCount());
    }

    /**
     * Opens the compare screen from product 1, rejects an empty search, then picks the 12-volt
     * product from the results. The two products are then laid out in pairs of columns.
     */
    @Test
    public void compareShowsBothProductsSideBySide() throws Exception {
        product(1).findViewById(R.id.comparebtn).performClick();
        ActivityCompare c = open(ActivityCompare.class, started(ActivityCompare.class));
        assertEquals("دریل شارژی ۱۸ ولت بوش", text(c, R.id.name));
        assertEquals("دریل شارژی", text(c, R.id.catname));
        c.findViewById(R.id.bt_search).performClick();
        // An empty search puts the search_empty error on the field and sends no request.
        assertEquals(app.getString(R.string.search_empty), ((EditText) c.findViewById(R.id.et_search)).getError().toString());
        ((EditText) c.findViewById(R.id.et_search)).setText("۱۲ ولت ماکیتا");
        c.findViewById(R.id.bt_search).performClick();
        waitFor(() -> count(c, R.id.recyclerView) > 0);
        row(c.findViewById(R.id.recyclerView), 0).performClick();
        waitFor(() -> shown(c, R.id.lyt_compare));
        // Specs are matched by name across both products; the second has no speed, so its cell
        // shows "-".
        assertEquals("دریل شارژی ۱۸ ولت بوش | دریل شارژی ۱۲ ولت ماکیتا | 4,500,000  تومان | 3,200,000  تومان | "
                + "ولتاژ | ۱۸ ولت | ۱۲ ولت | وزن | ۱.۵ کیلوگرم | ۱.۱ کیلوگرم | سرعت | ۱۸۰۰ دور | - | ", all(c, R.id.lyt_compare));
    }

    /**
     * Fills the cart with two lines and removes them one by one from the cart screen. Product 1
     * with one extra tap gives 2 × 4,500,000, product 2 gives 1 × 3,200,000, and together they
     * make 12,200,000.
     */
    @Test
    public void cartScreenListsLinesWithTotalsAndRemovesThem() throws Exception {
        ActivityCategoryDetails a = drills();
        add(a, 0, 1);
        add(a, 1, 0);
        a.findViewById(R.id.action_basket).performClick();
        ActivityShoppingCart cart = open(ActivityShoppingCart.class, started(ActivityShoppingCart.class));
        assertEquals("جمع کل: 12,200,000  تومان", total(cart).getText().toString());
        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        // Row 0 of the cart list is product 2 here, and its row shows amount, unit price and line
        // total.
        assertEquals("دریل شارژی ۱۲ ولت ماکیتا | تعداد: 1 | قیمت واحد: 3,200,000  تومان | جمع: 3,200,000  تومان | حذف | ", texts(row(lines, 0)));
        assertTrue(texts(row(lines, 1)).contains("تعداد: 2 | قیمت واحد: 4,500,000  تومان | جمع: 9,000,000  تومان"));
        row(lines, 0).findViewById(R.id.bt_remove).performClick();
        assertEquals(1, lines.getAdapter().getItemCount());
        // Removing a line recomputes the total from what is left: 2 × 4,500,000 = 9,000,000.
        assertEquals("جمع کل: 9,000,000  تومان", total(cart).getText().toString());
        assertNull(db.getCart(2L));
        row(lines, 0).findViewById(R.id.bt_remove).performClick();
        // Once the last line is gone the empty view shows and the total view is hidden, not left
        // at zero.
        assertTrue(shown(cart, R.id.lyt_no_item));
        assertEquals(View.GONE, total(cart).getVisibility());
        assertEquals(0, db.getActiveCartSize());
    }

    /**
     * The list dialog's "+" stops at the lower of the product's order cap and its stock. Row 0 has
     * cap 3 and stock 10, so it stops at 3. Row 10 has stock 2, so two taps stop at 2. Row 4 has
     * stock 0, so it stays at 1. Row 5 has no price and opens no dialog.
     */
    @Test
    public void listQuantityStopsAtTheLowerOfStockAndTargetAndZeroPriceCannotBeSold() throws Exception {
        ActivityCategoryDetails a = drills();
        add(a, 0, 3);
        // When the cap is the limit, the toast names both the cap (3) and the stock (10).
        assertEquals("حداکثر تعداد سفارش این کالا  3 عدد است و موجودی این کالا برابر 10می باشد .", toast());
        assertEquals(3, (int) db.getCart(1L).amount);
        tapRow(a, 0);
        dialog().findViewById(R.id.img_increase).performClick();
        // Reopening at the saved 3 and tapping "+" keeps 3.
        assertEquals("3", text(dialog(), R.id.quantity));
        dialog().dismiss();
        tapRow(a, 10);
        dialog().findViewById(R.id.img_increase).performClick();
        dialog().findViewById(R.id.img_increase).performClick();
        assertEquals("2", text(dialog(), R.id.quantity));
        assertTrue(toast().contains("موجودی این کالا برابر 2می"));
        dialog().dismiss();
        tapRow(a, 4);
        dialog().findViewById(R.id.img_increase).performClick();
        assertEquals("1", text(dialog(), R.id.quantity));
        assertTrue(toast().contains("موجودی این کالا برابر 0می"));
        // Holds the last dialog so the check below can tell whether tapping the unpriced row
        // opened a new one.
        Dialog before = dialog();
        before.dismiss();
        tapRow(a, 5);
        assertEquals(NOT_FOR_SALE, toast());
        // dialog() still returns the dismissed dialog, which proves the unpriced row opened
        // nothing.
        assertTrue(before == dialog());
    }

    /**
     * Applies the same rules on the product page. Product 5 is out of stock, product 6 has no
     * price, and neither opens a dialog. Product 1 stops at its cap of 3. Product 11 stops at 2.
     */
    @Test
    public void productPageBlocksOutOfStockAndUnpricedAndCapsTheAmount() throws Exception {
        ActivityProductDetails noStock = product(5);
        assertEquals(app.getString(R.string.out_of_stock), text(noStock, R.id.status));
        noStock.findViewById(R.id.tv_add_cart).performClick();
        assertEquals(app.getString(R.string.msg_out_of_stock), toast());
        // No dialog has been shown yet in this test, so a blocked add leaves dialog() null.
        assertNull(dialog());
        ActivityProductDetails noPrice = product(6);
        assertEquals(app.getString(R.string.out_of_stock), text(noPrice, R.id.status));
        // An unpriced product shows an empty price, and its add button reads as unavailable.
        assertEquals("", text(noPrice, R.id.price));
        assertEquals("ناموجود", text(noPrice, R.id.tv_add_cart));
        noPrice.findViewById(R.id.tv_add_cart).performClick();
        assertEquals(NOT_FOR_SALE, toast());
        assertNull(dialog());
        product(1).findViewById(R.id.tv_add_cart).performClick();
        // Three taps from 1 would reach 4, but the third is refused at the cap of 3. The toast
        // wording differs from the list's.
        for (int i = 0; i < 3; i++) dialog().findViewById(R.id.img_increase).performClick();
        assertEquals("3", text(dialog(), R.id.quantity));
        assertEquals("حداکثر تعداد سفارش این کالا  3  عدد است", toast());
        product(11).findViewById(R.id.tv_add_cart).performClick();
        for (int i = 0; i < 2; i++) dialog().findViewById(R.id.img_increase).performClick();
        assertEquals("2", text(dialog(), R.id.quantity));
    }

    /**
     * The home sale strip and the product page's related and same-product strips use the same
     * dialog. Saves there update the cart store and the home screen's counters.
     */
    @Test
    public void stripRowsAddEditAndRemoveWithTheirLimitAndTheHomeBadge() throws Exception {
        RecyclerView sale = main.findViewById(R.id.frame_content_saleproduct).findViewById(R.id.recyclerView);
        row(sale, 0).performClick();
        // The third tap would reach 4 and is refused at 3, with a strip-specific limit toast.
        for (int i = 0; i < 3; i++) dialog().findViewById(R.id.img_increase).performClick();
        assertEquals("3", text(dialog(), R.id.quantity));
        assertEquals("برای این محصول محدودیت خرید وجود دارد", toast());
        dialog().findViewById(R.id.bt_save).performClick();
        assertEquals(3, (int) db.getCart(1L).amount);
        // The home screen's floating counter shows the number of lines, here one.
        assertEquals("1", text(main, R.id.text_count));
        row(sale, 0).performClick();
        // For a product already in the cart, the save button turns into the edit label.
        assertEquals("ویرایش تعداد محصول", text(dialog(), R.id.bt_save));
        dialog().findViewById(R.id.bt_remove).performClick();
        assertNull(db.getCart(1L));
        assertEquals("0", text(main, R.id.cart_badge));
        ActivityProductDetails p = product(1);
        row(p.findViewById(R.id.frame_content_relatedproduct).findViewById(R.id.recyclerView), 0).performClick();
        dialog().findViewById(R.id.bt_save).performClick();
        assertEquals(1, (int) db.getCart(2L).amount);
        // The home badge follows the cart even while the product page is on top.
        assertEquals("1", text(main, R.id.cart_badge));
        RecyclerView same = p.findViewById(R.id.frame_content_sameproduct).findViewById(R.id.recyclerView);
        row(same, 0).performClick();
        assertEquals("ویرایش تعداد محصول", text(dialog(), R.id.bt_save));
        dialog().findViewById(R.id.bt_remove).performClick();
        assertEquals(0, db.getActiveCartSize());
        row(same, 4).performClick();
        // Row 4 of the same-product strip is unpriced and gets the not-for-sale toast instead of a
        // dialog.
        assertEquals(NOT_FOR_SALE, toast());
    }

    /**
     * Cart lines that belong to a saved order are kept apart from the active cart. Adding,
     * removing, the cart screen and truncation leave them alone.
     */
    @Test
    public void activeCartLinesChangeWhileOrderLinesStay() throws Exception {
        // The order's cart line has amount 4, and the order total 18000000 equals 4 × 4,500,000.
        Cart ordered = new Cart(1L, "دریل", "p1.jpg", 4, 4500000.0, 0.0, 1L, 10L, 3L);
        ordered.order_id = 7L;
        Order order = new Order("7", "A-7", "18000000");
        order.cart_list.add(ordered);
        db.saveOrder(order);
        ActivityProductDetails p = product(1);
        // The ordered line does not count as being in the cart, so the page still offers "add".
        assertEquals(app.getString(R.string.bt_add_cart), text(p, R.id.tv_add_cart));
        p.findViewById(R.id.tv_add_cart).performClick();
        dialog().findViewById(R.id.bt_save).performClick();
        p.findViewById(R.id.tv_add_cart).performClick();
        dialog().findViewById(R.id.img_increase).performClick();
        dialog().findViewById(R.id.bt_save).performClick();
        // getActiveCartSize counts only lines without an order, while getCartSize counts every
        // line: 1 and 2 here.
        assertEquals(1, db.getActiveCartSize());
        assertEquals(2, db.getCartSize());
        // Lookup by product id returns the active line (amount 2), not the ordered one (amount 4).
        assertEquals(2, (int) db.getCart(1L).amount);
        ActivityShoppingCart.navigate(p);
        ActivityShoppingCart cart = open(ActivityShoppingCart.class, started(ActivityShoppingCart.class));
        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        assertEquals(1, lines.getAdapter().getItemCount());
        // Only the active line is listed and totalled: 2 × 4,500,000 = 9,000,000.
        assertEquals("جمع کل: 9,000,000  تومان", total(cart).getText().toString());
        row(lines, 0).findViewById(R.id.bt_remove).performClick();
        assertEquals(0, db.getActiveCartSize());
        assertEquals(1, db.getCartSize());
        assertEquals(4, (int) db.getCartByOrderId(7L).get(0).amount);
        // Truncation empties the cart table but leaves the order table, so one order remains.
        db.truncateDB(db.getWritableDatabase());
        assertEquals(0, db.getCartSize());
        assertEquals(1, db.getOrderSize());
        // Saving the old line again puts it back under order 7.
        db.saveCart(ordered);
        assertEquals(1, db.getCartByOrderId(7L).size());
    }

    /**
     * The product list loads its next page when the last row is scrolled into view. The brand
     * filter replaces the list with that brand's products, and the filter button clears the brand
     * again.
     */
    @Test
    public void productListPagesWhileTheServerHasMoreAndTheBrandFilterNarrowsIt() throws Exception {
        ActivityCategoryDetails a = drills();
        assertEquals(20, count(a, R.id.product_rcl));
        // Scrolling row 19, the last of the first page, into view is what requests the next page.
        productRow(a, 19);
        // Waits until the 21st item is in place with view type 1 before its name is read.
        waitFor(() -> count(a, R.id.product_rcl) == 21 && products(a).getAdapter().getItemViewType(20) == 1);
        assertEquals("دریل شارژی دو باتری توسن", name(a, 20));
        settle();
        // The server has no more after 21, so settling requests nothing further.
        assertEquals(21, count(a, R.id.product_rcl));
        assertTrue(shown(a, R.id.product_rcl));
        // Brand row 1 narrows the list to 5 products and shows the brand name in brackets.
        row(a.findViewById(R.id.brand_rcl), 1).performClick();
        waitFor(() -> count(a, R.id.product_rcl) == 5);
        assertEquals("دریل شارژی ۱۲ ولت ماکیتا", name(a, 0));
        assertEquals("( ماکیتا)", text(a, R.id.brandselected));
        a.findViewById(R.id.filter).performClick();
        waitFor(() -> count(a, R.id.product_rcl) == 20);
        // Clearing the filter restores the 20-row first page and hides the filter button.
        assertFalse(shown(a, R.id.filter));
        assertEquals("", text(a, R.id.brandselected));
    }

    /**
     * With every request failing, the category and product pages show their failed views. After
     * WEB_URL points back at the server, each page's retry reloads it, and sending a comment from
     * the failed product page still works.
     */
    @Test
    public void aFailedLoadShowsTheFailedViewAndRetryReloads() throws Exception {
        Constant.WEB_URL = "http://127.0.0.1:1/"; // nothing listens there: every request fails
        Category c = new Category();
        c.cat_id = 1L;
        c.cat_name = "ابزار برقی";
        ActivityCategoryDetails.navigate(main, c, null, null, 1);
        ActivityCategoryDetails a = loaded(started(ActivityCategoryDetails.class));
        assertTrue(shown(a, R.id.lyt_failed));
        // Even when the load fails, the category page shows the noproduct message.
        assertEquals(app.getString(R.string.noproduct), text(a, R.id.failed_message));
        assertFalse(shown(a, R.id.product_rcl));
        ActivityProductDetails p = product(1);
        assertTrue(shown(p, R.id.lyt_failed));
        assertFalse(shown(p, R.id.lyt_main_content));
        p.findViewById(R.id.comparebtn).performClick();
        // Compare needs the loaded product, so while it is missing the button only asks the user
        // to wait.
        assertEquals(app.getString(R.string.please_wait_text), toast());
        Constant.WEB_URL = server.url();
        p.findViewById(R.id.commentbtn).performClick();
        dialog().findViewById(R.id.bt_send).performClick();
        waitFor(() -> "نظر شما با موفقیت ثبت شد".equals(toast()));
        // The comment uses the product id from the launch intent, which the failed page still
        // holds.
        assertEquals("1", last("comments").get("product_id").getAsString());
        a.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> count(a, R.id.product_rcl) == 20);
        assertFalse(shown(a, R.id.lyt_failed));
        // The subcategory section comes back on retry as well, possibly after the products do.
        waitFor(() -> shown(a, R.id.catsection));
        assertEquals("دریل | فرز | ", all(a, R.id.cat_rcl));
        p.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> text(p, R.id.title).length() > 0);
        assertTrue(shown(p, R.id.lyt_main_content));
        assertFalse(shown(p, R.id.lyt_failed));
    }

    /**
     * Opens a product page against a socket that accepts connections but never answers, then takes
     * the page through pause, stop and destroy while its requests are still pending. Closing the
     * socket then ends those requests, and the destroyed page must not switch to its failed view.
     */
    @Test
    public void leavingTheProductPageBeforeItsAnswersCancelsItsRequests() throws Exception {
        ActivityProductDetails p;
        // Port 0 lets the system pick a free loopback port; 50 is the connection backlog.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Constant.WEB_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/"; // takes requests and never answers
            ActivityProductDetails.navigate(main, 1L, 3L, 111L, "دریل شارژی", false, 1L, 11L, 111L);
            p = Robolectric.buildActivity(ActivityProductDetails.class, started(ActivityProductDetails.class)).setup().pause().stop().destroy().get();
        }
        // Runs whatever arrives after the socket has closed.
        settle();
        assertFalse(shown(p, R.id.lyt_failed));
    }

    /**
     * Opens the category screen directly at last-level category 111, the one whose list the cart
     * tests use, and returns it once loaded.
     */
    private ActivityCategoryDetails drills() throws Exception {
        Lastcat l = new Lastcat();
        l.lastcat_id = 111L;
        l.lastcat_name = "دریل شارژی";
        ActivityCategoryDetails.navigate(main, null, null, l, 3);
        return loaded(started(ActivityCategoryDetails.class));
    }

    /**
     * Opens a category screen and waits until it has products or has failed. It then settles so
     * the first rows are laid out before tests read them.
     */
    private ActivityCategoryDetails loaded(Intent intent) throws Exception {
        ActivityCategoryDetails a = open(ActivityCategoryDetails.class, intent);
        waitFor(() -> count(a, R.id.product_rcl) > 0 || shown(a, R.id.lyt_failed));
        settle();
        return a;
    }

    /**
     * Opens the product page for the id with the same category ids each time. It waits until the
     * title is filled or the failed view shows.
     */
    private ActivityProductDetails product(long id) throws Exception {
        ActivityProductDetails.navigate(main, id, 3L, 111L, "دریل شارژی", false, 1L, 11L, 111L);
        ActivityProductDetails p = open(ActivityProductDetails.class, started(ActivityProductDetails.class));
        waitFor(() -> text(p, R.id.title).length() > 0 || shown(p, R.id.lyt_failed));
        settle();
        return p;
    }

    /** Adds the product at a row of the category list, with that many taps on "+". */
    private void add(ActivityCategoryDetails a, int position, int more) throws Exception {
        // The dialog starts at 1, so the saved amount is 1 + more unless a cap or stock limit
        // stops it first.
        tapRow(a, position);
        for (int i = 0; i < more; i++) dialog().findViewById(R.id.img_increase).performClick();
        dialog().findViewById(R.id.bt_save).performClick();
    }

    /**
     * Taps a product row, which opens its quantity dialog or, for an unpriced product, only a
     * toast.
     */
    private void tapRow(Activity a, int position) throws Exception {
        productRow(a, position).performClick();
    }

    /** A row of the product list, scrolled into view as the user would. */
    private View productRow(Activity a, int position) throws Exception {
        // A RecyclerView binds only rows near the screen, and findViewHolderForAdapterPosition
        // gives null for an unbound row, so it scrolls first.
        products(a).scrollToPosition(position);
        settle();
        return products(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView products(Activity a) {
        return a.findViewById(R.id.product_rcl);
    }

    /**
     * Reads a product row's name after scrolling it into view.
     */
    private String name(Activity a, int position) throws Exception {
        return ((TextView) productRow(a, position).findViewById(R.id.name)).getText().toString();
    }

    private JsonObject last(String table) {
        // Rows are appended, so the newest row of the table is the last one.
        return server.data().getAsJsonArray(table).get(server.data().getAsJsonArray(table).size() - 1).getAsJsonObject();
    }

    private static int count(Activity a, int id) {
        // Counts adapter items, not laid-out rows, so rows off screen count too.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** Every text of a list (all rows laid out) or a view. */
    private static String all(Activity a, int id) {
        View v = a.findViewById(id);
        // Asking for row 0 makes the list lay out its rows before texts reads them. An empty list
        // has no row 0 and is skipped.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter().getItemCount() > 0) row((RecyclerView) v, 0);
        return texts(v);
    }

    /** The cart screen's total, below the list (whose rows have a "total" too). */
    private static TextView total(Activity cart) {
        // Picks the third child of the toolbar's parent, so it depends on the cart layout's child
        // order.
        return (TextView) ((ViewGroup) cart.findViewById(R.id.toolbar).getParent()).getChildAt(2);
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        // Text of a TextView on an activity; the overload below does the same for a dialog.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
