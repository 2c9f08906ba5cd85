/*
 * Signs the user in with a phone number and a full name. submitLogin checks both fields, and
 * requestLogin sends them to the login API. On success the returned user id, the name and the
 * phone are stored in SharedPref before the next screen opens: the home screen if shop info is
 * already stored, the splash screen otherwise. The login screen then finishes, so back does not
 * return to it. A refusal from the server shows the server's message; a missing body or a network
 * failure shows a message chosen by connectivity.
 */
package ir.eldevel.shiraztool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackLogin;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.utils.NetworkCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Phone and full name; a successful login stores the user and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText et_phone, et_fullname;
    private Button bt_login;
    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPref = new SharedPref(this);
        et_phone = findViewById(R.id.et_phone);
        et_fullname = findViewById(R.id.et_fullname);
        bt_login = findViewById(R.id.bt_login);
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
    }

    private void submitLogin() {
        String phone = et_phone.getText().toString().trim();
        String fullname = et_fullname.getText().toString().trim();
        // Both fields are checked before anything is sent, so the user sees every missing field at
        // once; if both are empty, both errors appear.
        boolean isGoodToGo = true;
        if (TextUtils.isEmpty(phone)) {
            et_phone.setError("شماره موبایل را وارد کنید");
            isGoodToGo = false;
        }
        if (TextUtils.isEmpty(fullname)) {
            et_fullname.setError("نام و نام خانوادگی را وارد کنید");
            isGoodToGo = false;
        }
        // The phone passes through Hamkarregister.faToEn before the request, and that converted
        // value is also what gets stored on success.
        if (isGoodToGo) requestLogin(Hamkarregister.faToEn(phone), fullname);
    }

    private void requestLogin(final String phone, final String fullname) {
        RestAdapter.createAPI().login(phone, fullname).enqueue(new Callback<CallbackLogin>() {
            @Override
            public void onResponse(Call<CallbackLogin> call, Response<CallbackLogin> response) {
                CallbackLogin resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    // These values are written before any navigation, so the next screen can
                    // already read them.
                    sharedPref.setuserid(resp.user_id);
                    sharedPref.setloginfullname(fullname);
                    sharedPref.setMobileNumber(phone);
                    // After a ban the stored info is cleared too: the splash screen loads it again.
                    if (sharedPref.isInfoLoaded()) {
                        MainActivity.navigate(LoginActivity.this);
                    } else {
                        startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                    }
                    finish();
                } else if (resp != null) {
                    Toast.makeText(LoginActivity.this, resp.message, Toast.LENGTH_SHORT).show();
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackLogin> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancelled call shows nothing; any other failure goes to onFailRequest.
                if (!call.isCanceled()) onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        // Picks the toast text by connectivity: a general load error when connected, and the
        // no-internet text otherwise.
        if (NetworkCheck.isConnect(this)) {
            Toast.makeText(this, R.string.msg_failed_load_data, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.no_internet_text, Toast.LENGTH_SHORT).show();
        }
    }
}
