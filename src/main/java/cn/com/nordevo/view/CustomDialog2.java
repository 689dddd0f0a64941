package cn.com.nordevo.view;

import android.content.Context;
import android.view.View;

/**
 * CustomDialog with a view of the caller's (such as a list) in place of the message.
 */
public class CustomDialog2 extends CustomDialog {

    public CustomDialog2(Context context) {
        super(context);
    }

    /**
     * Adds a caller-supplied content view and its pixel height to the base builder's settings.
     */
    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * The view is stored as given, so one view instance should back only one dialog.
         */
        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        /** The content view's height in px. */
        public Builder setContentViewHeight(int height) {
            contentHeight = height;
            return this;
        }
    }
}
