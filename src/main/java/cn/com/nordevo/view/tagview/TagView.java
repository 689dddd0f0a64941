/*
 * Lays out tags as wrapping rows of chips. Every change to the tag list rebuilds all chips from
 * mTags in drawTags, so child index and list position always match. onMeasure and onLayout share
 * flow: the first pass measures each chip and computes the height, and the second places the chips
 * using those same measurements.
 */
package cn.com.nordevo.view.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nordevo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as coloured chips, row after row. A deletable tag ends with a "×" mark; tapping it
 * reports onTagDeleted(position, tag) and leaves the removal to the listener.
 */
public class TagView extends RelativeLayout {

    /**
     * Chips are created from this list in order, and it is the only place tags are kept.
     */
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * Gap between chips in a row and between rows: 8 dp.
     */
    private final int mSpacing;
    private OnTagDeleteListener mDeleteListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = UIUtils.dip(context, 8f);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        drawTags();
    }

    public void addTags(List<Tag> tags) {
        mTags.addAll(tags);
        drawTags();
    }

    public void remove(int position) {
        // Removal is by position, and the list's own index checks apply. The rebuild gives the
        // remaining chips new positions.
        mTags.remove(position);
        drawTags();
    }

    public void removeAllTags() {
        mTags.clear();
        drawTags();
    }

    private void drawTags() {
        // All old chips are thrown away, so a position captured in a click listener stays valid
        // until the next change.
        removeAllViews();
        int padding = UIUtils.dip(getContext(), 6f);
        for (int i = 0; i < mTags.size(); i++) {
            final int position = i;
            final Tag tag = mTags.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(tag.isDeletable ? tag.text + "  ×" : tag.text);
            chip.setTextColor(Color.WHITE);
            chip.setGravity(Gravity.CENTER);
            // Horizontal padding is twice the vertical padding, and the corner radius is three
            // times it, giving rounded ends.
            chip.setPadding(padding * 2, padding, padding * 2, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(tag.layoutColor);
            background.setCornerRadius(padding * 3);
            chip.setBackground(background);
            if (tag.isDeletable) {
                chip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteListener != null) {
                            mDeleteListener.onTagDeleted(position, tag);
                        }
                    }
                });
            }
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gets a very large cap shifted down by two bits, so adding padding
        // and chip widths cannot overflow.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE >> 2
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = flow(width, false);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout reuses the sizes measured in onMeasure and only places the chips.
        flow(r - l, true);
    }

    /** Places the chips in rows within width (measuring them first, or laying them out); returns the height used. */
    private int flow(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!layout) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A chip wraps only if it is not first in its row and would cross the right edge, so a
            // chip wider than the row still gets a row of its own. Example: width 300, no padding,
            // spacing 16, chips 120, 120 and 80. The first ends at x 136, the second fits because
            // 256 ≤ 300, and the third starts at 272, where 352 > 300 makes it wrap.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no chips this is just the top and bottom padding.
        return y + rowHeight + getPaddingBottom();
    }
}
