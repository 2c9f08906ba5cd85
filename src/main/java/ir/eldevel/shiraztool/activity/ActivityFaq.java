/*
 * Loads the shop's rules text from the server and shows it in a WebView. On success, the HTML in
 * the response message is wrapped in a page that sets a font and right-to-left layout. On failure,
 * a failed view offers a retry that sends the request again. The pending call is kept so onDestroy
 * can cancel it.
 */
package ir.eldevel.shiraztool.activity;

import android.content.Context;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.Callbackgeneral;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shop's rules page (HTML from getghavanin) in a WebView.
 */
public class ActivityFaq extends AppCompatActivity {

    private WebView webview;
    private ProgressBar progress;
    /**
     * Holds the latest request so onDestroy can cancel it; each retry replaces it.
     */
    private Call<Callbackgeneral> callbackCall = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_faq);

        webview = (WebView) findViewById(R.id.content);
        progress = (ProgressBar) findViewById(R.id.progress);
        requestAction();
    }

    private void requestAction() {
        // Hides any earlier failed view and shows the WebView before the new attempt.
        showFailedView(false, "");
        progress.setVisibility(View.VISIBLE);
        callbackCall = RestAdapter.createAPI().getghavanin();
        callbackCall.enqueue(new Callback<Callbackgeneral>() {
            @Override
            public void onResponse(Call<Callbackgeneral> call, Response<Callbackgeneral> response) {
                Callbackgeneral resp = response.body();
                progress.setVisibility(View.GONE);
                // A null body or a status other than "success" both lead to the failed view.
                if (resp != null && resp.status.equals("success")) {
                    // The server's HTML is inserted unchanged into the body. The style loads the
                    // font from the app's assets, justifies the text, and dir='rtl' lays it out
                    // right to left.
                    String html = "<html><head><style type=\"text/css\">@font-face{font-family: MyFont;src: url(\"file:///android_asset/fonts/yekan.ttf\")}body{font-family: MyFont;text-align: justify;}</style></head>"
                            + "<body dir='rtl'>" + resp.message + "</body></html>";
                    // Loaded as a string with a null base URL, encoded as UTF-8.
                    webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbackgeneral> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // The spinner is hidden before the cancel check, so it also stops for a canceled
                // call.
                progress.setVisibility(View.GONE);
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        if (NetworkCheck.isConnect(this)) {
            showFailedView(true, getString(R.string.msg_failed_load_data));
        } else {
            showFailedView(true, getString(R.string.no_internet_text));
        }
    }

    private void showFailedView(boolean show, String message) {
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        // Exactly one of the WebView and the failed layout is visible at a time.
        webview.setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.lyt_failed).setVisibility(show ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.failed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAction();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isExecuted is true once enqueued. After cancel, Retrofit reports through onFailure,
        // where isCanceled prevents the failed view.
        if (callbackCall != null && callbackCall.isExecuted()) callbackCall.cancel();
    }
}
