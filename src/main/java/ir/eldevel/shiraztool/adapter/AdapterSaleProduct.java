package ir.eldevel.shiraztool.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ir.eldevel.shiraztool.model.Product;

import java.util.List;

/**
 * The super-sale strip on the home screen: the same cards as AdapterSameProduct.
 */
public class AdapterSaleProduct extends AdapterSameProduct {

    public AdapterSaleProduct(Context context, RecyclerView view, List<Product> items) {
        super(context, view, items);
    }
}
