package ir.eldevel.shiraztool.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.R;
import ir.eldevel.shiraztool.model.Product;

import java.util.List;

/**
 * The product rows of AdapterProduct as narrow cards for a horizontal strip; the listener types
 * are AdapterProduct's.
 */
public class AdapterSameProduct extends AdapterProduct {

    public AdapterSameProduct(Context context, RecyclerView view, List<Product> items) {
        super(context, view, items, 0);
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_product_strip;
    }
}
