/*
 * Shows a searchable, pull-to-refresh list of the current user's downline people, requested
 * through ManagePresenter and delivered back as Event values to onEventMainThread. Long-pressing a
 * row opens a context menu to set a remark, open tag editing in OtherTagActivity, or unbind the
 * person. The chosen row index and remark text are kept in fields so the later success event can
 * update that same row. Tapping a row records the person's avatar and name under their id in two
 * JSON maps kept in shared settings ("chatimg" and "chatname").
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ManagePeopleAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ManagePeopleModel;
import cn.com.nordevo.presenter.ManagePresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.MyDialogUtils;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理下线
 */
public class ManageMyPeopleActivity extends BaseActivity {

    private MyListView mListView;
    private SwipeRefreshLayout swipRefreshLayout;
    List<ManagePeopleModel> models;

    ManagePeopleAdapter adapter;
    private String userID;
    private UserPresenter userPresenter;

    private int limit = 10;//每页请求多少条数据
    private boolean isDown = false;//是刷新 还是加载
    private int page = 1;

    private SearchViewE searchViewE;

    private ManagePresenter managePresenter;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("管理下线");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_manage_my_people;
    }

    @Override
    protected void initView() {
        searchViewE = (SearchViewE) findViewById(R.id.upload_edittext);
        searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener()
        {
            @Override
            public void onTextSearch(String text)
            {
                // A new search restarts the list rather than appending, then requests through
                // initData with the current search text.
                isDown = true;
                initData();
            }
        });

        isDown = true;
        dialogUtils = new MyDialogUtils(this);
        managePresenter = new ManagePresenter(this);
        userPresenter = new UserPresenter(this);
        mListView = (MyListView) findViewById(R.id.my_listview);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        // The adapter starts with no data; rows arrive only when NET_GET_MYPEOPLE_SUCCESS passes
        // the presenter's list to setData.
        adapter = new ManagePeopleAdapter(this, null);
        mListView.setAdapter(adapter);
        // Registering the list makes a long-press call onCreateContextMenu and then
        // onContextItemSelected, where the pressed row's position is read.
        registerForContextMenu(mListView);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isDown = true;
                initData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The model comes from the list's adapter at the tapped position, and nothing is
                // cached when it is null.
                ManagePeopleModel user = (ManagePeopleModel) mListView.getItemAtPosition(position);
                if (user != null)
                {
                    String userid = user.id;
                    String username = user.name;
                    String useravatar = user.imgurl;

                    // 缓存聊天用的头像和名字
                    String oldAvatars = SPUtil.getSharedSettingMode(ManageMyPeopleActivity.this, "chatimg", "");
                    String oldNames = SPUtil.getSharedSettingMode(ManageMyPeopleActivity.this, "chatname", "");
                    Map<String, String> avatars;
                    // An empty stored string starts a fresh map; otherwise the stored JSON is
                    // parsed so entries written for other people are kept.
                    if (TextUtils.isEmpty(oldAvatars)) {
                        avatars = new HashMap<>();
                    } else {
                        avatars = json2Map(oldAvatars);
                    }
                    Map<String, String> names;
                    if (TextUtils.isEmpty(oldNames)) {
                        names = new HashMap<>();
                    } else {
                        names = json2Map(oldNames);
                    }

                    // put overwrites any earlier entry for the same id, so each id keeps only its
                    // latest avatar and name; tapping person "7" twice still leaves one "7" entry
                    // in each map.
                    avatars.put(userid, useravatar);
                    names.put(userid, username);
                    String newAvatars = obj2JsonString(avatars);
                    String newNames = obj2JsonString(names);
                    SPUtil.setSharedSettingMode(ManageMyPeopleActivity.this, "chatimg", newAvatars);
                    SPUtil.setSharedSettingMode(ManageMyPeopleActivity.this, "chatname", newNames);

                }

            }
        });
        // The id used for every request is "customId" when the "iscustom" setting equals "1", and
        // "userId" in every other case, including when the setting is unset.
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")){
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }
    }

    /**
     * Parses a JSON object string into a String-to-String map; the anonymous TypeReference
     * subclass carries the generic type to fastjson at runtime.
     */
    public static Map<String,String> json2Map(String jsonStr)
    {
        return JSON.parseObject(jsonStr,
                new TypeReference<Map<String, String>>(){}
        );
    }

    /**
     * Serializes any object, here the avatar and name maps, to a JSON string with fastjson.
     */
    public  static String obj2JsonString(Object obj)
    {
        return JSON.toJSONString(obj);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-requests the list each time the screen comes to the foreground, using the trimmed
        // search text; unlike initData, no network check is made first.
        managePresenter.getMyPeople(userID, searchViewE.getEtSearch().getText().toString().trim());
    }

    @Override
    protected void initData() {
        // With no network nothing is requested, and the refresh spinner is stopped at once.
        if (UIUtils.hasNetWork(this)){
            // The search box text is trimmed, so a query of only spaces is sent as an empty
            // string.
            managePresenter.getMyPeople(userID, searchViewE.getEtSearch().getText().toString().trim());
        } else {
            swipRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_MYPEOPLE_SUCCESS:
                // The loaded list is kept in models because onContextItemSelected looks up the
                // long-pressed row in it by position.
                models = managePresenter.managePeopleModels;
                if (isDown)
                {
                    if (models != null){
                        adapter.setData(models);
                    }
                }
                else
                {
                    adapter.addData(models);
                }
                // The refresh spinner is stopped on both success and failure, so a pull-to-refresh
                // never stays spinning after a reply.
                swipRefreshLayout.setRefreshing(false);
                break;

            case NET_GET_MYPEOPLE_FAIL:
                swipRefreshLayout.setRefreshing(false);
                break;

            case NET_UNBIND_SHANGXIAN_SUCCESS:
                // pos was set in onContextItemSelected before doUnBind was sent, so the row
                // removed is the one that was long-pressed.
                adapter.removeOne(pos);
                break;

            case NET_BIND_SHANGXIAN:
                UIUtils.showToast("添加成功");
                // After a bind, the whole list is fetched again with the current search text,
                // rather than one row being inserted.
                managePresenter.getMyPeople(userID, searchViewE.getEtSearch().getText().toString().trim());
                break;

            case NET_SET_PEOPLE_REMARK_SUCCESS:

                // remark and pos hold the text entered in the dialog and the long-pressed row,
                // both set before setRemark was called.
                adapter.setRemark(remark, pos);

                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same menu resource is inflated for every view registered for a context menu; here
        // that is only the list.
        getMenuInflater().inflate(R.menu.manage_people_menu, menu);
    }

    /**
     * pos and remark carry state from the context-menu action to the matching success event, so a
     * second action started before the first reply replaces them.
     */
    int pos;
    private MyDialogUtils dialogUtils;
    String remark;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only menus opened from an AdapterView carry AdapterContextMenuInfo, which supplies the
        // pressed row's position.
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)
        {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            pos = menuInfo.position;
            // The model is final so the dialog's click listener can still read it after this
            // method returns.
            final ManagePeopleModel model = models.get(pos);
            switch (item.getItemId())
            {
                case R.id.manage_remark:
                    //设置备注名
                    dialogUtils.showDialog("提示" , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The text is trimmed, so input of only spaces is rejected by the
                            // empty check below.
                            remark = dialogUtils.getEditContent().toString().trim();
                            if (TextUtils.isEmpty(remark)){
                                UIUtils.showToast("备注名不能为空格");
                            } else {
                                dialogUtils.dismissDialog();
                                try {
                                    // The remark request needs the person's upline id
                                    // (shangxian.id) as well as the person's own id; any exception
                                    // thrown while sending it is shown as a failure toast.
                                    managePresenter.setRemark(remark, model.shangxian.id, model.id);
                                } catch (Exception e) {
                                    UIUtils.showToast("设置失败");
                                }
                            }
                        }
                    });
                    break;

                case R.id.manage_tag:
                    //设置标签

                    Intent intent = new Intent(this, OtherTagActivity.class);
                    intent.putExtra("uid", model.id);
                    // The tag list is cast to Serializable so Intent.putExtra accepts it;
                    // OtherTagActivity receives it as "tag" with the person's id as "uid".
                    intent.putExtra("tag", (Serializable) model.xiaxianbiaoqian);
                    startActivity(intent);

                    break;

                case R.id.delete_people:
                    //取消关联
                    managePresenter.doUnBind(model.id, model.shangxian.id);
                    break;
            }
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onContextItemSelected(item);
    }
}
