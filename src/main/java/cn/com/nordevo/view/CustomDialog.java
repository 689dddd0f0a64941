/*
 * Creates a styled dialog from a title, a message or a custom view, and up to two buttons. The
 * Builder only stores these settings. create inflates dialog_custom on a fresh dialog and fills it
 * from them. Clicking a button does not close the dialog by itself: the button calls its listener
 * with the dialog and the DialogInterface constant for that button, and the listener closes the
 * dialog when it should.
 */
package cn.com.nordevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.nordevo.R;

/**
 * A titled message dialog with up to two buttons (layout dialog_custom). Each button hands the
 * dialog to its listener, which dismisses it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /** A view shown instead of the message, and its height in px (0 = as high as it wants). */
        View contentView;
        int contentHeight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            // A content view takes precedence and hides the message; with a contentHeight of 0 or
            // less it wraps its own height, while 300 gives it a 300 px slot.
            if (contentView != null) {
                messageView.setVisibility(View.GONE);
                ((FrameLayout) dialog.findViewById(R.id.dialog_content)).addView(contentView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                contentHeight > 0 ? contentHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                messageView.setText(message);
            }
            // Each button passes its own DialogInterface constant, so one shared listener can tell
            // the two buttons apart.
            button(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private static void button(final CustomDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            // A null text hides the button, so a builder with only setPositiveButton shows one
            // button; an empty text still shows the button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves the button shown but inert: a click neither calls
                    // anything nor closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
