package cn.com.nordevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that asks its RefreshScrollviewLayout parent for the next page when it reaches its
 * bottom.
 */
public class MyFreshScrollview extends ScrollView {

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reacts only to downward scrolling that reaches the bottom. loadMore ignores calls while
        // a load is already running.
        if (t > oldt && !canScrollVertically(1) && getParent() instanceof RefreshScrollviewLayout) {
            ((RefreshScrollviewLayout) getParent()).loadMore();
        }
    }
}
