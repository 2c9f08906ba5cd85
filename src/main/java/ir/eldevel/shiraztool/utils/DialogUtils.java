/*
 * Builds non-cancelable dialogs from two layouts, dialog_info and dialog_warning, and returns them
 * without showing them. The int overloads turn string resource ids into text, with -1 as the title
 * meaning no title. The shared buildDialog fills the title, content, icon and positive button. The
 * warning variant then adds a negative button. Neither button closes the dialog by itself: each
 * tap only hands the dialog to the CallbackDialog, which must dismiss it.
 */
package ir.eldevel.shiraztool.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eldevel.shiraztool.R;

public class DialogUtils {

    /**
     * The activity is used both as the dialog's context and for resolving string ids.
     */
    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public Dialog buildDialogWarning(int title, int content, int bt_text_pos, int bt_text_neg, int icon, final CallbackDialog callback) {
        String _title = null;
        // A title of -1 is never resolved; it stays null, and buildDialog then hides the title
        // view.
        if (title != -1) _title = activity.getString(title);
        return buildDialogWarning(_title, activity.getString(content), activity.getString(bt_text_pos), activity.getString(bt_text_neg), icon, callback);
    }

    private Dialog buildDialogWarning(String title, String content, String bt_text_pos, String bt_text_neg, int icon, final CallbackDialog callback) {
        // The shared parts are built first and the negative button is wired afterwards, so
        // dialog_warning must contain a bt_negative view.
        final Dialog dialog = buildDialog(R.layout.dialog_warning, title, content, bt_text_pos, icon, callback);
        ((Button) dialog.findViewById(R.id.bt_negative)).setText(bt_text_neg);
        ((Button) dialog.findViewById(R.id.bt_negative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNegativeClick(dialog);
            }
        });
        return dialog;
    }

    public Dialog buildDialogInfo(int title, int content, int bt_text_pos, int icon, final CallbackDialog callback) {
        String _title = null;
        if (title != -1) _title = activity.getString(title);
        return buildDialogInfo(_title, activity.getString(content), activity.getString(bt_text_pos), icon, callback);
    }

    /**
     * This String overload accepts a null title directly, which hides the title view.
     */
    public Dialog buildDialogInfo(String title, String content, String bt_text_pos, int icon, final CallbackDialog callback) {
        return buildDialog(R.layout.dialog_info, title, content, bt_text_pos, icon, callback);
    }

    /**
     * The parts both dialogs share: title, content, icon and the positive button.
     */
    private Dialog buildDialog(int layout, String title, String content, String bt_text_pos, int icon, final CallbackDialog callback) {
        final Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // With cancelable off, the back key cannot close the dialog; only the button callbacks
        // can.
        dialog.setCancelable(false);

        // a null title hides the title view
        if (title == null) {
            ((TextView) dialog.findViewById(R.id.title)).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
        }
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        ((Button) dialog.findViewById(R.id.bt_positive)).setText(bt_text_pos);
        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(icon);

        ((Button) dialog.findViewById(R.id.bt_positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not dismiss the dialog; the callback receives it and decides.
                callback.onPositiveClick(dialog);
            }
        });
        return dialog;
    }
}
