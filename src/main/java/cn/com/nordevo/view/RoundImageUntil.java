/*
 * Builds the row of banner indicator dots. It creates count ImageViews of 8 dp squares with 4 dp
 * left and right margins, adds them to container in order, and returns them in that order.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nordevo.R;
import cn.com.nordevo.utils.UIUtils;

/**
 * Builds the banner's indicator dots.
 */
public class RoundImageUntil {

    /** Adds count dots to container, the first one marked selected, and returns them. */
    public static ImageView[] initImage(Context context, ViewGroup container, int count) {
        ImageView[] dots = new ImageView[count];
        int size = UIUtils.dip(context, 8f);
        int margin = UIUtils.dip(context, 4f);
        for (int i = 0; i < count; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dots[i] = new ImageView(context);
            // Only index 0 gets the selected background. With count 0 the array is empty and
            // container is left unchanged.
            dots[i].setBackgroundResource(i == 0 ? R.drawable.indicator_normal_pressed : R.drawable.indicator_normal);
            container.addView(dots[i], params);
        }
        return dots;
    }
}
