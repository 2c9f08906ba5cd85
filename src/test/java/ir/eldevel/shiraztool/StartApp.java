/*
 * Each pass of the loop builds the screen named by the last started intent and then runs the main
 * looper, so the answers from the stub server and any delayed posts can start the next screen. The
 * started-activity queue of the shadow application is the only link between screens. The loop ends
 * once 3000 ms of real time pass without a new screen.
 */
package ir.eldevel.shiraztool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.eldevel.shiraztool.data.Constant;
import shopstub.ShopServer;

/**
 * The start command (see README): runs the stub server, points the app at it and opens the launcher
 * activity under Robolectric, as Android would. It types and taps nothing: it follows each screen
 * that the app opens, prints its class and texts, and ends once the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        Constant.WEB_URL = server.url();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        long quietSince = System.currentTimeMillis();
        // Each pass advances the looper by 100 ms but takes at least 50 ms of real time, so 3000
        // ms of quiet covers at most about 60 passes, or about 6 s of looper time.
        while (intent != null || System.currentTimeMillis() - quietSince < 3000) {
            if (intent != null) {
                // The previous screen is printed before it is replaced, showing it as it was when
                // it opened the next one.
                if (screen != null) print(screen);
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs create, start and resume as Android would, so work posted in
                // onCreate is queued before the looper runs.
                screen = Robolectric.buildActivity(type, intent).setup().get();
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets the server and the app's network threads answer; the looper is
            // paused while it runs.
            Thread.sleep(50);
            // Each call removes one recorded intent, in the order the app started them.
            intent = shadowOf(app).getNextStartedActivity();
            // Intents without a component name no class to build, so they are only logged.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("intent: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        print(screen);
        server.stop();
    }

    private static void print(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog spans the whole run, so the owner check keeps an earlier screen's
        // dialog off this one, and isShowing drops dismissed ones.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A hidden group hides its children's texts too.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is tested first because it is a TextView; its hint shows what the field asks
        // for.
        if (view instanceof EditText) {
            System.out.println("  field: " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
