package ir.eldevel.shiraztool.data;

/**
 * Compile-time switches; every ad flag here is false, and the interval is in seconds, so 600 means
 * 10 minutes.
 */
public class AppConfig {

    public static final boolean ADS_PRODUCT_DETAILS = false;
    public static final boolean ADS_MAIN_INTERSTITIAL = false;
    public static final boolean ADS_NEWS_INFO_DETAILS = false;
    public static final boolean TINT_CATEGORY_ICON = false;

    // ad will be shown every 10 min
    public static final int ADS_MAIN_INTERSTITIAL_INTERVAL = 600; // in second

}
