/*
 * Shows the shop details stored in SharedPref as an Info object: its name, about text, address and
 * phone each fill one TextView. The toolbar's up arrow behaves like back.
 */
package ir.eldevel.shiraztool.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Info;

/**
 * The shop's stored info (saved by SplashActivity): name, about text, address, phone.
 */
public class ActivityAboutus extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that ViewPump can intercept view inflation for
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_about);

        // The Info is read once when the activity is created. Each field is set as stored, so a
        // changed value appears only the next time the screen opens.
        Info info = new SharedPref(this).getInfoData();
        ((TextView) findViewById(R.id.name)).setText(info.name);
        ((TextView) findViewById(R.id.abouttext)).setText(info.abouttext);
        ((TextView) findViewById(R.id.address)).setText(info.address);
        ((TextView) findViewById(R.id.phone)).setText(info.phone);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled above, acts as back. Returning true marks the event as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
