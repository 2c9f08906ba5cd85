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

    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    private Dialog buildDialogView(int layout) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    public Dialog buildDialogWarning(int title, int content, int bt_text_pos, int bt_text_neg, int icon, final CallbackDialog callback) {
        String _title = null;
        if (title != -1) _title = activity.getString(title);
        return buildDialogWarning(_title, activity.getString(content), activity.getString(bt_text_pos), activity.getString(bt_text_neg), icon, callback);
    }

    private Dialog buildDialogWarning(String title, String content, String bt_text_pos, String bt_text_neg, int icon, final CallbackDialog callback) {
        final Dialog dialog = buildDialogView(R.layout.dialog_warning);

        // a null title hides the title view
        if (title == null) {
            ((TextView) dialog.findViewById(R.id.title)).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
        }
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        ((Button) dialog.findViewById(R.id.bt_positive)).setText(bt_text_pos);
        ((Button) dialog.findViewById(R.id.bt_negative)).setText(bt_text_neg);
        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(icon);

        ((Button) dialog.findViewById(R.id.bt_positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositiveClick(dialog);
            }
        });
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

    public Dialog buildDialogInfo(String title, String content, String bt_text_pos, int icon, final CallbackDialog callback) {
        final Dialog dialog = buildDialogView(R.layout.dialog_info);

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
                callback.onPositiveClick(dialog);
            }
        });
        return dialog;
    }
}
