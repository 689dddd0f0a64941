package cn.com.nordevo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * SwipeRefreshLayout around a ScrollView that also loads more: pulling up at the bottom of the
 * content (or scrolling onto it) shows the loading layout and calls OnLoadListener.onLoad().
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    private OnLoadListener mOnLoadListener;
    private LinearLayout mLoadingLayout;
    private boolean mLoading;
    private float mDownY;

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A pull must move further than the touch slop to count, so taps never load.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The row shown at the end of the content while a page loads; hidden until then. */
    public void setLoadingLayout(LinearLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
        // Stays hidden until setLoading(true).
        loadingLayout.setVisibility(View.GONE);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Pass false once a page arrives or fails. Until then loadMore ignores every request.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // dispatchTouchEvent sees every event even when a child consumes it, so the down
                // position is always recorded.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A positive difference means the finger moved up. For example, down at 600, up at
                // 560 and slop 24 gives 40, which counts as a pull.
                if (mDownY - ev.getY() > mTouchSlop && !canContentScrollDown()) {
                    loadMore();
                }
                break;
        }
        // Events are always passed on, so refreshing and content scrolling work as usual.
        return super.dispatchTouchEvent(ev);
    }

    /** Starts a load unless one or a refresh is running. */
    void loadMore() {
        // Package-private so MyFreshScrollview can call it. Nothing loads during a refresh.
        if (!mLoading && !isRefreshing() && mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * True if the first non-ImageView child can still scroll down. With no such child, the result
     * is false.
     */
    private boolean canContentScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // the other child is the refresh spinner (an ImageView)
            if (!(child instanceof ImageView)) {
                return child.canScrollVertically(1);
            }
        }
        return false;
    }
}
