/*
 * Runs the home screen, where a radio group switches between a news pager and a "mine" page of
 * entries. The report tab and every id in ITEMS share onClick, which picks a target screen class
 * and any extras and then starts it. The news pager gets its adapter only after NewsPresenter
 * posts NET_NEWS_TYPE_SUCCESS, so until then it has no pages. Admin mode (userMode 2), set at
 * login, makes two extra entries visible.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import cn.com.nordevo.R;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.fragment.NewsTypeFragment;
import cn.com.nordevo.model.NewsTypeModel;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.presenter.NewsPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * Home: the news tab (one NewsTypeFragment per news class), the report entry and the "mine" tab
 * with the user's screens.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Every id here gets this activity as its click listener. An id added here also needs a case
     * in onClick, or its tap starts nothing.
     */
    private static final int[] ITEMS = {R.id.mine_center_info, R.id.mine_my_upload, R.id.mine_draft,
            R.id.mine_collect, R.id.mine_score_sort, R.id.mine_score_count,
            R.id.mine_tag, R.id.mine_tag_list, R.id.mine_tag_picker,
            R.id.mine_my_people, R.id.mine_bind_tel, R.id.mine_change_pwd, R.id.mine_about,
            R.id.mine_handle_list, R.id.mine_info_used};

    private ViewPager newsPager;
    private View minePage;
    private NewsPresenter newsPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The home screen hides the title bar's back button.
        llBack.setVisibility(View.GONE);
        tvTitle.setText("资讯");
        newsPager = (ViewPager) findViewById(R.id.news_pager);
        minePage = findViewById(R.id.mine_page);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
        findViewById(R.id.tab_report).setOnClickListener(this);
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(this);
        }
        // Only userMode 2 makes the two admin entries visible. In every other mode they keep the
        // visibility set in the layout.
        if (MyApplication.userMode == 2) {
            findViewById(R.id.mine_handle_list).setVisibility(View.VISIBLE);
            findViewById(R.id.mine_info_used).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        newsPresenter = new NewsPresenter(this);
        // The reply does not come back from this call. NewsPresenter fills newsType, and the pager
        // is built in onEventMainThread.
        newsPresenter.getZiXunType();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than tab_news shows the mine page and hides the news pager.
        boolean news = checkedId == R.id.tab_news;
        tvTitle.setText(news ? "资讯" : "我的");
        newsPager.setVisibility(news ? View.VISIBLE : View.GONE);
        minePage.setVisibility(news ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // screen stays null for ids without a case, such as the back button handled by super, and
        // then nothing is started.
        Class<?> screen = null;
        Intent intent = new Intent();
        // The stored user JSON is parsed on every click. Only the tag picker and bind-phone cases
        // read it.
        UserInfoModel user = JSON.parseObject(SPUtil.getSharedSettingMode(this, "userInfo", ""), UserInfoModel.class);
        switch (v.getId()) {
            case R.id.tab_report:
                // The notice is shown until it has been accepted once.
                screen = SPUtil.getSharedSettingMode(this, "remind", false) ? UploadActivity.class : RemindActivity.class;
                break;
            case R.id.mine_center_info:
                screen = CenterInfoActivity.class;
                break;
            case R.id.mine_my_upload:
                screen = MyUploadActivity.class;
                break;
            case R.id.mine_draft:
                screen = DraftActivity.class;
                break;
            case R.id.mine_collect:
                screen = CollectAvtivity.class;
                break;
            case R.id.mine_score_sort:
                screen = ScoreSortActivity.class;
                break;
            case R.id.mine_score_count:
                screen = ScoreCountActivity.class;
                break;
            case R.id.mine_tag:
                screen = TagActivity.class;
                break;
            case R.id.mine_tag_list:
                screen = TagListActivity.class;
                break;
            case R.id.mine_tag_picker:
                screen = PickerActivity1.class;
                // The stored user's biaoqian list is passed under PickerActivity1.FIRST_LIST. The
                // cast needs the list object to be Serializable at runtime.
                intent.putExtra(PickerActivity1.FIRST_LIST, (Serializable) user.biaoqian);
                break;
            case R.id.mine_my_people:
                screen = ManageMyPeopleActivity.class;
                break;
            case R.id.mine_bind_tel:
                // 1 binds a first number, 2 changes the stored one.
                screen = BindTelActivity.class;
                // TextUtils.isEmpty treats null and "" the same way. A user with tel null or ""
                // opens with type 1, and one with "13800000000" opens with type 2.
                intent.putExtra("type", TextUtils.isEmpty(user.tel) ? 1 : 2);
                break;
            case R.id.mine_change_pwd:
                screen = ChangePwdActivity.class;
                break;
            case R.id.mine_about:
                screen = AboutActivity.class;
                break;
            case R.id.mine_handle_list:
                screen = HandleListActivity.class;
                break;
            case R.id.mine_info_used:
                screen = InfoUsedActivity.class;
                break;
        }
        if (screen != null) {
            // setClass keeps the extras already put on the intent.
            startActivity(intent.setClass(this, screen));
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_NEWS_TYPE_SUCCESS) {
            // The list is captured once, and getItem, getCount and getPageTitle all read from it.
            final List<NewsTypeModel> types = newsPresenter.newsType;
            newsPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                    // fragment for that position yet. setType therefore runs on new fragments, and
                    // reused ones keep their type.
                    NewsTypeFragment fragment = new NewsTypeFragment();
                    fragment.setType(types.get(position).id);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return types.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return types.get(position).biaoti;
                }
            });
        }
    }
}
