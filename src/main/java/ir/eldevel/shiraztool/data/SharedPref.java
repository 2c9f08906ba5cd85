/*
 * Wraps two SharedPreferences stores. A private named file holds login details, saved coordinates,
 * token, cart and hour strings, launch and permission flags, and notification state, plus Info and
 * BuyerProfile objects kept as Gson JSON. The app's default preferences are only read, for the
 * notification setting. Every write uses apply(), so later reads in the process see the change at
 * once while the disk write runs in the background. When a key is missing, getters return fixed
 * defaults.
 */
package ir.eldevel.shiraztool.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.BuyerProfile;
import ir.eldevel.shiraztool.model.Info;

public class SharedPref {

    /*
       1. login profile data
       2. notification preference
       3. isFirstLaunch for first use of application
       4. isNeverAskAgain for show/hide permission asking dialog
       5. Info data -> setInfoData(Info)  getInfoData()
       6. BuyerProfileData for profile inquiry setBuyerProfile(BuyerProfile)  getBuyerProfile()
    */


    private static final String SHARED_PREF_NAME = "limoovausersave";
    /**
     * This key doubles as the login marker: isLoggedIn is true only while a full name is stored.
     */
    private static final String KEY_FULLNAME = "keyfullname";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    /**
     * A second latitude and longitude pair, kept apart from KEY_LAT and KEY_LON and read through
     * islat2, getlat2 and getlon2.
     */
    private static final String KEY_LAT2 = "lat2";
    private static final String KEY_LON2 = "lon2";
    private static final String KEY_USER_ID = "user_id";
    private static final String TOKEN = "_.TOKEN";
    private static final String CART = "_.CART";
    private static final String HOUR = "_.HOUR";
    /**
     * Backs setFirstREG and isFirstREG, which default to false.
     */
    private static final String REGCHEF = "_.REGCHEF";
    private static final String FIRST_LAUNCH = "_.FIRST_LAUNCH";
    private static final String INFO_DATA = "_.INFO_DATA_KEY";
    private static final String BUYER_PROFILE = "_.BUYER_PROFILE_KEY";
    private static final String NOTIF = "_.NOTIF";
    /**
     * Holds the notification item id and type as strings; both read "0" when unset.
     */
    private static final String NITEMID = "_.NITEMID";
    private static final String NITEMTYPE = "_.NITEMTYPE";
    /**
     * Backs newnotif and setnewnotif.
     */
    private static final String SHOWBADGE = "_.SHOWBADGE";
    private static final String DELIVER_KEY = "_.DELIVER_KEY";

    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * This is the app's default preferences, separate from the named file. getNotification reads
     * it, and logout does not clear it.
     */
    private SharedPreferences prefs;

    public SharedPref(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setFirstREG(boolean isFirstREG) {
        sharedPreferences.edit().putBoolean(REGCHEF, isFirstREG).apply();
    }

    public boolean isFirstREG() {
        return sharedPreferences.getBoolean(REGCHEF, false);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        sharedPreferences.edit().putBoolean(FIRST_LAUNCH, isFirstLaunch).apply();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install, or a store just emptied by logout, reports a first
        // launch until setFirstLaunch(false) runs.
        return sharedPreferences.getBoolean(FIRST_LAUNCH, true);
    }

    //  login

    public Boolean isLoggedIn() {
        // Storing null through setloginfullname removes the key, and this then turns false.
        return sharedPreferences.getString(KEY_FULLNAME, null) != null;
    }

    public void setloginfullname(String fullname) {
        sharedPreferences.edit().putString(KEY_FULLNAME, fullname).apply();
    }

    public String getloginfullname() {
        return sharedPreferences.getString(KEY_FULLNAME, null);
    }

    public void setMobileNumber(String mobileNumber) {
        sharedPreferences.edit().putString(KEY_MOBILE_NUMBER, mobileNumber).apply();
    }

    public String getMobileNumber() {
        return sharedPreferences.getString(KEY_MOBILE_NUMBER, null);
    }

    public void setuserid(String userid) {
        sharedPreferences.edit().putString(KEY_USER_ID, userid).apply();
    }

    public Boolean islat() {
        // Checks the latitude only; the longitude may still be missing.
        return sharedPreferences.getString(KEY_LAT, null) != null;
    }

    public Boolean islat2() {
        return sharedPreferences.getString(KEY_LAT2, null) != null;
    }

    public String getlat() {
        return sharedPreferences.getString(KEY_LAT, null);
    }

    public String getlon() {
        return sharedPreferences.getString(KEY_LON, null);
    }

    public String getlat2() {
        return sharedPreferences.getString(KEY_LAT2, null);
    }

    public String getlon2() {
        return sharedPreferences.getString(KEY_LON2, null);
    }

    public void setlat(String lat) {
        sharedPreferences.edit().putString(KEY_LAT, lat).apply();
    }

    public void setlon(String lon) {
        sharedPreferences.edit().putString(KEY_LON, lon).apply();
    }

    public void setlat2(String lat2) {
        sharedPreferences.edit().putString(KEY_LAT2, lat2).apply();
    }

    public void setlon2(String lon2) {
        sharedPreferences.edit().putString(KEY_LON2, lon2).apply();
    }

    public String getuserid() {
        return sharedPreferences.getString(KEY_USER_ID, null);
    }

    public void settoken(String token) {
        sharedPreferences.edit().putString(TOKEN, token).apply();
    }

    public String gettoken() {
        return sharedPreferences.getString(TOKEN, null);
    }

    public void setcart(String cart) {
        sharedPreferences.edit().putString(CART, cart).apply();
    }

    public String getcart() {
        // Returns the string "0", not null, when no value is stored; gethour does the same.
        return sharedPreferences.getString(CART, "0");
    }

    public void sethour(String hour) {
        sharedPreferences.edit().putString(HOUR, hour).apply();
    }

    public String gethour() {
        return sharedPreferences.getString(HOUR, "0");
    }

    public boolean getNotification() {
        // The key is the text of a string resource. Renaming that resource reads a different key,
        // which falls back to true.
        return prefs.getBoolean(context.getString(R.string.pref_title_notif), true);
    }

    //--------------------------------------------------------------------------------


    public void logout() {
        // Empties the whole named file: login data, token, coordinates, launch and never-ask-again
        // flags, notification state, Info and profile. The default preferences stay as they are.
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public void setNeverAskAgain(String key, boolean status) {
        // Caller keys go into the same file as the fixed keys above, so they must not reuse those
        // names.
        sharedPreferences.edit().putBoolean(key, status).apply();
    }

    public boolean getNeverAskAgain(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public Info setInfoData(Info infoData) {
        if (infoData == null) {
            return null;
        }

        Gson gson = new Gson();
        // Passing the class pins serialisation to Info's declared fields.
        String json = gson.toJson(infoData, Info.class);
        sharedPreferences.edit().putString(INFO_DATA, json).apply();
        // Returns a new object parsed back from the stored JSON, not the argument. A null argument
        // returns null and leaves stored data as it is.
        return getInfoData();
    }

    public void clearInfoData() {
        // A null value removes the key, so getInfoData returns null afterwards.
        sharedPreferences.edit().putString(INFO_DATA, null).apply();
    }

    public Info getInfoData() {
        String json = sharedPreferences.getString(INFO_DATA, null);
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        // Parses the JSON on every call, so each call returns a new instance.
        return gson.fromJson(json, Info.class);
    }

    public boolean isInfoLoaded() {
        // Parses the whole stored JSON only to test whether it is present.
        return getInfoData() != null;
    }

    //--------------------------------------------------------------------------------------------------------------

    public BuyerProfile setBuyerProfile(BuyerProfile infoData) {
        // Works like setInfoData: null changes nothing and returns null; otherwise it stores the
        // JSON and returns a copy parsed back.
        if (infoData == null) {
            return null;
        }

        Gson gson = new Gson();
        String json = gson.toJson(infoData, BuyerProfile.class);
        sharedPreferences.edit().putString(BUYER_PROFILE, json).apply();
        return getBuyerProfile();
    }

    public void clearBuyerProfile() {
        sharedPreferences.edit().putString(BUYER_PROFILE, null).apply();
    }

    public BuyerProfile getBuyerProfile() {
        String json = sharedPreferences.getString(BUYER_PROFILE, null);
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, BuyerProfile.class);
    }


    public boolean hasnotif() {
        // False until setnotif(true) runs.
        return Get_Boolean(NOTIF);
    }

    public void setnotif(boolean notif) {
        Set_Boolean(NOTIF, notif);
    }

    public String genotiftitemid() {
        // Returns "0" when no item id is stored.
        return Get_String(NITEMID);
    }

    public void setnotifitemid(String notifitemid) {
        Set_String(NITEMID, notifitemid);
    }

    public String getnotifitemtype() {
        return Get_String(NITEMTYPE);
    }

    public void setnotifitemtype(String notifitemtype) {
        Set_String(NITEMTYPE, notifitemtype);
    }

    public boolean newnotif() {
        return Get_Boolean(SHOWBADGE);
    }

    public void setnewnotif(boolean notif) {
        Set_Boolean(SHOWBADGE, notif);
    }


    private void Set_Boolean(String key, Boolean val) {
        // val must not be null, since it is unboxed for putBoolean.
        sharedPreferences.edit().putBoolean(key, val).apply();
    }

    private boolean Get_Boolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    private void Set_String(String key, String val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        editor.apply();
    }

    private String Get_String(String key) {
        // "0" is the default for every key read here.
        return sharedPreferences.getString(key, "0");
    }
}
