/*
 * Keeps the logged-in user's full name and phone, and a first-launch flag, in SharedPreferences,
 * reached through a lazily created singleton. Login data goes to the same file name and full-name
 * key that SharedPref uses, so isLoggedIn agrees across both classes, and either class's logout
 * empties that file. The first-launch flag lives in a separate file.
 */
package ir.eldevel.shiraztool.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ir.eldevel.shiraztool.activity.LoginActivity;
import ir.eldevel.shiraztool.model.User;

public class SharedPrefmanager {

    private static final String SHARED_PREF_NAME = "limoovausersave";
    private static final String KEY_FULLNAME = "keyfullname";
    private static final String KEY_PHONE = "keyphone";
    private static final String PREF_NAME = "androidhive-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    /**
     * One editor is kept and reused for every setFirstTimeLaunch call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    /**
     * Static and set by every constructor call, so creating an instance directly changes the
     * context the singleton uses afterwards.
     */
    private static Context mCtx;
    private static SharedPrefmanager mInstance;

    public SharedPrefmanager(Context context) {
        mCtx = context;
        pref = mCtx.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes to disk before returning, unlike the apply() used for login data.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Synchronized, so only one instance is created. Later calls ignore their context argument.
     */
    public static synchronized SharedPrefmanager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefmanager(context);
        }
        return mInstance;
    }

    /**
     * user must not be null; both fields are stored even when null.
     */
    public void userLogin(User user) {

        SharedPreferences pref = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_FULLNAME, user.getFullname());
        editor.putString(KEY_PHONE, user.getPhone());
        editor.apply();
    }

    public boolean isLoggedIn() {
        SharedPreferences pref = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_FULLNAME, null) != null;
    }

    /**
     * Never returns null. With no stored login, both fields of the User are null.
     */
    public User getUser() {
        SharedPreferences pref = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return new User(

                pref.getString(KEY_FULLNAME, null),
                pref.getString(KEY_PHONE, null)
        );
    }

    public void logout() {
        SharedPreferences pref = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
        // No new-task flag is set on the Intent, so mCtx must be an Activity context for this
        // start.
        mCtx.startActivity(new Intent(mCtx, LoginActivity.class));
    }
}
