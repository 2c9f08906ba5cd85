/*
 * Runs a partner registration screen: it fetches the rules text from the server into a WebView,
 * shows the register button only while the rules checkbox is ticked, lets the user attach document
 * images through three slots, validates the form and uploads it all as one multipart request. Each
 * slot's click stores the target ImageView and slot index in shared fields before the picker
 * opens, and onActivityResult reads them back to place the compressed file. CheckViews must pass
 * before registerchef runs, because it copies the checked text fields into the Chefreg model the
 * upload reads. Storage and camera permissions are checked on every start.
 */
package ir.eldevel.shiraztool.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.connection.RestAdapter;
import ir.eldevel.shiraztool.connection.callbacks.Callbackgeneral;
import ir.eldevel.shiraztool.data.SharedPref;
import ir.eldevel.shiraztool.model.Chefreg;
import ir.eldevel.shiraztool.utils.Inf_Dialog;
import ir.eldevel.shiraztool.utils.NetworkCheck;
import ir.eldevel.shiraztool.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Hamkarregister extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final int CAMERA_REQUEST = 300;
    /**
     * SELECT_PHOTO and TAKE_PHOTO are the request codes that let onActivityResult tell a gallery
     * pick from a camera result.
     */
    private static final int SELECT_PHOTO = 100;
    private static final String TAG = "Hamkarregister";
    private static final int TAKE_PHOTO = 200;
    /**
     * Target of the pending image pick, set by a slot's click listener just before Select and read
     * again in onActivityResult when the picker returns.
     */
    ImageView img_general;
    /**
     * Slot index 0, 1 or 2 into file_slot, set together with img_general.
     */
    int index_general;
    ImageView insert_img1;
    ImageView insert_img2;
    ImageView insert_img3;
    CheckBox qhavanin;

    Button registerbtn;

    private View mLayout;
    EditText etfullname, etmobile;
    private WebView webview = null;
    private SharedPref sharedPref;
    Tools tools = new Tools(this);
    File file_general;

    Chefreg chefreg = new Chefreg();

    Uri uri_general;
    /**
     * Replaced by a fresh list in onCreate; CheckViews strips null entries from it before handing
     * it to chefreg.
     */
    List<Uri> list_uri = new ArrayList<>(3);
    /**
     * Files to upload, in the order they were last picked; registerchef turns each entry into one
     * multipart part.
     */
    List<File> list_file = new ArrayList<>();
    /**
     * Current file of each slot, so picking a slot again can drop its old file from list_file.
     * Example: slot 0 gets A, slot 1 gets B, then slot 0 gets C, leaving list_file as [B, C].
     */
    File[] file_slot = new File[3];

    EditText etmellicode, address, city;

    String temp_userid;
    /**
     * Request code matched in onRequestPermissionsResult for the batch request made by
     * checkPermissions.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    private static String[] permissions = {
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE,
            CAMERA
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes view inflation for this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_hamkar);

        sharedPref = new SharedPref(this);
        webview = findViewById(R.id.content);
        etfullname = findViewById(R.id.etfullname);
        etmobile = findViewById(R.id.etmobile);
        etfullname = findViewById(R.id.etfullname);
        etmellicode = findViewById(R.id.etmellicode);
        address = findViewById(R.id.address);
        city = findViewById(R.id.etcity);
        insert_img1 = findViewById(R.id.insert_img1);
        insert_img2 = findViewById(R.id.insert_img2);
        insert_img3 = findViewById(R.id.insert_img3);
        qhavanin = findViewById(R.id.qhavanin);
        registerbtn = findViewById(R.id.registerbtn);
        // The button starts hidden, so registration cannot start until the rules checkbox is
        // ticked; the listener below shows or hides it on every change.
        registerbtn.setVisibility(View.GONE);
        qhavanin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Hamkarregister.this.qhavanin.isChecked()) {
                    registerbtn.setVisibility(View.VISIBLE);
                } else {
                    registerbtn.setVisibility(View.GONE);
                }
            }
        });
        registerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckViews fills chefreg with the validated fields, so registerchef only runs
                // when every check passed.
                if (CheckViews())
                    registerchef();
            }
        });

        insert_img1.setImageResource(R.drawable.roo);
        insert_img2.setImageResource(R.drawable.post);
        insert_img3.setImageResource(R.drawable.javaz);

        // These assignments replace the lists built by the field initializers.
        list_uri = new ArrayList<>();
        list_file = new ArrayList<>();


        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE keeps drags from reaching the WebView's own handling, so
                // the rules text does not scroll or pan inside it; taps and other actions return
                // false and pass through.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    return true;
                }
                return false;
            }
        });


        insert_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot listener records which ImageView and slot index the next pick belongs
                // to, then opens the same picker dialog.
                img_general = insert_img1;
                index_general = 0;
                Select();
            }
        });

        insert_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_general = insert_img2;
                index_general = 1;
                Select();
            }
        });

        insert_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_general = insert_img3;
                index_general = 2;
                Select();
            }
        });


        // Starts the asynchronous fetch of the rules text; the WebView stays empty until the
        // response arrives.
        requestqavanin();

    }

    /**
     * Shows a confirmation dialog whose positive button opens the gallery; the negative and
     * neutral buttons only close it.
     */
    private void Select() {
        Tools tools = new Tools();
        tools.CustomDialog(true, Hamkarregister.this, "انتخاب از گالری", "", "", "بارگذاری عکس", "تصاویر مدارک خود را از گالری خود انتخاب نمایید", R.color.white, R.drawable.camera, new Inf_Dialog() {
            @Override
            public void onPositive() {
                SelectFromGallery();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {

            }
        });
    }

    private void SelectFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The result comes back to onActivityResult under SELECT_PHOTO.
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tag_request_Code", "" + requestCode);
        Log.i("tag_result_Code", "" + resultCode);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    Log.i("tag_ListUri_size", "" + list_uri.size());
                    Log.i("tag_index_general ", "" + index_general);
                    // No result data means no image URI, so an error dialog offers a retry that
                    // reopens the gallery.
                    if (data != null) {
                        Uri imageUri = data.getData();
                        // Each slot keeps one file: picking the same slot again replaces its file.
                        list_file.remove(file_slot[index_general]);
                        // On the first pick for a slot, file_slot holds null and the remove above
                        // is given null. The compressed image file is stored in the slot and
                        // appended to the end of list_file.
                        list_file.add(file_slot[index_general] = new File(tools.Compress_Image(imageUri.toString())));
                        // The preview is loaded from the gallery path into the ImageView chosen by
                        // the slot's click.
                        Tools.SetPic(Tools.Get_Gallery_Path(imageUri, this), img_general);
                    } else {
                        Tools tools = new Tools();
                        tools.CustomDialog(false, Hamkarregister.this, getString(R.string.try_again), getString(R.string.close), "", getString(R.string.error), "دریافت عکس با مشکل مواجه شد، لطفا دوباره تلاش کنید.", R.color.white, R.drawable.error, new Inf_Dialog() {
                            @Override
                            public void onPositive() {
                                SelectFromGallery();
                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
                    }
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // A camera result shows the image from uri_general in the current slot's view
                    // and appends the saved file_general to list_file without going through
                    // file_slot.
                    Tools.SetPic(Tools.Get_Gallery_Path(uri_general, this), img_general);
                    list_file.add(tools.Save_Bitmap_To_File(file_general));
                }
        }
    }

    private void requestqavanin() {
        // Fetches the rules text; on success its message is rendered as HTML in the WebView.
        Call<Callbackgeneral> call = RestAdapter.createAPI().getghavanin();
        call.enqueue(new Callback<Callbackgeneral>() {
            @Override
            public void onResponse(Call<Callbackgeneral> call, Response<Callbackgeneral> response) {
                Callbackgeneral resp = response.body();
                // Any status other than "success", or no body, takes the failure path.
                if (resp != null && resp.status.equals("success")) {
                    initVebView(webview, resp.message);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<Callbackgeneral> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A cancelled call shows no error toast.
                if (!call.isCanceled()) onFailRequest();
            }

        });
    }

    /**
     * Wraps the server HTML in a page that uses the bundled yekan font, justified right-to-left
     * text and a fixed line height, then loads it with UTF-8 encoding.
     */
    void initVebView(WebView webView, String htmlText) {
        String mimeType = "text/html";
        String encoding = "UTF-8";
        String fontFamily = "yekan.ttf";

        // The three %s placeholders take, in order, the font file name, the line height in pixels
        // and the body HTML.
        String text = "<html><head>"
                + "<style type=\"text/css\">@font-face{font-family: MyFont;src: url(\"file:///android_asset/fonts/%s\")}body {font-family: MyFont;font-size: medium;text-align: justify" + "; line-height: %spx;" + "}</style></head>"
                + "<body" + " dir='rtl'" + ">"
                + "%s"
                + "</body></html>";
        int line_height = 25;

        // Removing these property names from the server HTML keeps its inline styles and
        // attributes from overriding the page's font, alignment, line height and direction; width
        // attributes are rewritten to a 100% form.
        htmlText = htmlText.replace("text-align:", "").replace("font-family:", "").replace("line-height:", "").replace("dir=", "").replace("width=", "width=\"100%;\"");


        String myHtml = String.format(text, fontFamily, line_height, htmlText);

        // The image rule is prepended after formatting, because its literal % inside the format
        // template would be read as a conversion.
        webView.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;</style>" + myHtml, mimeType, encoding, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }

    private void onFailRequest() {
        // Tells a server-side failure apart from having no connection, so the user sees which one
        // happened.
        if (NetworkCheck.isConnect(Hamkarregister.this)) {
            Toast.makeText(Hamkarregister.this, "خطا در دریافت قوانین", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(Hamkarregister.this, "خطا در اتصال به اینترنت", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects only the permissions not yet granted and asks for all of them in one request;
     * returns true only when nothing was missing.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
                Log.i("tag_p", p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // Only the first entry of grantResults decides which message is logged, and the
                // outcome is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("tag_Request", "granted");
                } else {
                    Log.i("tag_Request", "Not granted");
                }
                return;
            }
        }

    }

    @Override
    public void onStart() {
        // Runs on every start, so a permission the user denied is asked for again each time the
        // screen returns.
        if (checkPermissions()) {
            Log.i("tag_check", "true");
        } else {
            Log.i("tag_check", "false");

        }
        super.onStart();


    }

    /**
     * Trims every field, records an error on each one that fails and copies each valid value into
     * chefreg. Checks run city, address, name, phone, national code, so the last failing field in
     * that order ends up with focus. Returns true only when every check passed.
     */
    private boolean CheckViews() {
        String fullname, mobile, melli, stringaddress, mcity;
        boolean isGoodToGo = true;
        fullname = etfullname.getText().toString().trim();
        mobile = etmobile.getText().toString().trim();
        melli = etmellicode.getText().toString().trim();
        stringaddress = address.getText().toString().trim();
        mcity = city.getText().toString().trim();


        if (TextUtils.isEmpty(mcity)) {
            city.setError("شهر فعالیت را مشخص نمایید");
            city.requestFocus();
            isGoodToGo = false;
        } else {
            chefreg.setCity(mcity);
        }
        if (TextUtils.isEmpty(stringaddress)) {
            address.setError("آدرس خود را وارد کنید");
            address.requestFocus();
            isGoodToGo = false;
        } else {
            chefreg.setAddress(stringaddress);
        }
        if (TextUtils.isEmpty(fullname)) {
            etfullname.setError("نام و نام خانوادگی را وارد نمایید");
            etfullname.requestFocus();
            isGoodToGo = false;
        } else {
            chefreg.setFullname(fullname);
        }


        // Persian digits are converted first, so the phone is stored with ASCII digits; it is only
        // checked for being non-empty.
        if (TextUtils.isEmpty(faToEn(mobile))) {
            etmobile.setError("شماره مغازه را وارد کنید");
            etmobile.requestFocus();
            isGoodToGo = false;
        } else {
            chefreg.setPhone(faToEn(mobile));
        }
        // validateMelliCode also shows its own toast for each rejection, in addition to the field
        // error.
        if (!validateMelliCode(faToEn(melli))) {
            etmellicode.setError("کد ملی معتبر نمی باشد");
            etmellicode.requestFocus();
            isGoodToGo = false;

        } else {
            chefreg.setMellicode(faToEn(melli));
        }


        // This emptiness check runs after validateMelliCode, so for an empty code its message is
        // the one left on the field.
        if (TextUtils.isEmpty(faToEn(melli))) {
            etmellicode.setError("کد ملی را وارد کنید");
            etmellicode.requestFocus();
            isGoodToGo = false;
        } else {
            chefreg.setMellicode(faToEn(melli));
        }

        if (isGoodToGo) {
            // Stepping i back after a removal makes the next pass check the element that shifted
            // into index i. Example: [null, null, u] loses both nulls and leaves [u].
            for (int i = 0; i < list_uri.size(); i++) {
                if (list_uri.get(i) == null) {
                    list_uri.remove(i);
                    i--;
                }
            }
            chefreg.setList_uri(list_uri);
        }
        return isGoodToGo;

    }

    /**
     * Accepts only a ten-character code that is not one repeated digit and whose last digit
     * matches the weighted checksum of the first nine; each rejection shows its own toast.
     */
    public boolean validateMelliCode(String melliCode) {
        String[] invalidIds = {
                "0000000000", "1111111111", "2222222222", "3333333333", "4444444444",
                "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"
        };
        if (melliCode.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "کد ملی نمیتواند خالی باشد", Toast.LENGTH_LONG).show();
            return false;
        } else if (melliCode.length() != 10) {
            Toast.makeText(getApplicationContext(), "کد ملی باید ده رقمی باشد", Toast.LENGTH_LONG).show();
            return false;
        } else {
            List<String> invalidIdsList = Arrays.asList(invalidIds);
            if (invalidIdsList.contains(melliCode)) {
                Toast.makeText(getApplicationContext(), "کد ملی معتبر نمی باشد و دارای کاراکتر های غیر واقعی است", Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Digits are weighted 10 down to 2. Example: 0,0,1,2,3,4,5,6,7 gives
                // 8+14+18+20+20+18+14 = 112, 112 % 11 = 2, so the control digit must be 11 - 2 =
                // 9.
                int checkSum = 0;
                for (int i = 0; i < 9; i++) {
                    checkSum += Character.getNumericValue(melliCode.charAt(i)) * (10 - i);
                }
                int remainder = checkSum % 11;
                // A remainder of 0 or 1 is used as the control digit itself; any larger remainder
                // r gives 11 - r.
                int controlDigit = (remainder < 2) ? remainder : 11 - remainder;
                if (Character.getNumericValue(melliCode.charAt(9)) == controlDigit) {
                    return true;

                } else {
                    Toast.makeText(getApplicationContext(), "این کد ملی اعتبار ندارد", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
    }

    /**
     * Builds one multipart image part per entry in list_file plus plain-text parts for the user id
     * and form fields, then posts them. Relies on CheckViews having filled chefreg first.
     */
    private void registerchef() {
        chefreg.setList_file(list_file);
        // The array has exactly one part per file, so an empty list_file sends no image parts.
        MultipartBody.Part[] imageParts = new MultipartBody.Part[chefreg.getList_file().size()];
        for (int index = 0; index < chefreg.getList_file().size(); index++) {

            File file = tools.Save_Bitmap_To_File(chefreg.getList_file().get(index));
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
            // Every image goes under the same field name "file[]", so the server receives them as
            // one array in list order.
            imageParts[index] = MultipartBody.Part.createFormData("file[]", file.getName(), imageBody);
        }
        // The user id comes from SharedPref, not from the form.
        RequestBody iduser = RequestBody.create(MediaType.parse("text/plain"), sharedPref.getuserid());
        RequestBody phone = RequestBody.create(MediaType.parse("text/plain"), chefreg.getPhone());
        RequestBody mellicode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(chefreg.getMellicode()));
        RequestBody address = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(chefreg.getAddress()));
        RequestBody namefamily = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(chefreg.getFullname()));

        RequestBody city = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(chefreg.getCity()));
        Call<Callbackgeneral> call = RestAdapter.createAPI().chefregister(imageParts, iduser, phone, namefamily, mellicode, city, address);
        call.enqueue(new Callback<Callbackgeneral>() {
            @Override
            public void onResponse(Call<Callbackgeneral> call, Response<Callbackgeneral> response) {
                Callbackgeneral resp = response.body();
                // On success the first-registration flag is saved before moving to MainActivity.
                if (resp != null && (resp.status.equals("success"))) {
                    sharedPref.setFirstREG(true);
                    Toast.makeText(Hamkarregister.this, resp.message, Toast.LENGTH_LONG).show();
                    MainActivity.navigate(Hamkarregister.this);
                } else {
                    // A failed response shows the server's message, or a generic error when there
                    // is no body.
                    Toast.makeText(getApplicationContext(), resp != null ? resp.message : getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Callbackgeneral> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
                // A transport failure shows the exception message as it is.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces each of the ten Persian digits with its ASCII digit and leaves every other
     * character unchanged, for example "۰۹۱۲" becomes "0912". The input must not be null.
     */
    public static String faToEn(String num) {
        num = num.replace("۰", "0");
        num = num.replace("۱", "1");
        num = num.replace("۲", "2");
        num = num.replace("۳", "3");
        num = num.replace("۴", "4");
        num = num.replace("۵", "5");
        num = num.replace("۶", "6");
        num = num.replace("۷", "7");
        num = num.replace("۸", "8");
        num = num.replace("۹", "9");
        return num;
    }


}
