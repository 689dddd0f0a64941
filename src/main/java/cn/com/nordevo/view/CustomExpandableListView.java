/*
 * An ExpandableListView whose onMeasure replaces the height limit from its parent with a very
 * large AT_MOST bound, so the list is measured as tall as all its rows. The constructors only keep
 * the context.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.com.nordevo.interf.ILoadingMore;

public class CustomExpandableListView extends ExpandableListView{
    private static final String TAG = "MyListView";
    private Context mContext;
    
    private int slideCount   ;
    private int totalItemCount;
    private boolean isLoading = false;
    private ILoadingMore mloading;
    private LinearLayout llFooter;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE>>2 is the largest size that fits in the 30 bits a MeasureSpec keeps
        // for its size. With AT_MOST, the list can grow to the full height of its rows whatever
        // height the parent offered.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }

    public CustomExpandableListView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

}
