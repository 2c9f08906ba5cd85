/*
 * Groups Android helpers: greying out image views, colouring the status bar, opening the store
 * page, decoding and shrinking images, copying a picked content URI into the cache, showing
 * dialogs, reading version and device data, formatting dates, loading remote images with Picasso
 * and Glide, and sizing views from the screen width. Compress_Image calls
 * Get_Real_Path_From_URI_String, then Calculate_InSampleSize for the decode, then Get_File_Name
 * for the output JPEG. Instance methods that use the content resolver read the context field, so
 * they need the one-argument constructor. The ContentProvider callbacks at the end return only 0,
 * null or false.
 */
package ir.eldevel.shiraztool.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import ir.eldevel.shiraztool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Most members are static. The rest act through the context field.
 */
public class Tools extends ContentProvider {

    /**
     * Read by Get_Real_Path_From_URI_String and Compress_Image through the content resolver. It
     * stays null after the no-argument constructor, so those calls need a Tools built with a
     * Context.
     */
    Context context;

    /**
     * True only above API 22, that is from API 23 on, where dangerous permissions must be
     * requested at runtime.
     */
    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public Tools(Context context) {
        this.context = context;
    }
    public Tools() {
    }


    /**
     * Saturation 0 turns the image grey, and 128/2 sets the image alpha to 64 of 255, about a
     * quarter opacity. setUnlocked undoes both.
     */
    public static void setLocked(ImageView imageView  ) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        imageView.setImageAlpha(128/2);
    }

    /**
     * Drops the grey filter and restores full image alpha (255), undoing setLocked.
     */
    public static void setUnlocked(ImageView imageView ) {
        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);
    }


    /**
     * Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS lets the
     * window paint the status bar itself, so the colour passed to setStatusBarColor shows. Below
     * API 21 nothing changes.
     */
    public static void setSystemBarColor(Activity act, int color) {
        if (isLolipopOrHigher()) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(color);
            }
        }
    }

    /**
     * The string goes through Color.parseColor, so it takes forms such as "#RRGGBB". A string it
     * can't parse throws IllegalArgumentException.
     */
    public static void setSystemBarColor(Activity act, String color) {
        setSystemBarColor(act, Color.parseColor(color));
    }

    /**
     * Same as the string overload, but the colour is first made darker by colorDarker (HSV value
     * times 0.9).
     */
    public static void setSystemBarColorDarker(Activity act, String color) {
        setSystemBarColor(act, colorDarker(Color.parseColor(color)));
    }

    public static boolean isLolipopOrHigher() {
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
    /**
     * Uses the same window flags as setSystemBarColor, but always applies the colorPrimaryDark
     * resource.
     */
    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        }
    }


    /**
     * Tries the market: URI first. If no app handles it, ActivityNotFoundException switches to the
     * http store page for the same package. If that also finds no handler, the exception reaches
     * the caller.
     */
    public static void rateAction(Activity act) {
        Uri uri = Uri.parse("market://details?id=" + act.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            act.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent goOldMethod = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + act.getPackageName()));
            act.startActivity(goOldMethod);
        }
    }

    /**
     * Only builds a File object; nothing is created on disk. The name is a fixed prefix plus the
     * current milliseconds, at the root of external storage, so two calls in the same millisecond
     * give the same name.
     */
    public static File CreateImageFile() {

        File mediaFile;

        long yourmilliseconds = System.currentTimeMillis();

        String mImageName = "madappack_" + yourmilliseconds + ".jpg";

        File sdcard = Environment.getExternalStorageDirectory();

        mediaFile = new File(sdcard, mImageName);

        Log.i("tag_path_general", mediaFile.getAbsolutePath());

        return mediaFile;

    }

    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes the pixels with a
     * sample size chosen from the view's size. For example, a 4000x3000 file shown in a 400x300
     * view gives min(10, 10) = 10. The view must already be laid out, because a width or height of
     * 0 makes the integer division throw.
     */
    public static void SetPic(String targetpath, ImageView img_selected) {

        int targetW = img_selected.getWidth();
        int targetH = img_selected.getHeight();

        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        bitopt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(targetpath, bitopt);
        int actualWidth = bitopt.outWidth;
        int actualHeight = bitopt.outHeight;

//     Check The Size Of  img
        int scaleFactor = Math.max(1, Math.min(actualWidth / targetW, actualHeight / targetH));

        // Decode the image file into a Bitmap sized to fill the view
        bitopt.inJustDecodeBounds = false;
        // Sample size is at least 1 because of the Math.max. The smaller of the two side ratios is
        // used, so neither side is shrunk below the view.
        bitopt.inSampleSize = scaleFactor;
        bitopt.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(targetpath, bitopt);
        img_selected.setImageBitmap(bitmap);
        // The tag marks the view as holding a picked image.
        img_selected.setTag("Has Data");
    }

    /**
     * Turns a URI string into a file path on disk. The query uses a null projection, so every
     * column is returned and DATA can be looked up by name.
     */
    public String Get_Real_Path_From_URI_String(String img_select) {

        Uri contentUri = Uri.parse(img_select);

        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);

        // Without a cursor, a row or a DATA column, the URI's own path is used. Otherwise the DATA
        // column of the first row is read.
        if (cursor == null) {
            return contentUri.getPath();
        } else {

            int int_column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String str_colum_val = cursor.moveToFirst() && int_column >= 0 ? cursor.getString(int_column) : contentUri.getPath();
            cursor.close();
            return str_colum_val;
        }

    }

    /**
     * Produces a JPEG no larger than 1000 px per side, rotated by its EXIF orientation, and
     * returns its path. Bounds come from the URI stream and pixels from the resolved path. The
     * sampled bitmap is then drawn, scaled, onto a canvas of the exact target size, and the result
     * is rotated and saved at quality 80.
     */
    public String Compress_Image(String str_uri) {

        String str_realpath = Get_Real_Path_From_URI_String(str_uri);

        Bitmap bit_input = null;
        Bitmap bit_scaled = null;
        // Upper bound for each side of the output, in pixels.
        int int_width = 1000;
        int int_hight = 1000;

        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        bitopt.inJustDecodeBounds = true;

        try {
            // This pass reads only the bounds, so no bitmap is returned here. The pixels are
            // decoded later, from the resolved file path where it can be read.
            InputStream bounds = context.getContentResolver().openInputStream(Uri.parse(str_uri));
            bit_input = BitmapFactory.decodeStream(bounds, null, bitopt);
            bounds.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int actualHeight = bitopt.outHeight;
        int actualWidth = bitopt.outWidth;

        float float_rate = (float) actualWidth / (float) actualHeight;

        // Fit the larger side into 1000 px while keeping the aspect ratio
        if (actualHeight > int_hight || actualWidth > int_width) {
            if (float_rate < 1) {
                // Portrait case, e.g. 2000x3000: width = 1000 / 3000 * 2000 = 666 and height =
                // 1000.
                actualWidth = (int) ((float) int_width / (float) actualHeight * actualWidth);
                actualHeight = int_hight;
            } else if (float_rate > 1) {
                // Landscape case, e.g. 3000x2000: height = 1000 / 3000 * 2000 = 666 and width =
                // 1000. int_width and int_hight are both 1000, so using the width constant here
                // gives the same result.
                actualHeight = (int) ((float) int_width / (float) actualWidth * actualHeight);
                actualWidth = int_width;
            } else {
                // Square images larger than 1000 px become exactly 1000x1000.
                actualHeight = int_width;
                actualWidth = int_width;
            }
        }

        // For 3000x2000 shrunk to 1000x666, both side ratios round to 3, and 6,000,000 / 9 =
        // 666,666 pixels is under 2 * 666,000. The sample size stays 3.
        bitopt.inSampleSize = Calculate_InSampleSize(bitopt, actualWidth, actualHeight);
        bitopt.inJustDecodeBounds = false;
        bitopt.inPurgeable = true;
        bitopt.inInputShareable = true;
        // Gives the decoder a 16 KiB scratch buffer.
        bitopt.inTempStorage = new byte[16 * 1024];

        try {
            bit_input = BitmapFactory.decodeFile(str_realpath, bitopt);
            // A path that can't be read, as when the URI has no DATA column, is decoded from the
            // URI's own stream instead, as the bounds were.
            if (bit_input == null) {
                InputStream pixels = context.getContentResolver().openInputStream(Uri.parse(str_uri));
                bit_input = BitmapFactory.decodeStream(pixels, null, bitopt);
                pixels.close();
            }
        } catch (OutOfMemoryError | IOException exception) {
            exception.printStackTrace();
        }

        try {
            // The target canvas has the exact computed size. The sampled bitmap may not match it,
            // so the matrix below scales it to fit.
            bit_scaled = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the pixel decode, bitopt holds the decoded bitmap's size, so these ratios map the
        // sampled bitmap onto the target. A 1000x666 decode into a 1000x666 canvas gives 1.0 and
        // 1.0.
        float float_ratio1 = (float) actualWidth / bitopt.outWidth;
        float float_ratio2 = (float) actualHeight / bitopt.outHeight;
        float float_mid_c1 = actualWidth / 2.0f;
        float float_mid_c2 = actualHeight / 2.0f;

        Matrix matrix = new Matrix();
        // Scaling about the canvas centre keeps the bitmap centred, since it is drawn with its own
        // centre on that point.
        matrix.setScale(float_ratio1, float_ratio2, float_mid_c1, float_mid_c2);

        Canvas canvas = new Canvas(bit_scaled);
        canvas.setMatrix(matrix);

        Paint imgpiant = new Paint(Paint.FILTER_BITMAP_FLAG);

        // Half of the decoded size. Subtracting it from the canvas midpoint puts the bitmap's
        // centre at the canvas centre before the matrix scales it.
        int int_hh = bit_input.getWidth() / 2;
        int int_hv = bit_input.getHeight() / 2;
        float float_xx = float_mid_c1 - int_hh;
        float float_yy = float_mid_c2 - int_hv;

        canvas.drawBitmap(bit_input, float_xx, float_yy, imgpiant);

        try {
            // Orientation is read from the resolved file path. If the file can't be opened, the
            // IOException is caught and the image stays unrotated.
            ExifInterface exif = new ExifInterface(str_realpath);
            int orientation_exif = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation_exif);

            Matrix matrix1 = new Matrix();

            // EXIF orientation 6, 3 and 8 are the standard rotate-90, rotate-180 and rotate-270
            // codes. Any other value, including the default 0, leaves the matrix as identity.
            if (orientation_exif == 6) {
                matrix1.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation_exif);
            } else if (orientation_exif == 3) {
                matrix1.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation_exif);
            } else if (orientation_exif == 8) {
                matrix1.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation_exif);
            }

            // With a 90 or 270 degree turn, width and height swap, so a 1000x666 canvas becomes
            // 666x1000.
            bit_scaled = Bitmap.createBitmap(bit_scaled, 0, 0, bit_scaled.getWidth(), bit_scaled.getHeight(), matrix1, true);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The returned path points to a new timestamped file in the folder from Get_File_Name. It
        // is returned even when writing failed and was only logged.
        String str_path = Get_File_Name();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(str_path);
            bit_scaled.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str_path;

    }

    /**
     * Overwrites the given image file with a downsampled copy at JPEG quality 100. Returns the
     * same File on success, or null after logging any exception.
     */
    public File Save_Bitmap_To_File(File file) {

        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            option.inSampleSize = 6;

            FileInputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileInputStream, null, option);
            fileInputStream.close();

            int mSampleSize = 1;
            int width = option.outWidth / mSampleSize;
            int height = option.outHeight / mSampleSize;

            // Doubles the sample size while both halved sides stay at least 50. For example,
            // 4000x3000 goes 2000x1500, 1000x750, 500x375, 250x187, 125x93, then stops because 93
            // / 2 = 46. The sample size is 32.
            while ((width / 2) >= 50 && (height / 2) >= 50) {
                width /= 2;
                height /= 2;
                mSampleSize *= 2;
            }

            BitmapFactory.Options option1 = new BitmapFactory.Options();
            option1.inSampleSize = mSampleSize;

            fileInputStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, option1);
            fileInputStream.close();
            // The file already exists, so this has no effect; the FileOutputStream below truncates
            // it before the new JPEG is written.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            return file;
        } catch (Exception e) {
            Log.i("tag_Bitmap_Compress", e.toString());
            return null;
        }
    }

    /**
     * Builds an output path only; the file itself is written by the caller. The fixed folder under
     * external storage is created by mkdirs the first time, and the name is the current
     * milliseconds plus ".jpg".
     */
    public String Get_File_Name() {

        String str_directory_root = Environment.getExternalStorageDirectory().getPath();

        File exterst_root_folder = new File(str_directory_root, "Hypertaban/Images");
        if (!exterst_root_folder.exists()) {
            exterst_root_folder.mkdirs();
        }

        return exterst_root_folder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Starts from the rounded smaller of the two side ratios. It then keeps raising the size until
     * the sampled pixel count is no more than twice the requested count. Returns 1 when the source
     * already fits.
     */
    public int Calculate_InSampleSize(BitmapFactory.Options options, int int_req_width, int int_req_hight) {

        final int int_final_height = options.outHeight;
        final int int_final_width = options.outWidth;

        int int_insamplesize = 1;

        if (int_final_height > int_req_hight || int_final_width > int_req_width) {

            final int intHeightRatio = Math.round((float) int_final_height / (float) int_req_hight);
            final int intWidthRatio = Math.round((float) int_final_width / (float) int_req_width);
            // Taking the smaller ratio keeps both decoded sides at or above the request. For
            // example, 4000x3000 into 1000x750 gives ratios 4 and 4, so 4.
            int_insamplesize = intHeightRatio < intWidthRatio ? intHeightRatio : intWidthRatio;
        }
        final float totalpixcels = int_final_width * int_final_height;
        final float totalReqpiles = int_req_width * int_req_hight * 2;

        // For example, 1400x1400 into 1000x1000 starts at round(1.4) = 1. Then 1,960,000 pixels is
        // under 2,000,000, so 1 is kept.
        while (totalpixcels / (int_insamplesize * int_insamplesize) > totalReqpiles) {
            int_insamplesize++;
        }
        return int_insamplesize;
    }

    /**
     * Copies a picked content URI into the app cache under its display name and returns the copy's
     * path. Only the first row's DISPLAY_NAME is used to name the file. The path is returned in
     * every case, including after a failed copy that was only logged.
     */
    public static String Get_Gallery_Path(Uri selected_uri, Context context) {

        Cursor returnCursor = context.getContentResolver().query(selected_uri, null, null, null, null);

        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();

        // getName drops any directory parts of the display name, so the copy always lands directly
        // in the cache directory.
        File file = new File(context.getCacheDir(), name == null ? null : new File(name).getName());
        try {

            InputStream input = context.getContentResolver().openInputStream(selected_uri);

            OutputStream output = new FileOutputStream(file);

            int read = 0;
            int bufferSize = 1024 * 1024;
            // The buffer is 1 MiB (1024 * 1024 bytes); available() is 0 for a stream that can't
            // tell its length, so it can't size the buffer.
            final byte[] buffers = new byte[bufferSize];

            // read returns -1 at end of stream. Only the bytes actually read are written, so a
            // short final chunk isn't padded.
            while ((read = input.read(buffers)) != -1) {

                output.write(buffers, 0, read);
            }

            Log.e("File Size", "Size " + file.length());
            input.close();
            output.close();

            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.i("tag_exp_path", "" + e.getMessage());
        }
        return file.getPath();
    }



    /**
     * Shows a one-button info dialog built by DialogUtils from the about string and logo
     * resources. The positive button dismisses it; the negative callback does nothing.
     */
    public static void showDialogAbout(Activity activity, String app_name) {
        new DialogUtils(activity).buildDialogInfo(
                R.string.title_about,
                R.string.content_about,
                R.string.OK,
                R.drawable.logo3,
                new CallbackDialog() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                }).show();
    }

    /**
     * Like showDialogAbout, but the title and message come from the caller. The button label is
     * fixed.
     */
    public static void showDialogsupport(String err, Activity activity, String msg) {
        new DialogUtils(activity).buildDialogInfo(
                err,
                msg,
                "باشه",

                R.drawable.logo3,

                new CallbackDialog() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                }).show();
    }

    /**
     * If the model already begins with the manufacturer name (case-sensitive), the model alone is
     * returned, so the name isn't doubled. Otherwise the two are joined with a space.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE + "";
    }

    /**
     * Returns the app's own versionCode, or -1 if the package manager can't find the package.
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    /**
     * Returns the bare versionName, with no prefix, or the version_unknown string if the package
     * lookup fails.
     */
    public static String getVersionNamePlain(Context ctx) {
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ctx.getString(R.string.version_unknown);
    }




    /**
     * Formats epoch milliseconds as year/month/day in the default locale and time zone. The Long
     * is unboxed, so a null argument throws NullPointerException. getFormattedDateSimple uses the
     * same pattern.
     */
    public static String getFormattedDate( Long date) {
        SimpleDateFormat myformat = new SimpleDateFormat("yyyy/MM/dd");
        Date resultdate = new Date(date);
        return myformat.format(resultdate);
    }

    public static String getFormattedDateSimple( Long date) {
        SimpleDateFormat myformat = new SimpleDateFormat("yyyy/MM/dd");
        Date resultdate = new Date(date);
        return myformat.format(resultdate);
    }


    /**
     * Picasso loads asynchronously into the view. Only exceptions thrown while setting up the
     * request are caught and logged.
     */
    public static void showimage(Context context, ImageView imageView, String img) {
        try {
            Picasso.get().load(img).into(imageView);
        } catch (Exception e) {

            Log.i("tag_image_loading", e.toString());
        }
    }
    /**
     * DiskCacheStrategy.ALL keeps both the original and the transformed data on disk. Exceptions
     * while setting up the request are ignored.
     */
    public static void Glidimage(Context context, ImageView imageView, String img) {
        try {
            Glide
                    .with(context)
                    .load(img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .into(imageView);
        } catch (Exception e) {
        }
    }
    /**
     * Nothing is cached on disk. thumbnail(multiplier) first shows the image at that fraction of
     * the target size, e.g. 0.1f, then the full one. The progress drawable shows until a load
     * completes.
     */
    public static void displayImageThumbnail(  Context context,
                                                               @NonNull ImageView imageView,
                                                               @Nullable String url,
                                                               float thumbnailMultiplier) {
        try {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(thumbnailMultiplier)
                    .placeholder(R.drawable.progress_effect)

                    .priority(Priority.HIGH)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public static void displaycatimage(
            Context context,
            @NonNull ImageView imageView,
            @Nullable String url
          ) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // A square a third of the screen width, less 20 px; a 1080 px wide screen gives 340x340.
        // fitCenter keeps the aspect ratio inside that box.
        int targetWidth = screenSize.x / 3 - 20;
        int targetHeight = screenSize.x / 3 - 20;

        try {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.progress_effect)
                    .override(targetWidth, targetHeight)
                    .fitCenter()
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
        }
    }


    /**
     * Multiplies the HSV value by 0.9, so a value of 0.8 becomes 0.72. Alpha isn't carried through
     * HSV, so the result is fully opaque.
     */
    public static int colorDarker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Dividing the HSV value by 0.8 multiplies it by 1.25, so 0.6 becomes 0.75. The result is
     * fully opaque.
     */
    public static int colorBrighter(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] /= 0.8f;
        return Color.HSVToColor(hsv);
    }


    public static int getGridSpanCount(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Screen width in pixels divided by the item width dimension, rounded. For example, 1080 /
        // 330 = 3.27 gives 3 columns.
        return Math.round(outMetrics.widthPixels / activity.getResources().getDimension(R.dimen.item_product_width));
    }

    public static int getFeaturedNewsImageHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int margin = 10;

        // Width less a 10 px margin, times 35/60; a 1080 px screen gives 1070 * 35 / 60 = 624.17,
        // rounded to 624.
        return Math.round((outMetrics.widthPixels - margin) * 35.0f / 60.0f);

    }
    public static int getCategory(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int margin = 10;

        // Width less 10 px, times 20/60; 1080 px gives 356.67, rounded to 357.
        return Math.round((outMetrics.widthPixels - margin) * 20.0f / 60.0f);

    }
    public static int getbannerheight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int margin = 10;
        float divider = 40.0f ;

        // Width less 10 px, times 10/40; 1080 px gives 267.5, which Math.round takes up to 268.
        return Math.round((outMetrics.widthPixels - margin) * 10.0f / divider);

    }

    /**
     * The icon is wrapped with DrawableCompat so setTint works on every API level. The colour
     * argument is a resource id resolved through the context's resources.
     */
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(color));
        item.setIcon(wrapDrawable);
    }

    public static boolean isValidEmail(String target) {
        // False for null or empty input. Otherwise the whole string must match the platform's
        // email pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Decodes the whole file at full size with 4 bytes per pixel. Returns null if the file can't
     * be decoded.
     */
    public static Bitmap getBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }


    /**
     * Prefixes the version name with the app_version string and a space. Falls back to
     * version_unknown if the package lookup fails.
     */
    public static String getVersionName(Context ctx) {
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return ctx.getString(R.string.app_version) + " " + pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ctx.getString(R.string.version_unknown);
    }



    /**
     * Puts the text on the clipboard as plain text with a fixed label, then shows a short
     * confirmation toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clipboard", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.msg_copied_clipboard, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows the dlg_custom layout as a dialog. An empty string hides its title, message or button,
     * and the cancel flag also decides whether the close icon shows. Each button runs its
     * Inf_Dialog callback, then closes the dialog. The five strings are compared with equals, so
     * they must be non-null; pass "" to hide a part. backcolor_titile is a colour resource id.
     */
    public    void CustomDialog(Boolean cansel_android,
                                           Context context,
                                           String positive_title,
                                           String nigative_title,
                                           String neutral_title,
                                           String title_name,
                                           final String message_body,
                                           int backcolor_titile,
                                           int image_label,
                                           final Inf_Dialog inf_dialog
    ) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dlg_custom, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setView(view);
        builder.setCancelable(cansel_android);

        final RelativeLayout lin_dlg = (RelativeLayout) view.findViewById(R.id.dlg_rl_label);
        final ImageView dlg_img_label = (ImageView) view.findViewById(R.id.dlg_img_label);
        final ImageView btnClose = (ImageView) view.findViewById(R.id.closebtn);

        final TextView dlg_title = (TextView) view.findViewById(R.id.dlg_tv_title);
        final TextView dlg_message = (TextView) view.findViewById(R.id.dlg_tv_message);

        final TextView dlg_tv_positive = view.findViewById(R.id.dlg_tv_positive);
        final TextView dlg_tv_negative = view.findViewById(R.id.dlg_tv_negative);
        final TextView dlg_tv_neutral = view.findViewById(R.id.dlg_tv_neutral);


        if (cansel_android) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }
        // The dialog is created before the listeners are set, so their closures can close this
        // instance.
        final AlertDialog alertDialog = builder.create();
        dlg_img_label.setImageResource(image_label);
        lin_dlg.setBackgroundColor(context.getResources().getColor(backcolor_titile));

        if (positive_title.equals("")) {
            dlg_tv_positive.setVisibility(View.GONE);
        } else {
            dlg_tv_positive.setText(positive_title);
        }
        if (nigative_title.equals("")) {
            dlg_tv_negative.setVisibility(View.GONE);
        } else {
            dlg_tv_negative.setText(nigative_title);
        }
        if (neutral_title.equals("")) {
            dlg_tv_neutral.setVisibility(View.GONE);
        } else {
            dlg_tv_neutral.setText(neutral_title);
        }
        if (title_name.equals("")) {
            dlg_title.setVisibility(View.GONE);
        } else {
            dlg_title.setText(title_name);
        }
        if (message_body.equals("")) {
            dlg_message.setVisibility(View.GONE);
        } else {
            dlg_message.setText(message_body);
        }
        // Listeners are attached once the dialog is showing, when the inflated views belong to the
        // live window.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        alertDialog.dismiss();
                    }
                });
                dlg_tv_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the dialog closes, so it can still read dialog
                        // state.
                        inf_dialog.onPositive();
                        alertDialog.cancel();
                        alertDialog.dismiss();
                    }
                });
                dlg_tv_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inf_dialog.onNegative();
                        alertDialog.cancel();
                        alertDialog.dismiss();
                    }
                });
                dlg_tv_neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inf_dialog.onNeutral();
                        alertDialog.cancel();
                        alertDialog.dismiss();
                    }
                });
                // Text turns white on press and grey_80 on release. Returning false leaves the
                // event unconsumed, so the click listener set above still fires.
                dlg_tv_positive.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            dlg_tv_positive.setTextColor(context.getResources().getColor(R.color.grey_80));
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            dlg_tv_positive.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        return false;
                    }
                });
                dlg_tv_negative.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            dlg_tv_negative.setTextColor(context.getResources().getColor(R.color.grey_80));
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            dlg_tv_negative.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        return false;
                    }
                });
                dlg_tv_neutral.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            dlg_tv_neutral.setTextColor(context.getResources().getColor(R.color.grey_80));
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            dlg_tv_neutral.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        return false;
                    }
                });

            }
        });
        alertDialog.show();

    }

    /**
     * Provider operations do nothing here: delete and update report 0 rows, and insert, getType
     * and query return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returning false signals that the provider did not load successfully.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
