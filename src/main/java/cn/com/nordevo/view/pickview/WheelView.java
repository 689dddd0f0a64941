/*
 * Draws the wheel itself without child views. A single item view from the adapter is measured,
 * laid out and drawn at each visible slot. mScrollY is the one source of position: drags, flings
 * and taps all pass through scrollWheelTo, which clamps it, derives mCurrentItem from it and
 * notifies listeners when that changes. Animated moves use a Scroller that computeScroll advances
 * on each frame. When a gesture or fling stops between items, the wheel snaps back to the nearest
 * item.
 */
package cn.com.nordevo.view.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the adapter's items, the current one between two lines in the middle.
 * Dragging, flinging or tapping an item moves the selection; every change of the current item is
 * reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Duration in milliseconds of the snap animation to an item.
     */
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter mAdapter;
    /**
     * Number of item slots in the view's height. It sets both the measured height and the height
     * of each item.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem;
    /** Scroll offset in pixels; item i sits in the middle when it equals i * itemHeight(). */
    private int mScrollY;
    /**
     * The one view reused for every item drawn. It is passed back to the adapter as the cached
     * view each time.
     */
    private View mItemView;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final Paint mPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Line width of one dp for the two selection lines.
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap, so the wheel stays under the
                // finger.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is positive when the finger moves up, so the scroll grows and later items
                // come into the middle.
                scrollWheelTo(mScrollY + (int) dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Scroller and gesture velocities have opposite signs, hence -vy. The fling is
                // bounded to 0 through maxScroll().
                mScroller.fling(0, mScrollY, 0, (int) -vy, 0, 0, 0, maxScroll());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The offset from the centre is counted in items. Example: height 200 with 5
                // visible items gives itemHeight 40. A tap at y 180 is (180 - 100) / 40 = 2 items
                // below, so the wheel moves to mCurrentItem + 2.
                smoothScrollToItem(mCurrentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight()));
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // The cached view from the old adapter is dropped, and position returns to the first item.
        mItemView = null;
        mCurrentItem = 0;
        mScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        // At least 1, so the divisions below never divide by zero before the view has a height.
        return Math.max(1, getHeight() / mVisibleItems);
    }

    private int maxScroll() {
        return Math.max(0, count() - 1) * itemHeight();
    }

    private View itemView(int index) {
        // The adapter is given the previous view to fill in, and whatever it returns becomes the
        // cached view.
        mItemView = mAdapter.getItem(index, mItemView, null);
        return mItemView;
    }

    private void scrollWheelTo(int y) {
        mScrollY = Math.max(0, Math.min(maxScroll(), y));
        // The current item is the nearest whole item. Example: itemHeight 40 and mScrollY 61 give
        // 1.525, which rounds to item 2.
        int item = Math.round(mScrollY / (float) itemHeight());
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, item);
            }
        }
        invalidate();
    }

    private void smoothScrollToItem(int item) {
        // Out-of-range targets are clamped. With an empty adapter, min(-1, item) is raised back to
        // 0.
        item = Math.max(0, Math.min(count() - 1, item));
        mScroller.startScroll(0, mScrollY, 0, item * itemHeight() - mScrollY, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // This runs on each frame while the Scroller is active, and every intermediate
            // position still goes through the clamp and the listeners.
            scrollWheelTo(mScroller.getCurrY());
            // a fling ends anywhere: settle on the nearest item
            if (mScroller.isFinished() && mScrollY != mCurrentItem * itemHeight()) {
                smoothScrollToItem(mCurrentItem);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The detector returns true at the end of a tap or fling. A slow drag that ends is not
        // consumed, so it snaps to the current item here. Returning true keeps the whole gesture
        // coming to this view.
        if (!mGesture.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            smoothScrollToItem(mCurrentItem);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp is the item height used when there are no items. Otherwise the first item's
        // natural height decides.
        int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        if (count() > 0) {
            View view = itemView(0);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Item height depends on the view height, so the offset is recomputed to keep the current
        // item centred after a resize.
        mScrollY = mCurrentItem * itemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int h = itemHeight();
        // Top of the middle band. Example: height 200 with itemHeight 40 gives top 80.
        int top = (getHeight() - h) / 2;
        mPaint.setColor(0x14000000);
        canvas.drawRect(0, top, width, top + h, mPaint);
        // One extra item above and below the visible count fills slots that are partly scrolled
        // into view.
        for (int i = mCurrentItem - mVisibleItems / 2 - 1; i <= mCurrentItem + mVisibleItems / 2 + 1; i++) {
            if (i < 0 || i >= count()) {
                continue;
            }
            View view = itemView(i);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, h);
            canvas.save();
            // Item i is shifted by i * h - mScrollY, so the item whose offset equals mScrollY
            // lands exactly in the band.
            canvas.translate(0, top + i * h - mScrollY);
            view.draw(canvas);
            canvas.restore();
        }
        mPaint.setColor(0xFF999999);
        canvas.drawLine(0, top, width, top, mPaint);
        canvas.drawLine(0, top + h, width, top + h, mPaint);
    }
}
