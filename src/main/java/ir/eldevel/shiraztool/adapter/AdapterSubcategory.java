/*
 * Turns AdapterChip into a chip list of Subcat entries, labelling each chip with subcat_name and
 * passing taps to an optional listener set by setOnItemClickListener.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.View;

import ir.eldevel.shiraztool.model.Subcat;

import java.util.List;

/**
 * Subcategory name chips.
 */
public class AdapterSubcategory extends AdapterChip<Subcat> {

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Subcat obj);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterSubcategory(Context context, List<Subcat> items) {
        super(items);
    }

    @Override
    protected String getName(Subcat obj) {
        return obj.subcat_name;
    }

    @Override
    protected void onChipClick(View view, Subcat obj) {
        // A tap with no listener set is ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, obj);
        }
    }
}
