/*
 * Application class that keeps a static reference to itself and a SharedPref. It also sends the
 * device's push token to the server together with the stored user id.
 */
package ir.eldevel.shiraztool.activity;

import android.app.Application;
import android.util.Log;

import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.Callbackregid;
import ir.eldevel.shiraztool.data.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThisApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null if it is called before the application has been
     * created.
     */
    private static ThisApplication mInstance;
    private SharedPref sharedPref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sharedPref = new SharedPref(this);
    }

    /**
     * synchronized guards only this read; the field is written once, in onCreate.
     */
    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    /**
     * Sends the push token with the stored user id; the answer is only logged.
     */
    public void sendRegistrationToServer(String token) {
        // The user id is read at the moment the token is sent, so the token goes with whatever id
        // SharedPref holds at that time.
        RestAdapter.createAPI().saveregid(sharedPref.getuserid(), token).enqueue(new Callback<Callbackregid>() {
            @Override
            public void onResponse(Call<Callbackregid> call, Response<Callbackregid> response) {
                Callbackregid resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    Log.d("saveregid", "token saved: " + resp.message);
                } else {
                    Log.e("saveregid", "token not saved");
                }
            }

            @Override
            public void onFailure(Call<Callbackregid> call, Throwable t) {
                // Failures are only logged, and nothing retries the send.
                Log.e("onFailure", "" + t.getMessage());
            }
        });
    }
}
