/*
 * Shows a score ranking. initData picks the user id from shared settings and, when there is a
 * network, asks ScorePresenter for the ranking. The success event writes model.ziji into tvZiji
 * and passes model.paihang to the adapter.
 */
package cn.com.nordevo.activity;

import android.text.TextUtils;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ScoreSortAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ScoreSortModel;
import cn.com.nordevo.presenter.ScorePresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;

public class ScoreSortActivity extends BaseActivity{
	private MyListView mListView;
	ScorePresenter scorePresenter;
	TextView tvZiji;
	private ScoreSortAdapter adapter;
	private String userID;
	@Override
	protected void initTitle() {
		super.initTitle();
		tvTitle.setText("积分排名");
	}
	@Override
	protected int getRootView() {
		return R.layout.activity_score_sort;
	}
	@Override
	protected void initView() {
		scorePresenter = new ScorePresenter(this);
		tvZiji = (TextView)findViewById(R.id.ziji);
		mListView = (MyListView) findViewById(R.id.my_listview);
		adapter = new ScoreSortAdapter(this, null);
		mListView.setAdapter(adapter);
	}
	@Override
	protected void initData() {
		// Same choice as in ScoreCountActivity: customId when iscustom is "1", otherwise userId,
		// with "" as the default.
		if (!TextUtils.equals(
				SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
			userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),
					"userId", "");
		} else {
			userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),
					"customId", "");
		}
		// With no network nothing is requested, and the list keeps whatever it already shows.
		if(UIUtils.hasNetWork(this)){
			scorePresenter.getScoreSort(userID);
		}
	}
	@Override
	public void onEventMainThread(Event event) {
		super.onEventMainThread(event);
		switch (event) {
		case NET_SCORE_SORT_SUCCESS:
			final ScoreSortModel model = scorePresenter.scoreSortModel;
			tvZiji.setText(model.ziji);
			// A null paihang leaves the previous rows untouched, while tvZiji is still updated.
			if (model.paihang != null) {
				adapter.setData(model.paihang);
			}
			break;
		}
	}
	
	
}
