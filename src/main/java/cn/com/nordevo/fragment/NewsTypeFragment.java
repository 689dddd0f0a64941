/*
 * Shows one news category as a banner carousel above a paged list, reloaded by pulling down and
 * extended by pulling up. Requests go through NewsPresenter, and their results arrive as Event
 * values in onEventMainThread, which reads the presenter's news and bannerModels fields. isDown
 * tells that handler whether an arriving list replaces the rows or is appended to them, and page
 * records which page was asked for. A Timer thread posts SWITCH_TAB messages to the Handler to
 * advance the banner, and the touch listener flips isContinue to pause it. setType should be
 * called before the fragment becomes visible, since every request passes type.
 */
package cn.com.nordevo.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.nordevo.R;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.NewsDetailActivity;
import cn.com.nordevo.adapter.NewsAdapter;
import cn.com.nordevo.adapter.RecommendPageAdapter;
import cn.com.nordevo.base.BaseFragment;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.BannerModel;
import cn.com.nordevo.model.NewsModel;
import cn.com.nordevo.presenter.NewsPresenter;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.BannerViewpager;
import cn.com.nordevo.view.MyFreshScrollview;
import cn.com.nordevo.view.MyListView3;
import cn.com.nordevo.view.RefreshScrollviewLayout;
import cn.com.nordevo.view.RoundImageUntil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选项卡
 */
public class NewsTypeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshScrollviewLayout.OnLoadListener{
    private RefreshScrollviewLayout swipRefreshLayout;
    private MyFreshScrollview scrollView;
    private MyListView3 mListView;
    private RecommendPageAdapter recommendPageAdapter;

    /**
     * Category key passed to every presenter request; it stays null unless setType is called.
     */
    private String type;
    private int screen_width;
    /**
     * Banner height kept at a 16:9 ratio of the window width.
     */
    private int bannerHeight;
    NewsPresenter newsPresenter;
    private NewsAdapter adapter;
    private MainActivity activity;
    /**
     * True when the next list response is a first page that replaces the rows, false when it is a
     * further page to append.
     */
    private boolean isDown = false;
    /**
     * One-based page of the latest list request: reset to 1 on becoming visible or refreshing,
     * raised by onLoad and lowered again when that load fails.
     */
    private int page = 1;


    /**
     * 轮播图控件
     */
    BannerViewpager mViewPager;
    /**
     * 轮播图指示器组
     */
    ViewGroup mViewPoints;
    /**
     *布局(控制显示隐藏)
     */
    RelativeLayout view_rl;
    RelativeLayout rl_banner;
    /**
     * 轮播图大小
     */
    private int imageSize = 3;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Runs on every visibility change and builds a new presenter each time, so later events read
     * data from the newest one. Banner and first-page requests are sent only when the fragment
     * becomes visible, but isDown is set in both cases.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        activity = (MainActivity) getActivity();
        newsPresenter = new NewsPresenter(activity);
        isDown = true;
        if (isVisibleToUser) {
            page = 1;
            newsPresenter.getZiXunBanner(type);
            newsPresenter.getZiXun(type, "", page + "", limit + "");
        }
    }


    @Override
    protected int getRootView() {
        return R.layout.news_fragment;
    }

    /**
     * Blocks the calling thread; it is called only from the timer thread, so the main thread is
     * not paused.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * volatile so that the timer thread's loop sees the null written by onDestroy and stops.
     */
    private volatile Timer timer;

    @Override
    protected void initView() {
        isDown = true;
        activity = (MainActivity) getActivity();
        mViewPager = (BannerViewpager) mView.findViewById(R.id.home_navigation_page);
        mViewPager.setFocusable(true);
        mViewPager.setFocusableInTouchMode(true);
        mViewPager.requestFocus();
        view_rl = (RelativeLayout) mView.findViewById(R.id.relative_recommend_top);
        rl_banner = (RelativeLayout) mView.findViewById(R.id.rl_banner);
        mViewPoints = (ViewGroup) mView.findViewById(R.id.home_viewGroup);
        mListView = (MyListView3) mView.findViewById(R.id.my_listview);
        scrollView = (MyFreshScrollview) mView.findViewById(R.id.scrollView1);
        swipRefreshLayout = (RefreshScrollviewLayout) mView.findViewById(R.id.swip_refresh_layout);

        screen_width = UIUtils.getWindowsWidth(getActivity());
        // A 1080 px wide window gives 1080 * 9 / 16 = 607 px, because integer division drops the
        // .5.
        bannerHeight = (UIUtils.getWindowsWidth(getActivity())) * 9 / 16;
        mViewPager.setOnTouchListener(new MyTouchListener());
        mViewPager.setLayoutParams(
                new RelativeLayout.LayoutParams(screen_width, bannerHeight));
        // The adapter starts with no rows; its first data comes from NET_NEWS_LIST_SUCCESS.
        adapter = new NewsAdapter(getActivity(), null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the row's id, image and title, and falls back to a
                // fixed title when the title is empty.
                NewsModel model = adapter.getData().get(position);
                if (model != null) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("id", model.id);
                    intent.putExtra("image", model.img);
                    if (TextUtils.isEmpty(model.biaoti)) {
                        intent.putExtra("title", "资讯");
                    } else {
                        intent.putExtra("title", model.biaoti);
                    }
                    startActivity(intent);
                }
            }
        });
        // Wires pull-down to onRefresh and pull-up to onLoad.
        swipRefreshLayout.setLoadingLayout((LinearLayout) mView.findViewById(R.id.listLayout));
        swipRefreshLayout.setOnRefreshListener(this);
        swipRefreshLayout.setOnLoadListener(this);
        swipRefreshLayout.setRefreshing(true);
        swipRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_NEWS_LIST_SUCCESS:
                List<NewsModel> models = newsPresenter.news;
                // A first page replaces the rows and a later page is appended. A null list leaves
                // the rows unchanged, but the indicators below are still stopped.
                if (isDown) {
                    if (models != null) {
                        adapter.setData(models);
                    }
                } else {
                    if (models != null)
                        adapter.addData(models);
                }
                // Stops the list footer and both pull indicators, whichever of them started the
                // request.
                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                swipRefreshLayout.setLoading(false);
                break;
            // On failure the loading indicators are stopped and the list keeps its current rows; a
            // failed next page is taken back from page.
            case NET_NEWS_LIST_FAIL:
                if (!isDown)
                    page -= 1;

                mListView.onLoadComplete();
                swipRefreshLayout.setRefreshing(false);
                swipRefreshLayout.setLoading(false);
                break;
            case NET_NEWS_BANNER_SUCCESS:
                List<BannerModel> banners = newsPresenter.bannerModels;
                // Clears the old indicator dots before they are rebuilt, so repeated banner loads
                // do not stack them.
                mViewPoints.removeAllViews();
                if (banners != null) {
                    rl_banner.setVisibility(View.VISIBLE);
                    mViewPager.setFocusable(true);
                    mViewPager.setFocusableInTouchMode(true);
                    mViewPager.requestFocus();
                    imageSize = banners.size();
                    recommendPageAdapter = new RecommendPageAdapter(activity, banners);
                    mViewPager.setAdapter(recommendPageAdapter);
                    // The indicator views returned for imageSize pages are handed to the page
                    // listener, which highlights the current one.
                    mViewPager.setOnPageChangeListener(new NavigationPageChangeListener(RoundImageUntil.initImage(activity, mViewPoints, imageSize)));
                    //轮播
                    if (timer == null) {
                        timer = new Timer();
                        // The first switch comes 5000 ms after the first banner load, and later
                        // switches every 3000 ms.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The loop only posts a page switch while isContinue is true, so a
                                // touch on the banner holds the rotation until the finger lifts; it
                                // ends when onDestroy drops the timer.
                                while (timer != null) {
                                    if (isContinue) {
                                        handler.sendEmptyMessage(SWITCH_TAB);
                                        sleep(3000);
                                    }
                                }
                            }
                        }, 5000);
                    }
                } else {
                    // A null banner list hides the whole banner area.
                    rl_banner.setVisibility(View.GONE);
                }
                break;
        }
    }



    /**
     * Marks the dot of the selected page as pressed and resets the rest. For example, with 3 dots
     * and position 1, dot 1 gets the pressed drawable and dots 0 and 2 the normal one.
     */
    private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

        private ImageView[] imageViews;

        private NavigationPageChangeListener(ImageView[] imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.indicator_normal);
                } else {
                    imageViews[position].setBackgroundResource(R.drawable.indicator_normal_pressed);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * Cancelling the timer stops its scheduled work, and setting it to null ends the while loop on
     * the timer thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Page size, sent as a string together with page on every list request.
     */
    private int limit = 10;

    /**
     * After a 1 s delay, reloads the banner and page 1 with isDown set to true, so the result
     * replaces the rows.
     */
    @Override
    public void onRefresh() {
        swipRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDown = true;
                newsPresenter.getZiXunBanner(type);
                page = 1;
                newsPresenter.getZiXun(type, "", page + "", limit + "");
            }
        }, 1000);
    }

    /**
     * After 500 ms, asks for the next page to append. For example, from page 1 it requests page 2
     * with limit 10, and a failure sets page back to 1.
     */
    @Override
    public void onLoad() {
        swipRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDown = false;
                page += 1;
                newsPresenter.getZiXun(type, "", page + "", limit + "");
            }
        }, 500);
    }


    /**
     * volatile because the touch listener writes it on the UI thread and the timer thread reads
     * it.
     */
    private volatile boolean isContinue = true;//图片的左右滚动是否继续进行
    private static final int SWITCH_TAB = 0;
    /**
     * Receives SWITCH_TAB from the timer thread and moves the pager on the looper of the thread
     * that built the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_TAB:
                    // Wraps around at the end: with imageSize 3, item 2 goes to 0, and items 0 and
                    // 1 each advance by one.
                    if (mViewPager.getCurrentItem() == imageSize - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1));
                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 触摸事件监听器
     *
     */

    class MyTouchListener implements View.OnTouchListener {

        /**
         * Down and move pause the rotation; up, cancel and any other action resume it. Returning
         * false leaves the event to the pager, so swiping still works.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // 按下和移动时暂停图片的左右滚动, 其他情况继续
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                default:
                    isContinue = true;
                    break;
            }
            return false;
        }
    }
}
