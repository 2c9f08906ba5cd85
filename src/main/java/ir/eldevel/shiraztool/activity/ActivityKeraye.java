/*
 * Fetches the rental page's HTML from the server and shows it in a WebView. The server HTML is
 * wrapped in a styled page first. A null body or a status other than "success" shows the failed
 * view, chosen by connection state, whose retry sends the request again.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.Callbackgeneral;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rental page (HTML from the server). Opened by the second home banner.
 */
public class ActivityKeraye extends AppCompatActivity {

    /**
     * Takes no extras; the page content comes entirely from the request in onCreate.
     */
    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityKeraye.class));
    }

    private WebView webview;
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keraye);
        // Unlike the other activities here, this one does not override attachBaseContext, so its
        // context is not wrapped by ViewPump.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_activity_keraye);
        webview = findViewById(R.id.webview);
        progress_bar = findViewById(R.id.progress_bar);
        requestAction();
    }

    private void requestAction() {
        // Resets the failed view and shows the WebView before each attempt, including retries.
        showFailedView(false, "");
        progress_bar.setVisibility(View.VISIBLE);
        RestAdapter.createAPI().getkeraye().enqueue(new Callback<Callbackgeneral>() {
            @Override
            public void onResponse(Call<Callbackgeneral> call, Response<Callbackgeneral> response) {
                // The spinner is hidden first, for success and failure alike.
                progress_bar.setVisibility(View.GONE);
                Callbackgeneral resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    initWebView(resp.message);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbackgeneral> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                progress_bar.setVisibility(View.GONE);
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    /**
     * Same page style as the rules and product descriptions: the app's font, right to left.
     */
    private void initWebView(String htmlText) {
        // Besides the shared font and right-to-left layout, the style sets a 25px line height.
        // max-width 100% shrinks images wider than the screen, and height auto keeps their
        // proportions.
        String html = "<html><head><style type=\"text/css\">@font-face{font-family: MyFont;src: url(\"file:///android_asset/fonts/yekan.ttf\")}"
                + "body {font-family: MyFont;font-size: medium;text-align: justify; line-height: 25px;}"
                + "img{display: inline;height: auto;max-width: 100%;}</style></head><body dir='rtl'>"
                + htmlText + "</body></html>";
        // The string is loaded with a null base URL and UTF-8 encoding.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.msg_failed_load_data));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    /**
     * Toggles the WebView and the failed layout opposite to each other.
     */
    private void showFailedView(boolean show, String message) {
        View lyt_failed = findViewById(R.id.lyt_failed);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (show) {
            webview.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            webview.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.failed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the same request, resetting the views through requestAction.
                requestAction();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back, and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
