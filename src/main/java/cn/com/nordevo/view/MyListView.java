package cn.com.nordevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.nordevo.R;
import cn.com.nordevo.interf.ILoadingMore;

/**
 * ListView with a load-more footer: when the user scrolls to the last row, the footer shows and
 * ILoadingMore.onLoad() is called; onLoadComplete() hides the footer again.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    private final View mFooterContent;
    private ILoadingMore mLoading;
    private boolean isLoading = false;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = View.inflate(context, R.layout.listview_footer, null);
        // Only the inner layout is hidden. The footer row itself stays in the list.
        mFooterContent = footer.findViewById(R.id.load_layout);
        mFooterContent.setVisibility(View.GONE);
        // not selectable, so a tap on the footer never reaches the item click listener
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    /**
     * With no listener set, the footer never shows and no page is requested.
     */
    public void setOnLoadingInterFace(ILoadingMore loading) {
        mLoading = loading;
    }

    /** Hides the footer after a page arrived (or failed). */
    public void onLoadComplete() {
        // This must follow every onLoad, or no further page is ever requested.
        isLoading = false;
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the footer, so an empty list never asks for a next page
        if (scrollState == SCROLL_STATE_IDLE && mLoading != null && !isLoading
                && getCount() > 1 && getLastVisiblePosition() == getCount() - 1) {
            // Set before onLoad so that later idle states do not ask again until onLoadComplete.
            isLoading = true;
            mFooterContent.setVisibility(View.VISIBLE);
            mLoading.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
