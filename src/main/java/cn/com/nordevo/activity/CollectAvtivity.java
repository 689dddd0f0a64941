/*
 * Shows the user's saved favourites as a paged list. Pull-to-refresh, load-more and every onResume
 * set isDown and call loadCollectList, which asks NewsPresenter for one page by user id. The
 * NET_GET_COLLECT_SUCCESS or NET_GET_COLLECT_FAIL event replaces or appends the adapter rows and
 * stops both indicators. Tapping a row opens NewsDetailActivity with the entry's id, url and title
 * and the collect flag set.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.CollectAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.interf.ILoadingMore;
import cn.com.nordevo.model.CollectModel;
import cn.com.nordevo.presenter.NewsPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectAvtivity extends BaseActivity {

    /**
     * Paged favourites list; loading runs through loadCollectList, not the base initData.
     */
    private MyListView mListView;
    private SwipeRefreshLayout swipRefreshLayout;
    private CollectAdapter adapter;
    private NewsPresenter newsPresenter;
    /**
     * True when the last request was a page-1 refresh, false for load-more; the event handler
     * reads it to choose between replace and append, and to decide whether to roll page back.
     */
    private boolean isDown = false;
    /**
     * 1-based page of the last request; after page 3, a load-more asks for 4 and drops back to 3
     * if it fails.
     */
    private int page = 1;
    private String userID;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("我的收藏");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_collect_avtivity;
    }

    @Override
    protected void initView() {
        newsPresenter = new NewsPresenter(this);
        // iscustom "1" selects customId and any other value userId; the id is read once here, not
        // before each request.
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(CollectAvtivity.this, "iscustom", ""), "1")) {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }
        swipRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        mListView = (MyListView) findViewById(R.id.collect_listview);
        adapter= new CollectAdapter(this,null);
        mListView.setAdapter(adapter);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                loadCollectList();
            }
        });
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                loadCollectList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectModel model = adapter.getData().get(position);
                if (model != null) {
                    Intent intent = new Intent(CollectAvtivity.this, NewsDetailActivity.class);
                    // Every row passes isCollect as true and an empty image; a row with an empty
                    // news title gets the generic "资讯" label instead.
                    intent.putExtra("id", model.news_id);
                    intent.putExtra("url", model.url);
                    intent.putExtra("isCollect",true);
                    intent.putExtra("image", "");
                    if (TextUtils.isEmpty(model.news_title)) {
                        intent.putExtra("title", "资讯");
                    } else {
                        intent.putExtra("title", model.news_title);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    private void loadCollectList() {
        // With no network, nothing is sent and page is unchanged.
        if(UIUtils.hasNetWork(this)){
            if(isDown){
                page=1;
                // Only the user id and page number are sent from here; no page size is passed.
                newsPresenter.getCollectList(userID,page+"");
            }else {
                // The page grows before the request; a failed load-more takes it back.
                page++;
                newsPresenter.getCollectList(userID,page+"");
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_COLLECT_SUCCESS:
                // The result is read from the presenter's shared field, which holds the latest
                // completed response.
                List<CollectModel> collectModels = newsPresenter.collectModels;
                if(isDown){
                    // A null refresh result keeps the existing rows; load-more hands the list to
                    // addData as it is.
                    if(collectModels!=null){
                        adapter.setData(collectModels);
                    }
                }else{
                    adapter.addData(collectModels);
                }
                // Both indicators stop, whichever gesture started the load.
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
            case NET_GET_COLLECT_FAIL:
                // Failure keeps the rows; only a load-more's page step is undone.
                if(!isDown){
                    page--;
                }
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes from page 1 every time the screen comes to the foreground, including its first
        // display, which is how the list first fills.
        isDown = true;
        loadCollectList();
    }
}
