/*
 * Declares the app's server endpoints for Retrofit. Each method maps to one path under the base
 * URL that RestAdapter builds, and returns an unexecuted Call whose JSON answer Gson parses into
 * the named callback type. Reads use GET with query parameters, and form submissions use
 * URL-encoded POST fields. One registration call uploads files as multipart parts. Callers get an
 * implementation from RestAdapter.createAPI() and then enqueue the Call; the fragments keep it so
 * they can cancel it. Several endpoints share a response type, so one parser serves product lists,
 * search results and related items alike.
 */
package ir.eldevel.shiraztool.connection;

import ir.eldevel.shiraztool.connection.callbacks.CallbackAddress;
import ir.eldevel.shiraztool.connection.callbacks.CallbackBlog;
import ir.eldevel.shiraztool.connection.callbacks.CallbackCategory;
import ir.eldevel.shiraztool.connection.callbacks.CallbackFeaturedNews;
import ir.eldevel.shiraztool.connection.callbacks.CallbackInfo;
import ir.eldevel.shiraztool.connection.callbacks.CallbackLastCategory;
import ir.eldevel.shiraztool.connection.callbacks.CallbackLogin;
import ir.eldevel.shiraztool.connection.callbacks.CallbackNotification;
import ir.eldevel.shiraztool.connection.callbacks.CallbackOrderStatus;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProduct;
import ir.eldevel.shiraztool.connection.callbacks.CallbackProductDetails;
import ir.eldevel.shiraztool.connection.callbacks.CallbackPublic;
import ir.eldevel.shiraztool.connection.callbacks.CallbackServicesStatus;
import ir.eldevel.shiraztool.connection.callbacks.CallbackUser;
import ir.eldevel.shiraztool.connection.callbacks.CallbackVote;
import ir.eldevel.shiraztool.connection.callbacks.Callbackcomment;
import ir.eldevel.shiraztool.connection.callbacks.Callbackcommentinsert;
import ir.eldevel.shiraztool.connection.callbacks.Callbackcompare;
import ir.eldevel.shiraztool.connection.callbacks.Callbackdevicetype;
import ir.eldevel.shiraztool.connection.callbacks.Callbackgeneral;
import ir.eldevel.shiraztool.connection.callbacks.Callbackregid;
import ir.eldevel.shiraztool.connection.callbacks.Callbacksubcategory;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface API {

    /**
     * The version goes out as a plain integer query, e.g. getupdate?version=12; the client only
     * sends it, so the server decides what to report back.
     */
    @GET("getupdate")
    Call<CallbackInfo> getupdate(@Query("version") int version);

    /**
     * The two values travel in the POST body as phone=...&fullname=..., not in the URL.
     */
    @FormUrlEncoded
    @POST("login")
    Call<CallbackLogin> login(@Field("phone") String phone, @Field("fullname") String fullname);

    /**
     * The same form encoding is used here: userid and token go in the body.
     */
    @FormUrlEncoded
    @POST("saveregid")
    Call<Callbackregid> saveregid(@Field("userid") String userid, @Field("token") String token);

    /**
     * userinfo and getuser take the same argument and parse into the same CallbackUser, so a
     * caller can switch between them without changing its response handling.
     */
    @GET("userinfo")
    Call<CallbackUser> userinfo(@Query("userid") String userid);

    @GET("getuser")
    Call<CallbackUser> getuser(@Query("userid") String userid);

    /**
     * CallbackPublic is also the reply type of addadress, so both writes are read by the same
     * code.
     */
    @FormUrlEncoded
    @POST("updateuser")
    Call<CallbackPublic> updateuser(@Field("userid") String userid, @Field("fullname") String fullname,
                                    @Field("phone") String phone);

    @GET("getaddress")
    Call<CallbackAddress> getaddress(@Query("userid") String userid);

    /**
     * Path strings are matched against server routes exactly, so the spelling here must stay as it
     * is.
     */
    @FormUrlEncoded
    @POST("addadress")
    Call<CallbackPublic> addadress(@Field("userid") String userid, @Field("address") String address);

    /**
     * This reply parses as CallbackVote, a different type from the one savecomment below returns.
     */
    @FormUrlEncoded
    @POST("sendcomment")
    Call<CallbackVote> sendcomment(@Field("name") String name, @Field("userid") String userid,
                                   @Field("fullname") String fullname, @Field("comment") String comment);

    @GET("getcategory")
    Call<CallbackCategory> getcategory();

    @GET("getslider")
    Call<CallbackFeaturedNews> getslider();

    @GET("getblog")
    Call<CallbackBlog> getblog();

    /**
     * getsubcat, getlastcat and finalbrand walk down the category tree, each taking an id from the
     * level above. The ids are boxed Long values, and Retrofit leaves a null query value out of
     * the URL.
     */
    @GET("getsubcat")
    Call<Callbacksubcategory> getsubcat(@Query("catid") Long catid);

    @GET("getlastcat")
    Call<CallbackLastCategory> getlastcat(@Query("subcatid") Long subcatid);

    @GET("finalbrand")
    Call<CallbackLastCategory> finalbrand(@Query("lastcatid") Long lastcatid);

    /**
     * page and count are sent as given, e.g. page=2&count=20; the client does no offset
     * arithmetic.
     */
    @GET("getListProduct")
    Call<CallbackProduct> getListProduct(@Query("page") int page, @Query("count") int count,
                                         @Query("id") Long id, @Query("level") int level,
                                         @Query("brand") String brand, @Query("userid") String userid);

    /**
     * productid is a Long here, but a String in getsameproduct and getrelatedproduct, so callers
     * convert between the two.
     */
    @GET("getProductDetails")
    Call<CallbackProductDetails> getProductDetails(@Query("productid") Long productid, @Query("userid") String userid);

    @GET("getsupersaleproduct")
    Call<CallbackProduct> getsupersaleproduct(@Query("userid") String userid);

    @GET("getsameproduct")
    Call<CallbackProduct> getsameproduct(@Query("productid") String productid, @Query("userid") String userid);

    @GET("getrelatedproduct")
    Call<CallbackProduct> getrelatedproduct(@Query("pid") String pid, @Query("mainid") String mainid,
                                            @Query("subid") String subid, @Query("lastid") String lastid,
                                            @Query("userid") String userid);

    /**
     * Retrofit URL-encodes the query value, so Persian text and spaces in the search text reach
     * the server encoded.
     */
    @GET("search")
    Call<CallbackProduct> search(@Query("text") String text, @Query("userid") String userid);

    @GET("compare")
    Call<Callbackcompare> compare(@Query("id1") String id1, @Query("id2") String id2);

    @GET("getcomments")
    Call<Callbackcomment> getcomments(@Query("productid") Long productid);

    /**
     * All five values are form fields in one POST body; productid is written as its decimal text.
     */
    @FormUrlEncoded
    @POST("savecomment")
    Call<Callbackcommentinsert> savecomment(@Field("productid") Long productid, @Field("userid") String userid,
                                            @Field("fullname") String fullname, @Field("name") String name,
                                            @Field("text") String text);

    @GET("getghavanin")
    Call<Callbackgeneral> getghavanin();

    @GET("getkeraye")
    Call<Callbackgeneral> getkeraye();

    /**
     * Each element of the file array becomes its own part. The text values must already be wrapped
     * in RequestBody objects and are sent as named parts beside the files.
     */
    @Multipart
    @POST("chefregister")
    Call<Callbackgeneral> chefregister(@Part MultipartBody.Part[] file, @Part("userid") RequestBody userid,
                                       @Part("phone") RequestBody phone, @Part("namefamily") RequestBody namefamily,
                                       @Part("mellicode") RequestBody mellicode, @Part("city") RequestBody city,
                                       @Part("address") RequestBody address);

    /**
     * getorders, getservices and getnotification each return one user's rows, selected by userid.
     */
    @GET("getorders")
    Call<CallbackOrderStatus> getorders(@Query("userid") String userid);

    @GET("getservices")
    Call<CallbackServicesStatus> getservices(@Query("userid") String userid);

    @GET("getnotification")
    Call<CallbackNotification> getnotification(@Query("userid") String userid);

    @GET("getdevicetype")
    Call<Callbackdevicetype> getdevicetype();

}
