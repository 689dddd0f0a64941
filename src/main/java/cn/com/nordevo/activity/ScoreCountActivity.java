/*
 * Lists score statistics one page at a time, filtered by the text in the search box. A search, a
 * pull-to-refresh and the first load set isDown and fetch page 1, which replaces the adapter's
 * rows. Reaching the bottom of the list clears isDown and fetches the next page, whose rows are
 * appended. ScorePresenter reports back through events, and isDown at that moment decides whether
 * rows are replaced or appended, and whether a failure steps page back.
 */
package cn.com.nordevo.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ScoreCountAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.interf.ILoadingMore;
import cn.com.nordevo.model.ScoreCountModel;
import cn.com.nordevo.presenter.ScorePresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;

import java.util.List;

public class ScoreCountActivity extends BaseActivity {
	private MyListView mListView;
	ScorePresenter scorePresenter;
	private ScoreCountAdapter adapter;
	private SearchViewE searchViewE;
	private SwipeRefreshLayout swipRefreshLayout;
	private String userID;
	/** 每次加载的条目数 */
	private int limit = 10;
	/** 是否为下拉刷新 */
	private boolean isDown = false;

	/** 当前加载页 */
	private int page = 1;
	
	@Override
	protected int getRootView() {
		return R.layout.activity_score_count;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		tvTitle.setText("积分统计");
	}

	@Override
	protected void initView() {
		searchViewE = (SearchViewE)findViewById(R.id.upload_edittext);
		searchViewE.setOnTextSearchListener(new SearchViewE.OnTextSearchListener() {
			@Override
			public void onTextSearch(String text) {
				isDown = true;
				initData();
			}
		});
		// The first load counts as a refresh, so initData asks for page 1.
		isDown = true;
		scorePresenter = new ScorePresenter(this);
		mListView = (MyListView) findViewById(R.id.my_listview);
		swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
		// The adapter starts with null data, and the first successful result fills it.
		adapter = new ScoreCountAdapter(this, null);
		mListView.setAdapter(adapter);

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

		// customId is used when iscustom is "1", otherwise userId; both default to "".
		if (!TextUtils.equals(
				SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
			userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),
					"userId", "");
		} else {
			userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),
					"customId", "");
		}
		// With no network nothing is requested, and a spinner that was already showing stops.
		if(UIUtils.hasNetWork(this)){
			if (isDown) {
				page = 1;

				// The page size goes as the literal "10"; the limit field is not read here.
				scorePresenter.getScoreCount(userID, searchViewE.getEtSearch().getText().toString().trim(), "" + page, "10");
			} else {
				// page goes up before the request and back down on failure, so the next try asks
				// for the failed page again.
				page++;
				scorePresenter.getScoreCount(userID, searchViewE.getEtSearch().getText().toString().trim(), "" + page, "10");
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
		case NET_SCORE_COUNT_SUCCESS:
			final List<ScoreCountModel> models = scorePresenter.scoreCountModels;
			// On refresh a null list leaves the old rows in place; on load-more the list goes to
			// addData as it is.
			if (isDown) {
				if (models != null) {
					adapter.setData(models);
				}
			} else {
				adapter.addData(models);
			}
			// The load-more footer and the pull spinner are stopped on success and on failure
			// alike.
			mListView.onLoadComplete();
			swipRefreshLayout.setRefreshing(false);
			break;
		case NET_SCORE_COUNT_FAIL:
			if (!isDown) {
				page--;
			}
			mListView.onLoadComplete();
			swipRefreshLayout.setRefreshing(false);
			break;
		}
	}
}
