/*
 * Runs the account screens in Robolectric against a stub shop server and checks what they show and
 * what reaches the server's data. Each test signs in a user, opens a screen through the base class
 * helpers, acts on its views and waits for the answer. server.data() is read before and after an
 * action to count stored requests. Two content providers serve test images, one with a file path
 * column and one without, so the partner form can be fed picked images. The last test stops the
 * server, checks every failure view, then starts a new server and taps retry.
 */
package ir.eldevel.shiraztool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import ir.eldevel.shiraztool.activity.ActivityAboutus;
import ir.eldevel.shiraztool.activity.ActivityFaq;
import ir.eldevel.shiraztool.activity.ActivityNotification;
import ir.eldevel.shiraztool.activity.ActivityOrderHistory;
import ir.eldevel.shiraztool.activity.ActivityProfile;
import ir.eldevel.shiraztool.activity.ActivityServiceHistory;
import ir.eldevel.shiraztool.activity.Hamkarregister;
import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.SharedPref;
import shopstub.ShopServer;

/** Jobs 20–23 (profile, partner registration, history lists, about and rules) and their rules and error paths. */
public class AccountTest extends ShopTestCase {

    /** A gallery: content://gallery/NAME serves the file NAME of {@link #dir}, with the columns the app reads. */
    public static class Gallery extends ContentProvider {
        /**
         * The folder is shared by Gallery and Documents and must be set before either provider is
         * queried.
         */
        static File dir;

        /**
         * Returning true marks the provider as ready for Robolectric to use.
         */
        @Override public boolean onCreate() { return true; }

        /**
         * Projection and selection are ignored. The query returns one row per URI, with the file's
         * path, name and length; a missing file gives length 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            File f = new File(dir, uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_display_name", "_size"});
            c.addRow(new Object[]{f.getAbsolutePath(), f.getName(), f.length()});
            return c;
        }

        /**
         * Files are opened read-only, and the name comes from the URI's last segment.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Every URI reports image/png, whatever the file holds.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The provider does not support writes: insert returns null, and delete and update return
         * 0.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A documents provider: the same files with no DATA column, so they have no path to read. */
    public static class Documents extends Gallery {
        /**
         * The name and size are the same as in Gallery, so the missing _data column is the only
         * difference between the two providers.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            File f = new File(dir, uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "_size"});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }
    }

    /**
     * The generic findViewById casts to EditText, so each id passed here must name an EditText.
     */
    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * The error is cleared after typing, so any error seen later comes only from the next click.
     */
    private static void fill(Activity a, int id, String text) {
        type(field(a, id), text);
        field(a, id).setError(null);
    }

    /**
     * An absent array counts as 0, which lets a count taken before the first request work.
     */
    private static int size(JsonObject data, String name) {
        return data.has(name) ? data.getAsJsonArray(name).size() : 0;
    }

    /**
     * The wait ends only when the address list is visible and the phone field has text, so callers
     * see a loaded screen.
     */
    private ActivityProfile profile() throws InterruptedException {
        ActivityProfile p = open(ActivityProfile.class, null);
        waitFor(() -> p.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE && field(p, R.id.phone).length() > 0);
        return p;
    }

    /** Fills the form with valid values and the given national code, taps register, and checks whether a request reached the server. */
    private void submit(Hamkarregister h, String code, boolean sent) throws InterruptedException {
        // The count is taken before the click. A sent request must raise it, and a refused one
        // must leave it unchanged.
        int before = size(server.data(), "partner_requests");
        fill(h, R.id.etfullname, "مریم احمدی");
        // The mobile number is typed in Persian digits; the stored request shows it as
        // 07132222222.
        fill(h, R.id.etmobile, "۰۷۱۳۲۲۲۲۲۲۲");
        fill(h, R.id.etcity, "شیراز");
        fill(h, R.id.address, "خیابان زند");
        fill(h, R.id.etmellicode, code);
        h.findViewById(R.id.registerbtn).performClick();
        if (sent) {
            waitFor(() -> size(server.data(), "partner_requests") > before);
        } else {
            settle();
            // The code is used as the assertion message, so a failure names the code that slipped
            // through.
            assertEquals(code, before, size(server.data(), "partner_requests"));
        }
    }

    /**
     * The steps are: tap an image slot, confirm the dialog it opens, expect an ACTION_PICK started
     * for a result, then return the given URI as picked data.
     */
    private void pick(Hamkarregister h, int slot, String uri) throws Exception {
        h.findViewById(slot).performClick();
        settle();
        dialog().findViewById(R.id.dlg_tv_positive).performClick();
        Intent pick = shadowOf(h).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void profileShowsUpdatesAndAddsAddress() throws Exception {
        // User 1 starts with 2 of the stub's 3 addresses.
        SharedPref pref = signIn("1");
        ActivityProfile p = profile();
        assertEquals("علی رضایی", field(p, R.id.buyer_name).getText().toString());
        assertEquals("09120000001", field(p, R.id.phone).getText().toString());
        RecyclerView list = p.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Each row is rendered as its text views joined with " | ", so an address row ends in " |
        // ".
        assertEquals("شیراز، معالی آباد، کوچه ۵ | ", texts(row(list, 0)));

        fill(p, R.id.buyer_name, "علی رضایی نو");
        // The phone is typed in Persian digits, and the server and prefs both end up holding
        // 09123456789 in ASCII digits.
        fill(p, R.id.phone, "۰۹۱۲۳۴۵۶۷۸۹");
        p.findViewById(R.id.btnprofileedit).performClick();
        waitFor(() -> "بروزرسانی انجام شد".equals(toast()));
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("09123456789", user.get("phone").getAsString());
        assertEquals("علی رضایی نو", user.get("fullname").getAsString());
        assertEquals("09123456789", pref.getMobileNumber());
        assertEquals("علی رضایی نو", pref.getloginfullname());

        p.findViewById(R.id.addadress).performClick();
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.address)).setText("شیراز، خیابان زند، پلاک ۳");
        d.findViewById(R.id.addbtn).performClick();
        waitFor(() -> "آدرس جدید اضافه شد".equals(toast()));
        RecyclerView after = p.findViewById(R.id.recyclerView);
        waitFor(() -> after.getVisibility() == View.VISIBLE && after.getAdapter().getItemCount() == 3);
        assertEquals("شیراز، خیابان زند، پلاک ۳ | ", texts(row(after, 2)));
        // The stub held 3 addresses before this add, so the new one is at index 3.
        JsonObject added = server.data().getAsJsonArray("addresses").get(3).getAsJsonObject();
        assertEquals("1", added.get("user_id").getAsString());
        assertEquals("شیراز، خیابان زند، پلاک ۳", added.get("address").getAsString());
    }

    @Test
    public void partnerRegistrationWithPhotos() throws Exception {
        // Three blank 300×200 PNGs, a.png, b.png and c.png, are written into the gallery folder.
        Gallery.dir = new File(app.getFilesDir(), "gallery");
        Gallery.dir.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(Gallery.dir, name));
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Robolectric.setupContentProvider(Documents.class, "documents");
        // The bytes are read once, so the stream supplier can serve c.png through the documents
        // URI.
        byte[] c = Files.readAllBytes(new File(Gallery.dir, "c.png").toPath());
        // Like a pipe's, this stream can't tell its length, so available() is 0.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://documents/c.png"), () -> new FilterInputStream(new ByteArrayInputStream(c)) {
            @Override public int available() { return 0; }
            // A buffer sized from available() would have length 0 here, so a read into it is
            // caught by this assert instead of looping.
            @Override public int read(byte[] b, int off, int len) throws IOException {
                assertTrue("a read into an empty buffer never ends", len > 0);
                return super.read(b, off, len);
            }
        });
        signIn("1");
        Hamkarregister h = open(Hamkarregister.class, null);
        WebView rules = h.findViewById(R.id.content);
        // The page is loaded with loadDataWithBaseURL, so the test waits until the shadow records
        // a call.
        waitFor(() -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("<h3>قوانین همکاری</h3>"));
        View button = h.findViewById(R.id.registerbtn), terms = h.findViewById(R.id.qhavanin);
        // The register button stays hidden until the terms box is toggled. Clicks one and three
        // show it and click two hides it, so an odd count leaves it visible.
        assertEquals(View.GONE, button.getVisibility());
        terms.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        terms.performClick();
        assertEquals(View.GONE, button.getVisibility());
        terms.performClick();

        // An empty form sets all five field errors and sends nothing: the request count stays 0.
        button.performClick();
        assertEquals("نام و نام خانوادگی را وارد نمایید", field(h, R.id.etfullname).getError().toString());
        assertEquals("شماره مغازه را وارد کنید", field(h, R.id.etmobile).getError().toString());
        assertEquals("کد ملی را وارد کنید", field(h, R.id.etmellicode).getError().toString());
        assertEquals("شهر فعالیت را مشخص نمایید", field(h, R.id.etcity).getError().toString());
        assertEquals("آدرس خود را وارد کنید", field(h, R.id.address).getError().toString());
        settle();
        assertEquals(0, size(server.data(), "partner_requests"));

        // Slot 1 gets two picks, c then a, and the sent request counts 3 files, so the second pick
        // replaced the first rather than adding a fourth.
        pick(h, R.id.insert_img1, "content://gallery/c.png");
        pick(h, R.id.insert_img1, "content://gallery/a.png");
        pick(h, R.id.insert_img2, "content://gallery/b.png");
        // This pick goes through the documents provider, which has no _data column, so the image
        // can only be read as a stream.
        pick(h, R.id.insert_img3, "content://documents/c.png");
        assertEquals("Has Data", h.findViewById(R.id.insert_img3).getTag());
        forgetStarted();
        // The code is typed in Persian digits and stored as 0012345679.
        submit(h, "۰۰۱۲۳۴۵۶۷۹", true);
        JsonObject sent = server.data().getAsJsonArray("partner_requests").get(0).getAsJsonObject();
        // The whole stored request is compared as one JSON string, so any extra, missing or
        // renamed field fails the test.
        assertEquals("{\"user_id\":1,\"phone\":\"07132222222\",\"namefamily\":\"مریم احمدی\",\"mellicode\":\"0012345679\","
                + "\"city\":\"شیراز\",\"address\":\"خیابان زند\",\"files\":3}", sent.toString());
        // After sending, MainActivity is started and the toast reports 3 files.
        started(MainActivity.class);
        assertEquals("درخواست همکاری شما با 3 مدرک ثبت شد", toast());
        assertTrue(new SharedPref(app).isFirstREG());
    }

    @Test
    public void historyListsShowTheUsersRows() throws Exception {
        signIn("1");
        RecyclerView orders = open(ActivityOrderHistory.class, null).findViewById(R.id.recyclerView);
        // User 1 has 2 orders, 1 service request and 3 notifications in the stub.
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals("کد سفارش : A1001 | تاریخ : 1403/02/11 | مبلغ کل : 4500000 تومان | وضعیت : ارسال شده | ", texts(row(orders, 0)));
        RecyclerView services = open(ActivityServiceHistory.class, null).findViewById(R.id.recyclerView);
        waitFor(() -> services.getAdapter().getItemCount() == 1);
        assertEquals("کد درخواست : S201 | تاریخ : 1403/02/25 | آدرس : شیراز، معالی آباد، کوچه ۵ | وضعیت : در حال تعمیر | ", texts(row(services, 0)));
        RecyclerView messages = open(ActivityNotification.class, null).findViewById(R.id.recyclerView);
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        assertEquals("سفارش شما ارسال شد | سفارش A1001 ارسال شد. | 1403/02/12 | ", texts(row(messages, 2)));

        // User 4 has no orders or service requests, so each screen shows lyt_no_item and hides its
        // list.
        signIn("4");
        for (Class<? extends Activity> screen : new Class[]{ActivityOrderHistory.class, ActivityServiceHistory.class}) {
            Activity a = open(screen, null);
            waitFor(() -> a.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.recyclerView).getVisibility());
        }
    }

    @Test
    public void aboutShowsInfoAndRulesShowsPage() throws Exception {
        signIn("1");
        ActivityAboutus about = open(ActivityAboutus.class, null);
        assertEquals("فروشگاه ابزار", ((TextView) about.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.abouttext)).getText().toString().startsWith("فروشگاه ابزار از سال ۱۳۸۵"));
        // The about texts and phone number come from the stub's data.
        assertEquals("شیراز، خیابان زند، پلاک ۱۲", ((TextView) about.findViewById(R.id.address)).getText().toString());
        assertEquals("07132345678", ((TextView) about.findViewById(R.id.phone)).getText().toString());
        WebView page = open(ActivityFaq.class, null).findViewById(R.id.content);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The rules page must contain the stub's ghavanin string verbatim.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(server.data().get("ghavanin").getAsString()));
    }

    @Test
    public void nationalCodeChecksum() throws Exception {
        signIn("1");
        Hamkarregister h = open(Hamkarregister.class, null);
        // The terms box is ticked so the register button is visible for submit().
        h.findViewById(R.id.qhavanin).performClick();
        // Checked with the usual national code rule: digits 1–9 are weighted 10 down to 2, the
        // sum's remainder mod 11 is r, and the check digit is r if r < 2, else 11 − r. Here the
        // sum is 112, r is 2 and the check digit must be 9, so a final 8 is refused.
        submit(h, "0012345678", false);
        assertEquals("کد ملی معتبر نمی باشد", field(h, R.id.etmellicode).getError().toString());
        assertEquals("این کد ملی اعتبار ندارد", toast());

        // 0000000061 sums to 12, giving r 1 and check digit 1. 0000000280 sums to 22, giving r 0
        // and check digit 0. Both are sent.
        submit(h, "0000000061", true);
        submit(h, "0000000280", true);
        // 1111111111 fits the sum (54, r 10, check digit 1) and is still refused. 001234567 has
        // nine digits and gets the length message.
        submit(h, "1111111111", false);
        submit(h, "001234567", false);
        assertEquals("کد ملی باید ده رقمی باشد", toast());
    }

    @Test
    public void profileTakesOnlySuccessAnswers() throws Exception {
        // User 99 is not in the stub data, so the profile stays empty with its list hidden.
        SharedPref pref = signIn("99");
        ActivityProfile stranger = open(ActivityProfile.class, null);
        // The wait lasts until the loading dialog has closed, so the empty fields are checked only
        // after the answer arrived.
        waitFor(() -> !dialog().isShowing());
        settle();
        assertEquals("", field(stranger, R.id.buyer_name).getText().toString());
        assertEquals(View.GONE, stranger.findViewById(R.id.recyclerView).getVisibility());

        signIn("1");
        ActivityProfile p = profile();
        // user 1 unknown from now on: updateuser and addadress answer "failed"
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("id", 100);
        // With the user's id changed, both the update and the new address must be refused without
        // a toast.
        fill(p, R.id.phone, "09129999999");
        p.findViewById(R.id.btnprofileedit).performClick();
        p.findViewById(R.id.addadress).performClick();
        ((TextView) dialog().findViewById(R.id.address)).setText("آدرس رد شده");
        dialog().findViewById(R.id.addbtn).performClick();
        settle();
        assertNull(toast());
        // The prefs must keep the old phone, and the address count stays at the stub's 3.
        assertNotEquals("09129999999", pref.getMobileNumber());
        assertEquals(3, server.data().getAsJsonArray("addresses").size());
    }

    @Test
    public void listScreensShowFailureAndRetry() throws Exception {
        signIn("1");
        // With the server stopped, each list screen and the rules screen must show lyt_failed with
        // the generic load-failed text.
        server.stop();
        Activity[] screens = {open(ActivityOrderHistory.class, null), open(ActivityServiceHistory.class, null),
                open(ActivityNotification.class, null), open(ActivityFaq.class, null)};
        for (Activity a : screens) {
            waitFor(() -> a.findViewById(R.id.lyt_failed).getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.msg_failed_load_data), ((TextView) a.findViewById(R.id.failed_message)).getText().toString());
        }
        open(Hamkarregister.class, null);
        // The partner form reports a failed rules load as a toast rather than a failure view.
        waitFor(() -> "خطا در دریافت قوانین".equals(toast()));

        server = ShopServer.start();
        // The new server may listen on another address, so the base URL is pointed at it before
        // the retries.
        Constant.WEB_URL = server.url();
        for (Activity a : screens) a.findViewById(R.id.failed_retry).performClick();
        // The first three screens have lists to refill; index 3 is the rules page, checked through
        // its WebView.
        for (int i = 0; i < 3; i++) {
            RecyclerView list = screens[i].findViewById(R.id.recyclerView);
            waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getVisibility() == View.VISIBLE);
        }
        WebView page = screens[3].findViewById(R.id.content);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals(View.GONE, screens[3].findViewById(R.id.lyt_failed).getVisibility());
    }
}
