package cn.com.nordevo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height news list inside a ScrollView; its load-more indicator belongs to the enclosing
 * RefreshScrollviewLayout.
 */
public class MyListView3 extends MyListView2 {

    /**
     * Has no scroll listener of its own; paging comes from MyFreshScrollview and
     * RefreshScrollviewLayout.
     */
    public MyListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing to reset here: the RefreshScrollviewLayout hides its own loading row. */
    public void onLoadComplete() {
    }
}
