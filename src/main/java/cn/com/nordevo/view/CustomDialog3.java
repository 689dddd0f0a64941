/*
 * Subclass of CustomDialog whose constructor and nested Builder only pass the context on to their
 * parent classes and add no members.
 */
package cn.com.nordevo.view;

import android.content.Context;

/**
 * CustomDialog with a single (positive) button.
 */
public class CustomDialog3 extends CustomDialog {

    public CustomDialog3(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
