/*
 * Receives a built dialog's button taps together with that dialog, so the listener can close it.
 */
package ir.eldevel.shiraztool.utils;

import android.app.Dialog;

public interface CallbackDialog {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}
