/*
 * Launch screen. It fetches the shop info for this app's version code, stores it in SharedPref,
 * and then opens the login or the home screen depending on whether a user is logged in. Any failed
 * or unusable response opens a warning dialog; its retry repeats the whole request and its close
 * ends the activity.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.CallbackInfo;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.utils.CallbackDialog;
import ir.eldevel.shiraztool.utils.DialogUtils;
import ir.eldevel.shiraztool.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Loads the shop's info, stores it, then opens the login or the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPref = new SharedPref(this);
        requestInfo();
    }

    private void requestInfo() {
        // The answer counts only when its status is "success" and it carries an info object.
        RestAdapter.createAPI().getupdate(Tools.getVersionCode(this)).enqueue(new Callback<CallbackInfo>() {
            @Override
            public void onResponse(Call<CallbackInfo> call, Response<CallbackInfo> response) {
                CallbackInfo resp = response.body();
                if (resp != null && resp.status.equals("success") && resp.info != null) {
                    // The info is stored before moving on, because later screens, such as the
                    // cart, read it from SharedPref rather than from this response.
                    sharedPref.setInfoData(resp.info);
                    startNextActivity();
                } else {
                    dialogServerNotConnect();
                }
            }

            @Override
            public void onFailure(Call<CallbackInfo> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancelled call ends silently; any other failure asks the user to retry or
                // close.
                if (!call.isCanceled()) dialogServerNotConnect();
            }
        });
    }

    private void startNextActivity() {
        // A user who is not logged in goes to the login screen, which opens the home screen once
        // login succeeds and the info is stored.
        if (!sharedPref.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            MainActivity.navigate(this);
        }
        // The splash screen finishes, so back from the next screen does not return here.
        finish();
    }

    /**
     * Retry asks again, close finishes the app.
     */
    public void dialogServerNotConnect() {
        new DialogUtils(this).buildDialogWarning(R.string.title_unable_connect, R.string.msg_unable_connect, R.string.TRY_AGAIN, R.string.CLOSE, R.drawable.error, new CallbackDialog() {
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                // Retry starts a fresh request, so a repeated failure opens this dialog again.
                requestInfo();
            }

            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }
}
