/*
 * Shows a paged, searchable list of items waiting to be handled for the logged-in admin, and
 * updates a row's status when its detail screen returns. initData reads the admin id from the
 * stored user info and asks UploadPresenter for a page. The isDown flag decides whether that
 * request is page 1 (first load, refresh or search) or the next page (load more). The presenter
 * answers through onEventMainThread, which replaces or appends the adapter's rows from
 * uploadPresenter.uploadModel. Tapping a row opens HandleDetailActivity for a result, and the
 * returned position and status are posted to a Handler that updates that row.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.MyUploadAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.interf.ILoadingMore;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HandleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    UploadPresenter uploadPresenter;
    private SwipeRefreshLayout swipRefreshLayout;
    private MyListView mListView;
    private MyUploadAdapter adapter;
    private int limit = 10;
    /**
     * When true, the next request restarts at page 1 and replaces the rows. When false, it fetches
     * the following page and appends it.
     */
    private boolean isDown = false;
    /**
     * Starts at 1. It is raised before each load-more request and stepped back when that request
     * fails.
     */
    private int page = 1;
    private String userID;
    private String adminID;
    private SearchViewE searchViewE;

    @Override
    protected int getRootView() {
        return R.layout.activity_handle_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("待处理");
    }

    @Override
    protected void initView() {
        searchViewE = (SearchViewE) findViewById(R.id.upload_edittext);
        searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener() {
            @Override
            public void onTextSearch(String searchText) {
                // A new search always restarts at page 1, so its results never append to the rows
                // of an earlier query.
                isDown = true;
                initData();
            }
        });
        // Set before the first initData call so the opening load fetches page 1.
        isDown = true;
        uploadPresenter = new UploadPresenter(this);
        mListView = (MyListView) findViewById(R.id.my_listview);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        adapter = new MyUploadAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });
        //加载更多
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
        String isCustom = SPUtil.getSharedSettingMode(this, "iscustom", "");
        String loginDetail = SPUtil.getSharedSettingMode(this, "userInfo", "");
        // The user info is stored as JSON. When it has no admin, adminID keeps its previous value,
        // which is null on the first load.
        UserInfoModel model = JSON.parseObject(loginDetail, UserInfoModel.class);
        if(model.admin != null){
            adminID = model.admin.id;
        }
        // The same "1" rule picks customId or userId as in the draft list.
        if(!TextUtils.equals(isCustom,"1")){
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),"userId","");
        }else{
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),"customId","");
        }
        // Without a network no request is made, so a pull-to-refresh or load-more spinner is
        // cleared here.
        if (UIUtils.hasNetWork(this)) {
            if (isDown) {
                page = 1;
                // The page size is sent as the literal "10". The search text is trimmed, so a
                // search of only spaces acts as no filter.
                uploadPresenter.getHandleList(adminID, searchViewE.getEtSearch().getText().toString().trim(), "" + page, "10");
            } else {
                // For example, when page 1 is on screen, a load-more raises page to 2 and requests
                // the second page of 10.
                page++;
                uploadPresenter.getHandleList(adminID,searchViewE.getEtSearch().getText().toString().trim(), "" + page, "10");
            }
        } else {
            mListView.onLoadComplete();
            swipRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onEventMainThread(Event ev) {
        super.onEventMainThread(ev);
        switch (ev) {
            case NET_HANDLE_LIST_SUCCESS:
                // The presenter exposes the parsed page as a field, which is read here once the
                // success event arrives.
                List<MyUploadModel> models = uploadPresenter.uploadModel;
                // A refresh with a null result leaves the current rows in place; a load-more
                // passes the result straight to addData.
                if (isDown) {
                    if (models != null)
                        adapter.setData(models);
                } else {
                    adapter.addData(models);
                }
                // Both spinners are stopped, whichever gesture started the request.
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
            case NET_HANDLE_LIST_FAIL:
                // Clears the list only when a first-page load fails; a failed load-more keeps the
                // rows already shown and asks for the same page next time.
                if (page == 1) {
                    adapter.setData(new ArrayList<MyUploadModel>());
                } else {
                    page--;
                }
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position is also sent to the detail screen so that the returned result can point
        // back to this same row.
        MyUploadModel model = adapter.getData().get(position);
        if (model != null) {
            Intent intent = new Intent();
            intent.setClass(this, HandleDetailActivity.class);
            intent.putExtra("Id", model.id);
            // A missing or empty title falls back to "详情" on the detail screen.
            if (model.biaoti != null && !model.biaoti.equals("")) {
                intent.putExtra("Title", model.biaoti);
            } else {
                intent.putExtra("Title", "详情");
            }
            intent.putExtra("position", position);
            intent.putExtra("status", model.zhuangtai);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 102 is acted on, so the detail screen must finish with that code
        // for the row to update.
        switch (resultCode) {
            case 102:
                if (data != null) {
                    // Missing extras default to 0, so a result without "position" updates the
                    // first row and one without "status" sets status 0.
                    int position = data.getIntExtra("position", 0);
                    int status = data.getIntExtra("status", 0);
                    int isDelete = data.getIntExtra("delete", 0);
                    // A "delete" value of 1 posts message 2, and any other value posts message 1.
                    // Both carry the row position in arg1 and the status in arg2.
                    if (isDelete == 1) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = position;
                        msg.arg2 = status;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = position;
                        msg.arg2 = status;
                        handler.sendMessage(msg);
                    }
                }
                break;
        }


    }

    /**
     * Created on the activity's thread, so each message runs there. Each message kind updates the
     * row at arg1 with the status as a string; for example, arg2 3 becomes "3".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.updateList(msg.arg1, "" + msg.arg2);
                    break;
                case 2:
                    adapter.updateList(msg.arg1, "" + msg.arg2);
                    break;
            }
        }
    };
}
