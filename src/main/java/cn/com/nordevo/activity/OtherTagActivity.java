/*
 * Lets the user attach tags to, and remove them from, another user whose uid comes in the
 * launching intent along with that user's current tags. initData turns those tags into deletable
 * chips in the TagView. Deleting a chip asks for confirmation and then calls the presenter to
 * unbind it. The add button asks the presenter for the selectable tags, and the success event
 * opens a checklist dialog. The confirmed choice is sent for binding and shown as a new chip once
 * the bind succeeds; tagId and tagText carry that choice from the dialog to the later event.
 */
package cn.com.nordevo.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.OtherTagListAdapter;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ManagePeopleModel;
import cn.com.nordevo.model.OtherTagModel;
import cn.com.nordevo.presenter.ManagePresenter;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.CustomDialog;
import cn.com.nordevo.view.CustomDialog2;
import cn.com.nordevo.view.tagview.OnTagDeleteListener;
import cn.com.nordevo.view.tagview.Tag;
import cn.com.nordevo.view.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class OtherTagActivity extends BaseActivity {
	Button btn_add;
	TagView tagView;
	/**
	 * Rebuilt from the intent in initData and handed to the TagView in one addTags call.
	 */
	List<Tag> tagList = new ArrayList<Tag>();
	ManagePresenter managePresenter;
	private String uid;
	private List<ManagePeopleModel.OtherTag> otherTags;
	/**
	 * Set when the bind request is sent and read when NET_BIND_UPLINE_TAGS_SUCCESS arrives, so a
	 * second pick made before that event replaces what gets shown.
	 */
	String tagId,tagText;
	/**
	 * The chip leaves the view as soon as the user confirms, before the unbind result comes back;
	 * the success event only shows a toast.
	 */
	public void showAlertDialog(final int position, final String id, final String text) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定解绑标签：" + text);
		builder.setTitle("提示");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						tagView.remove(position);
						managePresenter.unbindOtherUserTag(uid, id);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();
	}
	@Override
	protected void initTitle() {
		super.initTitle();
		tvTitle.setText("设置标签");
	}
	@Override
	protected int getRootView() {
		return R.layout.activity_other_tag;
	}

	@Override
	protected void initView() {
		tagView = (TagView) findViewById(R.id.relativeLayout1);
		btn_add = (Button) findViewById(R.id.add_tag);
		btn_add.setOnClickListener(this);
		tagView.setOnTagDeleteListener(new OnTagDeleteListener() {
			@Override
			public void onTagDeleted(int position, final Tag tag) {
				// A chip whose id is 0 opens no dialog and sends no unbind request.
				if(tag.id != 0){
					showAlertDialog(position, ""+tag.id, tag.text);
				}
			}
		});
	}

	@Override
	protected void initData() {
		managePresenter = new ManagePresenter(this);
		uid = getIntent().getStringExtra("uid");
		otherTags = (List<ManagePeopleModel.OtherTag>) getIntent()
				.getSerializableExtra("tag");
		// Clearing both the list and the view first means a repeated initData shows each tag once
		// instead of adding it again.
		tagList.clear();
		tagView.removeAllTags();
		if (otherTags != null && otherTags.size() > 0) {
			for (int i = 0; i < otherTags.size(); i++) {
				// Each OtherTag id is a numeric string parsed to int for the chip. For example
				// "12" becomes 12, which the delete listener turns back into "12" for the unbind
				// call.
				tagList.add(new Tag(Integer.parseInt(otherTags.get(i).id),
						otherTags.get(i).title, true, getResources().getColor(
								R.color.tag_bg)));
			}
			tagView.addTags(tagList);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.add_tag:
				managePresenter.getOtherUserTag(uid);
				break;
		}
	}

	@Override
	public void onEventMainThread(Event event) {
		super.onEventMainThread(event);
		switch (event) {
			case NET_GET_UPLINE_TAGS_SUCCESS:
				// The presenter holds the fetched list. The dialog height is 80 times the number
				// of tags, passed through UIUtils.dip, so five tags give dip(this, 400).
				final List<OtherTagModel> tagModels = managePresenter.otherTagModels;
				View contentView = View.inflate(this, R.layout.listview, null);
				CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
				builder.setContentView(contentView);
				builder.setContentViewHeight(UIUtils.dip(this,80 * tagModels.size()));
				builder.setTitle("选择标签");
				final ListView listView = (ListView) contentView.findViewById(R.id.listView1);
				final OtherTagListAdapter adapter = new OtherTagListAdapter(this,
						this, tagModels);
				listView.setAdapter(adapter);
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								adapter.getStates();
								String id = "";
								String text = "";
								// Ids and titles of every checked tag are joined in list order.
								// With one tag checked, id is just that tag's id, which the bind
								// success branch parses back to an int.
								for (int i = 0; i < tagModels.size(); i++) {
									if (adapter.getStates().get(tagModels.get(i).id)) {
										id += tagModels.get(i).id;
										text += tagModels.get(i).title;
									}
								}
								tagId = id;
								tagText = text;
								managePresenter.bindOtherUserTag(uid, id);
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});
				builder.create().show();
				break;
			case NET_BIND_UPLINE_TAGS_SUCCESS:
				// Built from the values saved when the bind dialog was confirmed, with the same
				// deletable flag and background colour that the initial chips get.
				Tag tag = new Tag(Integer.parseInt(tagId),tagText);
				tag.isDeletable = true;
				tag.layoutColor = getResources().getColor(R.color.tag_bg);
				tagView.addTag(tag);
				break;
			case NET_UNBIND_UPLINE_TAGS_SUCCESS:
				UIUtils.showToast("解绑成功");
				break;
		}
	}
}
