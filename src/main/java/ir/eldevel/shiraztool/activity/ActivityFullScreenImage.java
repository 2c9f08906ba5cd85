/*
 * Full-screen image pager. It receives a list of image names and a start position as intent
 * extras, wraps each name in a ProductImage, and shows them through AdapterProductImage.
 */
package ir.eldevel.shiraztool.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.adapter.AdapterProductImage;
import ir.eldevel.shiraztool.model.ProductImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's images full screen, opened at the tapped one.
 */
public class ActivityFullScreenImage extends AppCompatActivity {

    /**
     * Index of the image to open on; it defaults to 0 when missing.
     */
    public static final String EXTRA_POS = "key.EXTRA_POS";
    public static final String EXTRA_IMGS = "key.EXTRA_IMGS";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        int position = getIntent().getIntExtra(EXTRA_POS, 0);
        // Required: if the list extra is missing, this is null and the loop below throws.
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_IMGS);
        List<ProductImage> items = new ArrayList<>();
        for (String name : names) {
            // Only the name is set on each ProductImage, because the adapter receives nothing
            // else.
            ProductImage img = new ProductImage();
            img.name = name;
            items.add(img);
        }
        pager.setAdapter(new AdapterProductImage(this, items));
        // Set after the adapter so the pager has pages to move to. ViewPager limits an
        // out-of-range position to the last page.
        pager.setCurrentItem(position);
    }
}
