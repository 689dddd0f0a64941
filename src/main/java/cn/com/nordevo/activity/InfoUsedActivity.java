/*
 * Shows a paged, searchable list of processed records fetched through UploadPresenter. Search,
 * pull-to-refresh and the list's load-more callback each set isDown and call initData, which works
 * out the user id from shared preferences and requests one page. The presenter's reply arrives as
 * an Event in onEventMainThread, which replaces the adapter data or appends to it depending on
 * isDown. Tapping a row opens InfoUsedDetailActivity with the row id, and a result code of 102 is
 * routed through a Handler to update one row's status.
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

import java.util.List;

/**
 * 已处理信息列表
 */


public class InfoUsedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchViewE searchViewE;
    private MyListView mListView;
    private SwipeRefreshLayout swipRefreshLayout;
    private int limit=10;
    /**
     * True for a first-page load (initial, search, refresh) and false for load-more; the reply is
     * handled with whatever value it holds when the event arrives.
     */
    private boolean isDown=false;
    private MyUploadAdapter adapter;
    /**
     * 1-based page number, sent to the presenter as a string.
     */
    private int page=1;
    UploadPresenter uploadPresenter;
    private String adminID;
    private String userID;//如果为2 管理员登录时需要传递管理员id
    @Override
    protected int getRootView() {
        return R.layout.activity_info_used;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("已处理");
    }

    @Override
    protected void initView() {
        searchViewE = (SearchViewE) findViewById(R.id.upload_edittext);
        searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener() {

            @Override
            public void onTextSearch(String text) {
                isDown=true;
                initData();
            }
        });
        // Set before the first initData call so that call loads page 1 and replaces rather than
        // appends.
        isDown=true;
        uploadPresenter=new UploadPresenter(this);
        mListView = (MyListView) findViewById(R.id.my_listview);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        // Starts with no data and is filled only by the success event.
        adapter=new MyUploadAdapter(this,null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown=true;
                initData();
            }
        });
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown=false;
                initData();
            }
        });

    }

    @Override
    protected void initData() {
        // An "iscustom" value of "1" selects the stored customId, and any other value selects
        // userId; a userMode of 2 then overrides both with the admin id.
        String cus=SPUtil.getSharedSettingMode(InfoUsedActivity.this,"iscustom","");
        String userinfo = SPUtil.getSharedSettingMode(InfoUsedActivity.this, "userInfo", "");
        UserInfoModel userInfoModel= JSON.parseObject(userinfo,UserInfoModel.class);
        // With no admin in the stored user info, adminID keeps its previous value, which is null
        // on the first call.
        if(userInfoModel.admin!=null){
            adminID=userInfoModel.admin.id;
        }
        if(!TextUtils.equals(cus,"1")){
            userID=SPUtil.getSharedSettingMode(MyApplication.getContext(),"userId","");

        }else {
            userID=SPUtil.getSharedSettingMode(MyApplication.getContext(),"customId","");

        }
        if(MyApplication.userMode==2){
            userID=adminID;
        }

        // With no network nothing is sent, so the refresh spinner and the load-more footer are
        // cleared here.
        if(UIUtils.hasNetWork(this)){
            if(isDown){
                page=1;
                // Sends the user id, the trimmed search text, the page, a page size of "10" and
                // the fixed list "20,100,101" as the last argument.
                uploadPresenter.getInfo(userID,searchViewE.getEtSearch().getText().toString().trim(),""+page,"10","20,100,101");
            }else {
                // The page is incremented before the request and rolled back when it fails, so the
                // next scroll asks for the same page again.
                page++;
                uploadPresenter.getInfo(userID,searchViewE.getEtSearch().getText().toString().trim(),""+page,"10","20,100,101");
            }
        }else {
            mListView.onLoadComplete();
            swipRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            case NET_MY_INFO_SUCCESS:
                // The result list is read from the presenter's field, not from the event.
                List<MyUploadModel> models= uploadPresenter.uploadModel;
                // On a first-page load a null result leaves the old rows in place; on load-more
                // the result goes to addData unchecked.
                if(isDown){
                    if(models!=null){
                        adapter.setData(models);
                    }
                }else {
                    adapter.addData(models);
                }
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);


                break;
            case NET_MY_INFO_FAIL:
                // Only load-more rolls the page back, because a first-page load has already reset
                // it to 1.
                if(!isDown){
                    page--;
                }
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked position indexes straight into the adapter's data list.
        MyUploadModel model= adapter.getData().get(position);
        if(model!=null){
            Intent intent = new Intent();
            intent.setClass(this,InfoUsedDetailActivity.class);
            intent.putExtra("Id",model.id);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 102://更新id状态
                if(data!=null){
                    // Both extras default to 0 when missing.
                    int position = data.getIntExtra("position", 0);
                    int status = data.getIntExtra("status", 0);
                    Message message=new Message();
                    message.what=1;
                    message.arg1=position;
                    message.arg2=status;
                    handler.sendMessage(message);

                }
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so updateList runs there; what 1 carries the
     * row position in arg1 and the status in arg2, which is passed on as text, e.g. status 3
     * becomes "3".
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    adapter.updateList(msg.arg1,""+msg.arg2);
                    break;
            }
        }
    };
}
