/*
 * Shows the user's own uploaded entries as a paged, searchable list with pull-to-refresh and
 * load-more, requested through UploadPresenter and returned as Event values. The right title
 * button switches between "编辑" and "删除". In delete mode, taps toggle row checkboxes and collect
 * the chosen ids, and "删除" confirms before deleting them. Outside delete mode, a tap opens
 * InfoUsedDetailActivity. isDown decides whether a request restarts at page 1 and replaces the
 * rows, or asks for the next page and appends it.
 */
package cn.com.nordevo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.MyUploadAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.interf.ILoadingMore;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.CustomDialog;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 我的信息
 */
public class MyUploadActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private MyListView mListView;
    private SwipeRefreshLayout swipRefreshLayout;
    private MyUploadAdapter adapter;
    private String userID;
    UploadPresenter uploadPresenter;

    /**
     * Sent as the page size with every list request.
     */
    private int limit = 10;//每页请求多少条数据
    private boolean isDown = false;//是刷新 还是加载
    private int page = 1;
    /**
     * Ids of the rows checked in delete mode; a reload from page 1 creates a new list, and a
     * successful delete clears it.
     */
    private List<String> ids;

    private SearchViewE searchViewE;


    @Override
    protected int getRootView() {
        return R.layout.activity_my_upload;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("我的信息");
        tvRight.setText("编辑");
    }

    @Override
    protected void initView() {
        searchViewE = (SearchViewE) findViewById(R.id.upload_edittext);
        searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener()
        {
            @Override
            public void onTextSearch(String text)
            {
                isDown = true;
                initData();
            }
        });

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

        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {

                // Load-more sets isDown to false, so initData advances page and the result is
                // appended instead of replacing the rows.
                isDown = false;
                initData();

            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's own text serves as the mode flag: "删除" means selection mode is on.
                if (tvRight.getText().equals("删除")){
                    // With nothing checked, no dialog is shown and no request is made.
                    if (ids.size() == 0){
                        UIUtils.showToast("请至少选择一项");
                    } else {


                        CustomDialog.Builder builder = new CustomDialog.Builder(MyUploadActivity.this);
                        builder.setMessage("确定删除选中的信息？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the delete request is sent here; the rows are removed when
                                // NET_INFO_DELETE_SUCCESS arrives.
                                uploadPresenter.deleteMyUpload(userID, ids);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    // Entering selection mode shows the checkboxes, and the next tap on the button
                    // starts a delete.
                    adapter.setDelete(true);
                    tvRight.setText("删除");
                }
            }
        });


    }

    @Override
    protected void initData() {

        // ids is recreated when the list is reloaded from page 1 (which unchecks every row); a
        // load-more keeps the selections made before it.
        if (isDown) {
            ids = new ArrayList<>();
        }
        // The user id is read again on every load: "customId" when "iscustom" is "1", otherwise
        // "userId".
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")){
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }

        if (UIUtils.hasNetWork(this)){

            if (isDown) {
                page = 1;
                // A reload always asks for page 1 with limit rows, e.g. page "1" and limit "10";
                // the last argument is an empty string.
                uploadPresenter.getInfo(userID, searchViewE.getEtSearch().getText().toString().trim() ,"" + page, "" + limit, "");
            } else {
                // page is increased before the request; after pages 1 to 3 have loaded, the next
                // load-more asks for "4".
                page++;
                uploadPresenter.getInfo(userID, searchViewE.getEtSearch().getText().toString().trim() ,"" + page, "" + limit, "");
            }

        } else {
            // Without a network no request is made, and both the footer loader and the spinner are
            // stopped at once.
            mListView.onLoadComplete();
            swipRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);

        switch (event) {
            case NET_MY_INFO_SUCCESS:
                List<MyUploadModel> models = uploadPresenter.uploadModel;
                if (isDown){
                    if (models != null){
                        // A null result on reload leaves the current rows in place.
                        adapter.setData(models);
                    }

                } else {

                    adapter.addData(models);
                }

                // Both indicators are stopped whichever kind of load this was.
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;

            case NET_MY_INFO_FAIL:
                // A failed load-more asks for the same page next time.
                if (!isDown) {
                    page--;
                }
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                break;

            case NET_INFO_DELETE_SUCCESS:
                // removeList runs while ids still holds the deleted ids, so ids must be cleared
                // only afterwards; selection mode is then left and the button text reset.
                adapter.removeList(ids);
                ids.clear();
                adapter.clear();
                tvRight.setText("编辑");
                adapter.setDelete(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Outside selection mode, a tap opens the detail screen with the entry's id.
        if (!adapter.isDel()){
            MyUploadModel model = adapter.getData().get(position);
            if (model != null) {
                Intent intent = new Intent();
                intent.setClass(this, InfoUsedDetailActivity.class);
                intent.putExtra("Id", model.id);

                // The title shown is liebiaobiaoti, or "详情" when it is null.
                if (model.liebiaobiaoti == null) {
                    intent.putExtra("Title", "详情");
                } else {
                    intent.putExtra("Title", model.liebiaobiaoti);
                }

                startActivity(intent);
            }
        } else {

            // The row's ViewHolder is read from the view tag, and its checkbox is toggled by hand;
            // the new state is stored in the adapter's static map under the row position.
            MyUploadAdapter.ViewHolder viewHolder = (MyUploadAdapter.ViewHolder)view.getTag();
            viewHolder.cb.toggle();
            MyUploadAdapter.isSelected.put(position, viewHolder.cb.isChecked());
            if (viewHolder.cb.isChecked()){
                // The row's id is added when its box becomes checked and removed when unchecked;
                // remove deletes the first equal string.
                ids.add(adapter.getData().get(position).id);
            } else {
                ids.remove(adapter.getData().get(position).id);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) //捕捉返回事件按钮
    {
        // Only the key-down of Back is handled; other keys and actions go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // In selection mode, Back leaves that mode and the screen stays open; otherwise it
            // closes the screen.
            if (tvRight.getText().equals("删除")){
                adapter.setDelete(false);
                tvRight.setText("编辑");
            } else {
                finish();
            }

            // Returning true consumes the key, so the default Back handling does not also run.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
