/*
 * Turns AdapterChip into a chip list of Lastcat entries, labelling each chip with lastcat_name and
 * handing taps to an optional listener set by setOnItemClickListener.
 */
package ir.eldevel.shiraztool.adapter;

import android.content.Context;
import android.view.View;

import ir.eldevel.shiraztool.model.Lastcat;

import java.util.List;

/**
 * Last-category name chips.
 */
public class AdapterLastcategory extends AdapterChip<Lastcat> {

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Lastcat obj);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterLastcategory(Context context, List<Lastcat> items) {
        super(items);
    }

    @Override
    protected String getName(Lastcat obj) {
        return obj.lastcat_name;
    }

    @Override
    protected void onChipClick(View view, Lastcat obj) {
        // Taps made before any listener is set, or after it is set to null, are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, obj);
        }
    }
}
