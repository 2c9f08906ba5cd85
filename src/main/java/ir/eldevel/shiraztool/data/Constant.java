/*
 * Holds app-wide static settings: page sizes for paged requests, a content provider authority, and
 * helpers that build full image URLs. Each helper appends a folder path and the given file name to
 * WEB_URL.
 */
package ir.eldevel.shiraztool.data;

public class Constant {

    //--------------------------------
    public static int LOAD_IMAGE_NOTIF_RETRY = 3;

    public static String AUTHORITY = "ir.eldevel.shiraztool.provider";

    public static int PRODUCT_PER_REQUEST = 20;
    public static int NEWS_PER_REQUEST = 20;
    public static int WISHLIST_PAGE = 20;
    public static int NOTIFICATION_PAGE = 20;

    public static String getAUTHORITY() {
        return AUTHORITY;
    }

    /**
     * The URL helpers read this field at each call, so changing it redirects every URL built
     * afterwards; for example, getURLimgProduct("a.jpg") yields WEB_URL followed by
     * assets/uploads/product/a.jpg.
     */
    public static String WEB_URL = "https://store.example/";

    public static String getURLimgProduct(String item) {
        return WEB_URL + "assets/uploads/product/" + item;
    }

    public static String getURLimgBrand(String item) {
        return WEB_URL + "assets/uploads/brand/" + item;
    }

    public static String getURLimgBlog(String item) {
        return WEB_URL + "assets/uploads/blog/" + item;
    }

    public static String getURLimgNotif(String item) {
        return WEB_URL + "assets/uploads/notif/" + item;
    }

    public static String getURLimgNews(String item) {
        // News images are read from the slider upload folder.
        return WEB_URL + "assets/uploads/slider/" + item;
    }

    public static String getURLimgCategory(String item) {
        return WEB_URL + "assets/uploads/category/" + item;
    }

    public static String getURLimgGroup(String item) {
        return WEB_URL + "assets/uploads/group/" + item;
    }

    /**
     * Banner paths sit under images/ directly below WEB_URL rather than under assets/uploads/.
     */
    public static String getbanneruri(String item) {return WEB_URL + "images/" + item;}

    public static String get_curency() {
        // The fixed label has a space on each side, so it can be joined straight onto a number.
        return " تومان ";
    }

}
