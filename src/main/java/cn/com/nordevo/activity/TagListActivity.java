/*
 * Shows a paged, searchable tag list with pull-to-refresh and load-more, and binds the selected
 * tag. Refresh, search and every resume after the first set isDown to true and call initData.
 * Load-more sets it to false. NET_TAG_LIST_SUCCESS replaces the adapter data when isDown is true
 * and appends it otherwise. Both it and NET_TAG_LIST_FAIL stop the spinner and the footer. The
 * right title button binds the selected row, and NET_TAG_BIND_SUCCESS closes the screen.
 */
package cn.com.nordevo.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.TagListAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.interf.ILoadingMore;
import cn.com.nordevo.model.UserTagModel;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;

import java.util.List;

public class TagListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TagListAdapter adapter;
    private MyListView mListView;
    private SwipeRefreshLayout swipRefreshLayout;
    UserPresenter userPresenter;
    private String userID;
    private SearchViewE searchViewE;

    private int limit = 10;
    /**
     * The flag is read both when a request is sent and when its result arrives, so it decides
     * whether that result replaces or extends the list.
     */
    private boolean isDown = false;
    /**
     * Starting from 0, a load-more call asks for page 1. After a refresh resets it to 1, the next
     * load-more asks for page 2.
     */
    private int page = 0;
    /**
     * Set in initView so that the first onResume skips the reload.
     */
    private boolean first = false;

    @Override
    protected int getRootView() {
        return R.layout.activity_tag_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("标签列表");
        tvRight.setText("绑定");
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        searchViewE = (SearchViewE) findViewById(R.id.upload_edittext);
        searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener() {
            @Override
            public void onTextSearch(String text) {
                isDown = true;
                initData();
            }
        });
        first = true;
        userPresenter = new UserPresenter(this);
        mListView = (MyListView) findViewById(R.id.my_listview);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        // The adapter starts with no data until the first list result arrives.
        adapter = new TagListAdapter(this, this,null);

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
                isDown = false;
                initData();
            }
        });

    }

    @Override
    protected void initData() {
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }

        // Without a network nothing is requested, and the refresh spinner and load-more footer
        // are stopped at once.
        if (UIUtils.hasNetWork(this)) {
            if (isDown) {
                // A refresh or search asks for page 1 again; load-more asks for the next page, both
                // with the search text.
                page = 1;
                userPresenter.getTag(userID, searchViewE.getEtSearch().getText().toString().trim(), "" + page);
                //刷新页面
            } else {
                page++;
                userPresenter.getTag(userID, searchViewE.getEtSearch().getText().toString().trim(), "" + page);
            }
        } else {
            mListView.onLoadComplete();
            swipRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);

        switch (event) {
            case NET_TAG_LIST_SUCCESS:
                List<UserTagModel> models = userPresenter.tagModels;
                if (isDown) {
                    if (models != null) {
                        // A null result on refresh keeps the rows already shown.
                        adapter.setData(models);
                    }
                } else {
                    // On load-more, the new page is appended after the existing rows.
                    adapter.addData(models);
                }

                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
            case NET_TAG_LIST_FAIL:
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
            case NET_TAG_BIND_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each row view carries its ViewHolder as its tag, and a tap toggles that row's checkbox.
        TagListAdapter.ViewHolder holder = (TagListAdapter.ViewHolder) view.getTag();
        holder.checkBox.toggle();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_right:
                int position = adapter.getSelectPosition();
                // A search may leave no row at that position.
                if (position >= adapter.getCount()) {
                    break;
                }
                // The row's id is sent to bindTag, and its title is shown in a toast.
                UserTagModel model = adapter.getData().get(position);
                UIUtils.showToast(model.biaoti);
                userPresenter.bindTag(userID, model.id);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (first) {
            // initView 之后的首次显示不重复加载
            first = false;
        } else {
            // Any later return to this screen reloads page 1 with the current search text.
            isDown = true;
            initData();
        }
    }
}
