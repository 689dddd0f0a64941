/*
 * Lets the user see the tags on their profile, add tags and unbind them. Every resume calls
 * getUserDetail2. The NET_USERINFO_GETUSERDETAIL_SUCCESS2 handler then rebuilds the TagView from
 * the "userInfo" JSON kept in settings. The add button requests the first page of tags, and the
 * NET_TAG_LIST_SUCCESS handler shows a checklist dialog. Its confirm button calls bindTag and
 * stores the choice in tagId and tagText, which NET_TAG_BIND_SUCCESS turns into a new chip.
 * Deleting a chip asks for confirmation first, then removes it locally and calls unbindTag.
 */
package cn.com.nordevo.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.TagList2Adapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.model.UserTagModel;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.CustomDialog;
import cn.com.nordevo.view.CustomDialog2;
import cn.com.nordevo.view.tagview.OnTagDeleteListener;
import cn.com.nordevo.view.tagview.Tag;
import cn.com.nordevo.view.tagview.TagView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity {

    UserPresenter userPresenter;
    /**
     * These are the Tag objects built from the stored profile; the list is cleared and refilled on
     * each detail reload.
     */
    List<Tag> tagList = new ArrayList<>();
    Button btn_add;
    /**
     * Ids and titles from the last confirmed dialog, kept until NET_TAG_BIND_SUCCESS builds a chip
     * from them.
     */
    String tagId;
    String tagText;
    TagView tagView;
    private String userID;

    /**
     * position is the chip's index in tagView, and id is the tag id as a string. On confirm, the
     * chip is removed before unbindTag is called, so the view does not wait for the server's
     * answer.
     */
    public void showAlertDialog(final int position, final String id, String text) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定解绑标签：" + text);

        builder.setTitle("提示");

        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tagView.remove(position);
                        userPresenter.unbindTag(userID, id);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("标签");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initView() {
        tagView = (TagView) findViewById(R.id.relativeLayout1);

        btn_add = (Button) findViewById(R.id.add_tag);
        btn_add.setOnClickListener(this);
        tagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(int position, Tag tag) {
                // Only chips with a nonzero id get the confirmation dialog; for id 0 nothing here
                // removes or unbinds it.
                if (tag.id != 0) {
                    showAlertDialog(position, tag.id + "", tag.text);
                }
            }
        });
    }

    @Override
    protected void initData() {
        userPresenter = new UserPresenter(this);
        // The same rule as the splash screen picks "customId" or "userId" as the account to work
        // on.
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the chips when the user comes back from another
        // screen.
        userPresenter.getUserDetail2(userID);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_tag:
                // Empty search text with page "1" asks for the first page of all tags.
                userPresenter.getTag(userID, "", "1");
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_USERINFO_GETUSERDETAIL_SUCCESS2:
                // Both the list and the view are emptied first, so repeated detail events do not
                // duplicate chips.
                tagList.clear();
                tagView.removeAllTags();

                // The tags come from the profile JSON saved in settings, not from the event
                // itself.
                String userInfo = SPUtil.getSharedSettingMode(this, "userInfo", "");
                UserInfoModel userInfoModel = JSON.parseObject(userInfo, UserInfoModel.class);
                List<UserTagModel> models = userInfoModel.biaoqian;

                if (models != null && models.size() > 0) {
                    for (int i = 0; i < models.size(); i++) {
                        // Each tag id must parse as an integer. Each chip is deletable and uses
                        // the tag_bg color.
                        tagList.add(new Tag(Integer.parseInt(models.get(i).id), models.get(i).biaoti, true, getResources().getColor(R.color.tag_bg)));
                    }
                    tagView.addTags(tagList);
                }

                break;
            case NET_TAG_LIST_SUCCESS:
                final List<UserTagModel> tagModels = userPresenter.tagModels;
                View contentView = View.inflate(this, R.layout.listview, null);//引用listview布局文件
                CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
                builder.setContentView(contentView);//加载View
                // The dialog gets 80 dp per tag, so three tags give a 240 dp content height.
                builder.setContentViewHeight(UIUtils.dip(this, tagModels.size() * 80f));
                builder.setTitle("选择标签");

                ListView listView = (ListView) contentView.findViewById(R.id.listView1);
                final TagList2Adapter adapter = new TagList2Adapter(this, this, tagModels);
                listView.setAdapter(adapter);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.getStates();

                        String id = "";
                        String text = "";
                        for (int i = 0; i < tagModels.size(); i++) {
                            // getStates is looked up by the tag's id string and gives that row's
                            // checked flag.
                            if (adapter.getStates().get(tagModels.get(i).id)) {
                                // Checked ids and titles are appended in list order with no
                                // separator, so checking ids 3 and 12 yields "312".
                                id += tagModels.get(i).id;
                                text += tagModels.get(i).biaoti;
                            }
                        }
                        tagId = id;
                        tagText = text;

                        userPresenter.bindTag(userID, id);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case NET_TAG_BIND_SUCCESS:
                // tagId must be an integer string; if it is empty because nothing was checked,
                // parseInt throws here.
                Tag tag = new Tag(Integer.parseInt(tagId), tagText);
                tag.isDeletable = true;
                tag.layoutColor = getResources().getColor(R.color.tag_bg);
                tagView.addTag(tag);
                break;
            case NET_TAG_UNBIND_SUCCESS:
                // Only a toast is needed, because the chip was already removed when the dialog was
                // confirmed.
                UIUtils.showToast("解绑成功");
                break;
        }
    }
}
