/*
 * Horizontal strip for an AdapterView that creates one child per adapter position, places the
 * children left to right, and scrolls them by dragging. A data change from the adapter sets
 * mDataChanged and requests layout. The next onMeasure then rebuilds the children, and onLayout
 * places them at -mScrollX and recomputes the scroll limit. Drags from the GestureDetector move
 * the existing children directly with offsetLeftAndRight instead of laying them out again. Taps
 * are matched against those shifted child bounds, so child index and adapter position must stay
 * equal.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out all of its adapter's rows side by side and scrolls them horizontally by dragging.
 * A tap calls the item click listener with this view as the parent.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by the observer and cleared by onMeasure once the children have been rebuilt, so several
     * changes before one layout pass cause a single rebuild.
     */
    private boolean mDataChanged;
    /**
     * Current horizontal scroll in pixels, kept between 0 and mMaxScrollX. Children sit at their
     * layout position minus this value.
     */
    private int mScrollX;
    /**
     * Total children width minus view width, never below 0. It is set in onLayout, so drags before
     * the first layout cannot move anything.
     */
    private int mMaxScrollX;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled like a change: the children are rebuilt from
            // whatever the adapter reports at the next measure.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the view receive the rest of the gesture. Without
                // it, onScroll and onSingleTapUp would never fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // When the movement is mostly horizontal, the parent is told not to intercept, so
                // an enclosing vertical scroller does not take over the drag.
                if (Math.abs(dx) > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is the distance since the previous event and is positive when the finger
                // moves left. Example: mScrollX 100, dx 30, mMaxScrollX 120 gives scrollX 120, and
                // every child moves 20 px left.
                int scrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) dx));
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).offsetLeftAndRight(mScrollX - scrollX);
                }
                mScrollX = scrollX;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child bounds already include the drag offset, so the raw tap x can be
                    // compared directly. Index i is the adapter position because onMeasure adds
                    // one child per position in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is moved from the old adapter to the new one. Scroll is reset, and
        // onChanged forces a full rebuild on the next measure.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        // Selection is not tracked: getSelectedView always returns null and setSelection does
        // nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            // the old rows are handed back to the adapter as convert views
            View[] old = new View[getChildCount()];
            // Children are collected before removal so each one can be passed back to getView for
            // the same position. Old views beyond the new count are dropped.
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // A row without params gets wrap-content width and match-parent height.
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified height is passed on unchanged. Otherwise children may be at most this
        // view's height.
        int childHeight = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width or height is imposed exactly. Match-parent and
            // wrap-content widths are both measured without a limit, so rows keep their natural
            // width.
            child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeight);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Unless the height is exact, it follows the tallest child. Example: AT_MOST 300 with the
        // tallest row at 120 gives 120.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        // Example: five 100 px rows in a 320 px view give mMaxScrollX 180. Re-clamping mScrollX
        // keeps a shrunken list from leaving a gap on the right.
        mMaxScrollX = Math.max(0, width - (right - left));
        mScrollX = Math.min(mScrollX, mMaxScrollX);
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows are placed edge to edge starting at -mScrollX, all with top 0 and their own
            // measured height.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
