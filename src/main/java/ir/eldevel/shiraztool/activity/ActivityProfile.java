/*
 * Shows and edits the signed-in user's profile and saved addresses, using the user id kept in
 * SharedPref for every server call. onCreate shows one shared progress dialog, sets up the views,
 * then starts the address and profile requests in parallel through Retrofit's asynchronous
 * enqueue. Each callback fills the views and hides the dialog, or calls onFailRequest. The update
 * button sends the edited name and phone. The add-address button opens a dialog that posts a new
 * address and then reloads the list. getInstance returns the most recently created instance.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterAddrs;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackAddress;
import ir.eldevel.shiraztool.connection.callbacks.CallbackPublic;
import ir.eldevel.shiraztool.connection.callbacks.CallbackUser;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Address;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProfile extends AppCompatActivity {

    private ActionBar actionBar;
    private Toolbar toolbar;
    private ProgressDialog pDialog;
    private Button update;
    private EditText fullname;
    private EditText phone;
    private RecyclerView recyclerView;
    private Button addadreessdialog;
    private AdapterAddrs adapter;
    /**
     * Each Call field holds the latest request of its kind and is replaced each time that request
     * is made again.
     */
    private Call<CallbackUser> callbackCall = null;
    private Call<CallbackPublic> callbackUpdateCall = null;
    private Call<CallbackPublic> callbackAddAddressCall = null;
    private Call<CallbackAddress> callbackAddressCall = null;
    private SharedPref sharedPref;
    /**
     * Set in onCreate and handed out by getInstance; null until the first onCreate runs, after
     * which it points to the newest instance.
     */
    static ActivityProfile activityProfile;

    public static ActivityProfile getInstance() {
        return activityProfile;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        sharedPref = new SharedPref(this);

        // Sets the resources' configuration to a Persian, right-to-left layout direction. The
        // guard is needed because setLayoutDirection only exists from API 17 (JELLY_BEAN_MR1).
        Configuration config = this.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("fa"));
        }


        activityProfile = this;
        sharedPref = new SharedPref(this);

        // The dialog cannot be cancelled and stays up until a callback hides it. Because
        // showDialog and hideDialog check isShowing, the first of the two parallel callbacks to
        // finish dismisses it for both.
        pDialog = new ProgressDialog(ActivityProfile.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("دریافت اطلاعات از سرور ...");
        showDialog();
        // initComponent must run before the requests and listeners, because the callbacks use
        // adapter, recyclerView, fullname and phone, and update and addadreessdialog would still
        // be null here.
        initToolbar();
        initComponent();
        requestaddress();
        requestprofile();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone text goes through faToEn, so Persian digits typed in reach the server
                // as ASCII digits; the name is sent unchanged.
                requestupdateprofile(fullname.getText().toString(), faToEn(phone.getText().toString()));
            }
        });

        addadreessdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogAddAddress();
            }
        });
    }
    private void requestaddress() {
        callbackAddressCall = RestAdapter.createAPI().getaddress(sharedPref.getuserid().toString());
        callbackAddressCall.enqueue(new Callback<CallbackAddress>() {
            @Override
            public void onResponse(Call<CallbackAddress> call, Response<CallbackAddress> response) {
                CallbackAddress resp = response.body();
                // The list starts out GONE in initComponent and only becomes visible once a body
                // with a matching status arrives.
                if (resp != null && resp.status.equals("success")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setItems(resp.addresses);
                    hideDialog();
                } else {
                    hideDialog();
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackAddress> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancelled call ends quietly; any other transport error goes to onFailRequest.
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    private void requestupdateprofile(final String fullname , final String phone) {
        // Shows the progress dialog again for this request, since the one from onCreate may
        // already be dismissed.
        showDialog();
        callbackUpdateCall = RestAdapter.createAPI().updateuser(sharedPref.getuserid() , fullname , phone);
        callbackUpdateCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                // Retrofit gives a null body for non-2xx responses, so those go to the else branch
                // together with responses whose status does not match.
                CallbackPublic resp = response.body();
                if (resp != null && resp.status.equals("Success")) {
                    Toast.makeText(ActivityProfile.this, "بروزرسانی انجام شد", Toast.LENGTH_SHORT).show();
                    // The local copies are changed only after the server confirms. The phone
                    // stored is the already converted value passed in.
                    sharedPref.setloginfullname(fullname);
                    sharedPref.setMobileNumber(phone);

                    hideDialog();
                } else {
                    hideDialog();
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                hideDialog();
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }
    private void requestprofile() {
        callbackCall = RestAdapter.createAPI().getuser(sharedPref.getuserid());
        callbackCall.enqueue(new Callback<CallbackUser>() {
            @Override
            public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                CallbackUser resp = response.body();
                // On success the fields are filled with the server's values, replacing anything
                // the user typed before the response arrived.
                if (resp != null && resp.status.equals("Success")) {
                    fullname.setText(resp.user.getFullname());
                    phone.setText(resp.user.getPhone());
                    hideDialog();
                } else {
                    hideDialog();
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackUser> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                hideDialog();
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }
    private void onFailRequest() {
        // Picks the message by current connectivity: a load-failure text when a network is
        // present, otherwise the no-internet text.
        if (NetworkCheck.isConnect(ActivityProfile.this)) {
            showFailedView(R.string.msg_failed_load_data);
        } else {
            showFailedView(R.string.no_internet_text);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enables the up arrow in the toolbar; this activity does not handle its click itself.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.profile);
    }

    private void initComponent() {
        this.fullname = (EditText) findViewById(R.id.buyer_name);
        this.phone = (EditText) findViewById(R.id.phone);
        this.update = (Button) findViewById(R.id.btnprofileedit);
        this.addadreessdialog = findViewById(R.id.addadress);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A GridLayoutManager with a span count of 1 lays the addresses out as a single-column
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter starts empty; requestaddress later fills it through setItems.
        adapter = new AdapterAddrs(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Turning nested scrolling off lets the list scroll together with the layout around it
        // rather than on its own.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setVisibility(View.GONE);
        adapter.setOnItemClickListener(new AdapterAddrs.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Address obj) {
            }
        });
    }

    private void showFailedView(int id) {


    }
    private void showDialog() {
        // The isShowing guard keeps repeated calls from showing the dialog twice.
        if (!pDialog.isShowing()) pDialog.show();
    }

    private void hideDialog() {
        // This guard makes extra calls harmless when several callbacks try to dismiss the dialog.
        if (pDialog.isShowing()) pDialog.dismiss();
    }
    /**
     * Replaces each Persian digit with its ASCII digit, one replace per digit, and leaves all
     * other characters as they are. For example, "۰۹۱۲ ۳۴" becomes "0912 34". A null argument
     * throws NullPointerException at the first replace.
     */
    public static String faToEn(String farsi) {
        farsi = farsi.replace("۰", "0");
        farsi = farsi.replace("۱", "1");
        farsi = farsi.replace("۲", "2");
        farsi = farsi.replace("۳", "3");
        farsi = farsi.replace("۴", "4");
        farsi = farsi.replace("۵", "5");
        farsi = farsi.replace("۶", "6");
        farsi = farsi.replace("۷", "7");
        farsi = farsi.replace("۸", "8");
        farsi = farsi.replace("۹", "9");
        return farsi.toString();
    }



    private void dialogAddAddress() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_address);
        // Copies the dialog window's current attributes and widens them to full width with
        // wrap-content height. They are applied at the end, after show, so the window exists with
        // its defaults before being resized.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        final TextView address = (TextView) dialog.findViewById(R.id.address);
        ((Button) dialog.findViewById(R.id.addbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception thrown while starting the request is only logged. Either way the
                // dialog is dismissed, so the add dialog closes whether or not the request was
                // sent.
                try {
                    addnewaddress(sharedPref.getuserid(), address.getText().toString());
                } catch (
                        Exception e) {
                    Log.wtf("My ERROR : ", e.getMessage());
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void addnewaddress(String userid, final String address) {
        // The typed address is sent exactly as entered; it is not trimmed, checked for being
        // empty, or digit-converted.
        callbackAddAddressCall = RestAdapter.createAPI().addadress(userid, address);
        callbackAddAddressCall.enqueue(new Callback<CallbackPublic>() {
            @Override
            public void onResponse(Call<CallbackPublic> call, Response<CallbackPublic> response) {
                CallbackPublic resp = response.body();
                if (resp != null && resp.status.equals("Success")) {
                    Toast.makeText(ActivityProfile.this, "آدرس جدید اضافه شد", Toast.LENGTH_SHORT).show();
                    // Re-running initComponent puts a new empty adapter in place and hides the
                    // list. requestaddress then reloads every address from the server, so the list
                    // shows only what the server returns, including the new entry.
                    adapter.notifyDataSetChanged();
                    initComponent();
                    requestaddress();
                    hideDialog();
                } else {
                    hideDialog();
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackPublic> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                hideDialog();
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }



}
