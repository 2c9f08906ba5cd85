package ir.eldevel.shiraztool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.eldevel.shiraztool.activity.MainActivity;
import ir.eldevel.shiraztool.data.Constant;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Info;
import shopstub.ShopServer;

/**
 * Runs the app under Robolectric against the stub server, started in-process for each test on a
 * free loopback port. Answers reach the app on the main looper, which the helpers here run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected ShopServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        Constant.WEB_URL = server.url();
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() - start > 10000) fail("timed out");
            idle();
        }
    }

    /** Runs the main looper for a while, so that pending answers arrive and delayed posts run. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) idle();
    }

    private void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** The next activity that the app started (waiting for it), checked against the expected class. */
    protected Intent started(Class<? extends Activity> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected void forgetStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the user in as LoginActivity leaves it, with the shop's info that the splash screen stores. */
    protected SharedPref signIn(String userId) {
        SharedPref pref = new SharedPref(app);
        pref.setInfoData(new Gson().fromJson(server.data().get("info"), Info.class));
        pref.setuserid(userId);
        pref.setloginfullname("user " + userId);
        pref.setFirstLaunch(false);
        return pref;
    }

    /** The home screen of a signed-in user, once its blog strip has arrived. */
    protected MainActivity home(String userId) throws InterruptedException {
        signIn(userId);
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> main.news_load);
        settle();
        forgetStarted();
        return main;
    }

    /** The row at a position, laid out first. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Replaces a field's text as a keyboard enters it, through its input connection, so its input type filters it. */
    protected static void type(EditText field, String text) {
        field.setText("");
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every visible text under a view, joined by " | ". */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) all.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }
}
