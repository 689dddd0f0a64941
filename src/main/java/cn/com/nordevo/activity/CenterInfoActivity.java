/*
 * Shows the message centre as a paged list with search, pull-to-refresh and load-more. Every
 * trigger sets isDown and calls initData, which picks the user id and requests one page through
 * UploadPresenter. The NET_CENTER_INFO_SUCCESS or NET_CENTER_INFO_FAIL event then replaces or
 * appends the adapter rows and stops both loading indicators. Tapping a row opens
 * CenterDetailActivity and updates that row through the adapter.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.InfoCenterAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.interf.ILoadingMore;
import cn.com.nordevo.model.CenterInfoModel;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;

import java.util.List;

/*
message center
 */
public class CenterInfoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener{
    private MyListView mListView;
    private SwipeRefreshLayout swipRefreshLayout;
    private InfoCenterAdapter adapter;
    UploadPresenter uploadPresenter;
    private SearchViewE searchViewE;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    /**
     * True for refresh or search (page 1, rows replaced), false for load-more (next page, rows
     * appended); the result handler reads it again, so it describes the last request sent.
     */
    private boolean isDown = false;
    /**
     * 1-based page of the last request; after page 3, a load-more asks for page 4.
     */
    private int page = 1;
    private String userID;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("信息中心");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_center_info;
    }

    @Override
    protected void initView() {
        searchViewE = (SearchViewE) findViewById(R.id.upload_edittext);
        // A search restarts from page 1 with the new text.
        searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener() {
            @Override
            public void onTextSearch(String searchText) {
                isDown = true;
                initData();
            }
        });
        // Starts in refresh mode, so the first initData call fetches page 1 and replaces the
        // initially empty list.
        isDown = true;
        uploadPresenter = new UploadPresenter(this);
        mListView = (MyListView) findViewById(R.id.my_listview);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        adapter = new InfoCenterAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;//上拉加载
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // Users whose iscustom setting is "1" are identified by customId, all others by userId;
        // this id is also passed to the detail screen.
        if(TextUtils.equals(SPUtil.getSharedSettingMode(CenterInfoActivity.this, "iscustom", ""), "1")){
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }else{
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        }
        // Without a network, no request goes out and page stays as it was.
        if (UIUtils.hasNetWork(this)) {
            if (isDown) {
                page = 1;
                // The trimmed search text is sent with every page, so load-more keeps the current
                // filter.
                uploadPresenter.getcenterInfo(userID,searchViewE.getEtSearch().getText().toString().trim(), page + "", limit + "");
            } else {
                // The page grows before the request; a failed request takes it back.
                page++;
                uploadPresenter.getcenterInfo(userID,searchViewE.getEtSearch().getText().toString().trim(), page + "", limit + "");
            }
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_CENTER_INFO_SUCCESS: {
                List<CenterInfoModel> models = uploadPresenter.centerInfoModels;
                // A refresh replaces the rows only when the list is non-null, so a null result
                // keeps the old rows; load-more appends whatever came back.
                if (isDown) {
                    if (models != null) {
                        adapter.setData(models);
                    }
                } else {
                    adapter.addData(models);
                }
                // Both indicators stop, whichever gesture started the load.
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
            }
            break;
            case NET_CENTER_INFO_FAIL:
                // Rows are kept on failure; only a load-more's page step is undone.
                if (!isDown) {
                    page--;
                }
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CenterInfoModel model = adapter.getData()
                .get(position);
        if (model != null) {
            Intent intent = new Intent();
            intent.setClass(this, CenterDetailActivity.class);
            intent.putExtra("id", model.id);
            intent.putExtra("uid",userID);
            startActivity(intent);
            // After the detail opens, the tapped row is updated with the status "2" through the
            // adapter.
            adapter.updateList(position, "2");
        }
    }
}
