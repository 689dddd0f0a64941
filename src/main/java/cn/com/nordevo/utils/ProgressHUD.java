/*
 * Shows a modal loading dialog with an animated spinner and an optional message, built and shown
 * in one static call that returns the dialog for the caller to dismiss.
 */
package cn.com.nordevo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;

/**
 * The loading dialog: a spinning image and a message, on the same resources as
 * view.LodingProgressDialog.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setContentView(R.layout.progress_hud);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        // A null or empty message hides the text view, so only the spinner shows.
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        dialog.setCancelable(cancelable);
        // Touching outside never cancels; the back key cancels only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // The spinner's background must be an AnimationDrawable from the layout, and it is started
        // after show.
        ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
        ((AnimationDrawable) spinner.getBackground()).start();
        return dialog;
    }
}
