/*
 * Builds and shows the screen's dialogs from the project's CustomDialog builders and keeps at most
 * one of them open, because each show first dismisses the previous dialog and then stores the new
 * one. The input dialog keeps its EditText, so the caller's ok listener can read the text with
 * getEditContent and close the dialog with dismissDialog. The notice dialog closes itself before
 * calling ok.
 */
package cn.com.nordevo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import cn.com.nordevo.view.CustomDialog;
import cn.com.nordevo.view.CustomDialog2;
import cn.com.nordevo.view.CustomDialog3;

/**
 * The screen's input dialog (showDialog) and notice dialog (showDialog2), one at a time.
 */
public class MyDialogUtils {

    private final Context context;
    /**
     * The last dialog shown; null until the first show, and still set after that dialog is
     * dismissed.
     */
    private Dialog dialog;
    /**
     * Replaced by each showDialog, so getEditContent reads the latest field; call getEditContent
     * only after a showDialog.
     */
    private EditText editText;

    public MyDialogUtils(Context context) {
        this.context = context;
    }

    /** A dialog with a text field; ok decides whether to dismiss it (dismissDialog). */
    public void showDialog(String title, final View.OnClickListener ok) {
        editText = new EditText(context);
        editText.setSingleLine();
        CustomDialog2.Builder builder = new CustomDialog2.Builder(context);
        builder.setTitle(title);
        builder.setContentView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The OK button does not dismiss; the listener gets the EditText as its view and
                // decides whether to close.
                ok.onClick(editText);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        show(builder);
    }

    public CharSequence getEditContent() {
        return editText.getText();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** A message with one button that closes the dialog and then calls ok. */
    public void showDialog2(String title, String msg, boolean cancelable, final View.OnClickListener ok) {
        CustomDialog3.Builder builder = new CustomDialog3.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                ok.onClick(null);
            }
        });
        show(builder);
        // Set after show so that it applies to the dialog just created, not to the one that show
        // dismissed.
        dialog.setCancelable(cancelable);
    }

    private void show(CustomDialog.Builder builder) {
        dismissDialog();
        dialog = builder.create();
        dialog.show();
    }
}
