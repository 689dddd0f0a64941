/*
 * Exercises the news part of the app against the test backend. It covers the tabbed news list with
 * its banner, paging and refresh; the detail screen with its web page, comments, replies, likes,
 * collecting and share board; and the collections list. The helpers divide the work: tab switches
 * the main ViewPager and waits for that tab's NewsTypeFragment to lay out rows, open clicks a row
 * to reach NewsDetailActivity, pullUp fakes a load-more drag, and texts walks a view tree
 * collecting visible text for row and the assertions. Loading is asynchronous, so each step waits
 * with waitFor or waitForToast before asserting.
 */
package cn.com.nordevo;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.nordevo.activity.CollectAvtivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.NewsDetailActivity;
import cn.com.nordevo.fragment.NewsTypeFragment;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.greenrobot.event.ThreadMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tabs, the news detail and my collections. */
public class NewsTest extends AppTestBase {

    @Test
    public void newsTabsShowBannerAndListAndOpenAnItem() {
        MainActivity main = register(newPhone(), "secret1");
        ViewPager pager = (ViewPager) main.findViewById(R.id.news_pager);
        View page = tab(main, 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("[通知公告, 工作动态]", texts(main.findViewById(R.id.news_tabs)).toString());
        ListView list = (ListView) page.findViewById(R.id.my_listview);
        // titles reads only laid-out rows, so it lists the rows currently on screen.
        assertEquals("[信息上报奖励办法, 关于开展信息员培训的通知]", titles(list).toString());
        // banner: one dot per banner of the class, the first marked; it turns on by itself
        waitFor(() -> page.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE);
        // home_viewGroup holds one indicator per banner. Once the banner shows, the first dot
        // carries the pressed drawable.
        ViewGroup dots = (ViewGroup) page.findViewById(R.id.home_viewGroup);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.indicator_normal_pressed, res(dots.getChildAt(0)));
        ViewPager banner = (ViewPager) page.findViewById(R.id.home_navigation_page);
        assertEquals("信息员培训通知", ((TextView) banner.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The banner advances by itself. When it reaches page 1, the pressed and normal drawables
        // have swapped between the first two dots.
        waitFor(() -> banner.getCurrentItem() == 1);
        assertEquals(R.drawable.indicator_normal_pressed, res(dots.getChildAt(1)));
        assertEquals(R.drawable.indicator_normal, res(dots.getChildAt(0)));
        // load-more past the last page keeps the rows, and a refresh after it starts again at page 1
        pullUp(page.findViewById(R.id.swip_refresh_layout));
        assertEquals(View.VISIBLE, page.findViewById(R.id.listLayout).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> page.findViewById(R.id.listLayout).getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getCount());
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, and
        // that tag is how the test reaches the fragment of page 0.
        NewsTypeFragment fragment = (NewsTypeFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_pager + ":0");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.swip_refresh_layout);
        // Refreshing is switched on first, as a swipe would do before the listener runs; the wait
        // below ends when the fragment switches it off after reloading page 1.
        refresh.setRefreshing(true);
        fragment.onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("[信息上报奖励办法, 关于开展信息员培训的通知]", titles(list).toString());
        // the next class as a tab, and opening one of its items
        ListView list2 = (ListView) tab(main, 1).findViewById(R.id.my_listview);
        assertEquals("[新华镇开展矛盾纠纷排查, 城关镇召开平安建设推进会]", titles(list2).toString());
        // Clicking the first row of the second class starts the detail screen with that item's id
        // and title as extras.
        list2.performItemClick(list2.getChildAt(0), 0, 0);
        // bannerLoops is sampled before main finishes; the count must then fall, so the banner
        // threads stop when their screen goes away.
        long loops = bannerLoops();
        main.finish();
        NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        waitFor(() -> bannerLoops() < loops);
        assertEquals("4", detail.getIntent().getStringExtra("id"));
        assertEquals("新华镇开展矛盾纠纷排查", detail.getIntent().getStringExtra("title"));
    }

    @Test
    public void newsDetailShowsPageCommentsLikesAndShares() throws Exception {
        // User 1001 comments on news 5 directly through the API, so the detail screen opens with
        // one comment from another account.
        post("news/reply.html", "user_id", "1001", "news_id", "5", "content", "注意防范");
        // me is the name a new user is given: the placeholder prefix plus the phone from index 7
        // on. For an 11-digit phone such as 13900000009, that is the last four digits, 0009.
        String tel = newPhone(), me = "用户" + tel.substring(7);
        NewsDetailActivity detail = open(register(tel, "secret1"), 2, 0);
        WebView web = (WebView) detail.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://203.0.113.10/v3/news/view/?id=5", url);
        // Robolectric's WebView renders nothing, so fetch reads the page over HTTP to confirm that
        // the URL serves the article.
        assertTrue(fetch(url).contains("防范电信诈骗十个提醒"));
        // The shadow WebView fires no callbacks, so the test calls the client's onPageFinished
        // itself; the comment count and list appear after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        waitFor(() -> "1".equals(text(detail, R.id.reply_count)));
        ExpandableListView comments = (ExpandableListView) detail.findViewById(R.id.news_listview);
        assertTrue(texts(comments).containsAll(Arrays.asList("城关镇管理员", "注意防范")));
        // comment
        click(detail, R.id.say_rl);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment).getVisibility());
        type(detail, R.id.edit, "写得好");
        click(detail, R.id.send);
        waitFor(() -> "2".equals(text(detail, R.id.reply_count)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment goes to the top of the list and raises the count to 2.
        assertEquals("写得好", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // reply to the other one
        row(comments, "注意防范").findViewById(R.id.tv_reply).performClick();
        ShadowLooper.idleMainLooper();
        type(detail, R.id.edit, "明早 8点 @全体信息员 集合");
        click(detail, R.id.send);
        waitFor(() -> "3".equals(text(detail, R.id.reply_count)));
        assertTrue(texts(comments).contains(me + "：明早 8点 @全体信息员 集合"));
        assertEquals(2, comments.getExpandableListAdapter().getGroupCount());
        // like, and the likers
        click(detail, R.id.rl_like);
        // Liking adds the user's name to the likers line, sets the count to 1 and switches the
        // heart to its liked drawable.
        waitFor(() -> text(detail, R.id.tv_praise).contains(me));
        assertEquals("1", text(detail, R.id.like_count));
        assertEquals(R.drawable.detail_like4, res((ImageView) detail.findViewById(R.id.like)));
        // collect
        click(detail, R.id.btn_right_point);
        waitForToast("收藏成功");
        assertEquals(R.drawable.detail_collect_pressed, res((ImageView) detail.findViewById(R.id.btn_right_point)));
        // share through the board
        click(detail, R.id.rl_share);
        // The dialog shown next is the share board, an AlertDialog that lists platform names.
        // Choosing the first one ends with a success toast whose text starts with a space.
        AlertDialog board = (AlertDialog) dialog();
        ListView platforms = board.getListView();
        assertEquals("WEIXIN", platforms.getAdapter().getItem(0));
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        waitForToast(" 分享成功");
    }

    @Test
    public void newsDetailPagesCommentsAndKeepsReplyAndLikeStates() throws Exception {
        // the oldest comment, with a reply, lands on page 2 behind ten newer ones
        post("news/reply.html", "user_id", "1001", "news_id", "1", "content", "first");
        // The list is read straight after the single post, so row 0 is the id of that first
        // comment.
        String firstId = post("news/reply_list.html", "news_id", "1", "page", "1")
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("id");
        post("news/reply.html", "user_id", "1001", "news_id", "1", "content", "again", "reply_id", firstId);
        // Ten more comments, c2 to c11, push the first comment and its reply past the first page.
        // With the reply, the count reaches 12 across 11 top-level groups.
        for (int i = 2; i <= 11; i++) {
            post("news/reply.html", "user_id", "1001", "news_id", "1", "content", "c" + i);
        }
        NewsDetailActivity detail = open(register(newPhone(), "secret1"), 0, 1);
        WebView web = (WebView) detail.findViewById(R.id.webview);
        ExpandableListView comments = (ExpandableListView) detail.findViewById(R.id.news_listview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Page 1 shows ten groups, while the count covers all 12 posts, replies included.
        waitFor(() -> comments.getExpandableListAdapter().getGroupCount() == 10);
        assertEquals("12", text(detail, R.id.reply_count));
        pullUp(detail.findViewById(R.id.news_swip_refresh_layout));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Page 2 adds the eleventh group, the oldest comment, and its reply follows right under it
        // as the last two texts.
        waitFor(() -> comments.getExpandableListAdapter().getGroupCount() == 11);
        ShadowLooper.idleMainLooper();
        List<String> shown = texts(comments);
        assertEquals("first", shown.get(shown.size() - 2));
        assertEquals("城关镇管理员：again", shown.get(shown.size() - 1));
        // A further pull finds no next page: a toast says so, and the group count stays 11.
        pullUp(detail.findViewById(R.id.news_swip_refresh_layout));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForToast("没有更多评论");
        assertEquals(11, comments.getExpandableListAdapter().getGroupCount());
        // an empty comment is refused by the screen
        click(detail, R.id.say_rl);
        click(detail, R.id.send);
        // An empty box is refused on the screen itself with a toast.
        assertEquals("评论内容不能为空哦", ShadowToast.getTextOfLatestToast());
        // after a reply, "说一说" writes a comment of its own again
        row(comments, "c11").findViewById(R.id.tv_reply).performClick();
        ShadowLooper.idleMainLooper();
        type(detail, R.id.edit, "re");
        click(detail, R.id.send);
        // The reply raises the count to 13. The next say-tap then writes a top-level comment,
        // count 14, which lands first in the list.
        waitFor(() -> "13".equals(text(detail, R.id.reply_count)));
        click(detail, R.id.say_rl);
        type(detail, R.id.edit, "mine");
        click(detail, R.id.send);
        waitFor(() -> "14".equals(text(detail, R.id.reply_count)));
        assertEquals("mine", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // like then unlike
        click(detail, R.id.rl_like);
        waitForToast("点赞成功");
        // A second tap toggles the like off, leaving the count at 0 and the unliked drawable.
        click(detail, R.id.rl_like);
        waitForToast("已取消点赞");
        assertEquals("0", text(detail, R.id.like_count));
        assertEquals(R.drawable.detail_like3, res((ImageView) detail.findViewById(R.id.like)));
    }

    @Test
    public void newsDetailTakesALikeBeforeItsCommentsAndFoldsLongReplyGroups() throws Exception {
        // News 2 gets one top comment with four replies, enough for the list to fold some of them
        // behind an expand row.
        post("news/reply.html", "user_id", "1001", "news_id", "2", "content", "top");
        String top = post("news/reply_list.html", "news_id", "2", "page", "1")
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("id");
        for (String r : new String[] {"r1", "8点 @全体 集合", "r3", "r4"}) {
            post("news/reply.html", "user_id", "1001", "news_id", "2", "content", r, "reply_id", top);
        }
        NewsDetailActivity detail = open(register(newPhone(), "secret1"), 0, 0);
        // The like is tapped before the page has finished loading and so before the comments and
        // like state arrive. failures must stay empty, meaning no event handler threw on this
        // early like.
        click(detail, R.id.rl_like);
        waitForToast("点赞成功");
        assertEquals("[]", failures.toString());
        WebView web = (WebView) detail.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // After the page finishes, the loaded like state agrees with the earlier tap: count 1 and
        // the liked drawable.
        waitFor(() -> "1".equals(text(detail, R.id.like_count)));
        assertEquals(R.drawable.detail_like4, res((ImageView) detail.findViewById(R.id.like)));
        ExpandableListView comments = (ExpandableListView) detail.findViewById(R.id.news_listview);
        ShadowLooper.idleMainLooper();
        // Before expanding, the group shows the second reply and an expand row. Tapping that row's
        // tv reveals the rest through r4 and adds a collapse row.
        assertTrue(texts(comments).contains("城关镇管理员：8点 @全体 集合"));
        row(comments, "点击查看更多").findViewById(R.id.tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(comments).containsAll(Arrays.asList("城关镇管理员：8点 @全体 集合", "城关镇管理员：r4", "点击收起")));
    }

    @Test
    public void collectionsListTheCollectedNewsAndOpenIt() {
        MainActivity main = register(newPhone(), "secret1");
        // Collects the second row of the second class, news 3, then reaches the collections
        // through the mine tab.
        NewsDetailActivity detail = open(main, 1, 1);
        click(detail, R.id.btn_right_point);
        waitForToast("收藏成功");
        detail.finish();
        click(main, R.id.tab_mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_page).getVisibility());
        click(main, R.id.mine_collect);
        CollectAvtivity collect = next(main, CollectAvtivity.class);
        ListView list = (ListView) collect.findViewById(R.id.collect_listview);
        waitFor(() -> !titles(list).isEmpty());
        assertEquals("[城关镇召开平安建设推进会]", titles(list).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsDetailActivity again = next(collect, NewsDetailActivity.class);
        WebView web = (WebView) again.findViewById(R.id.webview);
        // Opened from the collections, the item is news 3. After its page finishes, the star shows
        // the collected drawable.
        assertEquals("http://203.0.113.10/v3/news/view/?id=3", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ImageView star = (ImageView) again.findViewById(R.id.btn_right_point);
        assertEquals(View.VISIBLE, star.getVisibility());
        waitFor(() -> res(star) == R.drawable.detail_collect_pressed);
    }

    /** The failures of the screens' event handlers in this test. */
    private final List<Throwable> failures = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFailure(SubscriberExceptionEvent e) {
        // Records each handler failure delivered to this test, so a test can compare failures with
        // an empty list after the step it wants free of errors.
        failures.add(e.throwable);
    }

    /** The threads running a news tab's banner loop. */
    private static long bannerLoops() {
        // Each thread's stack frames are matched as text, so any thread running inside an inner or
        // anonymous class of NewsTypeFragment counts at the moment of the call.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.toString(s).contains("NewsTypeFragment$")).count();
    }

    /** Opens row {@code row} of news class tab {@code pos} in the detail screen. */
    static NewsDetailActivity open(MainActivity main, int pos, int row) {
        ListView list = (ListView) tab(main, pos).findViewById(R.id.my_listview);
        // The child index and the adapter position are passed as the same number, which requires
        // the first visible row to be position 0.
        list.performItemClick(list.getChildAt(row), row, row);
        return next(main, NewsDetailActivity.class);
    }

    /** The page of news class {@code pos}, once its list has rows. */
    static View tab(MainActivity main, int pos) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.news_pager);
        // The pager has no adapter, and so no pages, until the news classes have loaded.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(pos);
        // A one-element array lets the lambda hand the found view out, since a lambda can capture
        // only effectively final locals.
        View[] page = new View[1];
        waitFor(() -> {
            NewsTypeFragment f = (NewsTypeFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + pos);
            // Right after setCurrentItem the fragment or its view may not exist yet. The wait
            // retries until its list has laid out at least one row.
            page[0] = f == null ? null : f.getView();
            return page[0] != null && ((ListView) page[0].findViewById(R.id.my_listview)).getChildCount() > 0;
        });
        return page[0];
    }

    /** Scrolls a pull-to-refresh layout to the end of its content and drags upwards: asks for the next page. */
    static void pullUp(View layout) {
        // Each child is scrolled to a far offset so the drag begins with the content at its end.
        // Down at y 300 and up at y 100 make a 200 px upward drag.
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            ((ViewGroup) layout).getChildAt(i).scrollTo(0, 100000);
        }
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows with no tv_title, such as a footer, are skipped.
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /** The texts of the shown text views under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing under it is collected. Empty text
        // views are skipped as well.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // Fails the test, naming the text, when no direct child shows it.
        throw new AssertionError("no row " + text);
    }

    private static int res(View v) {
        // getCreatedFromResId gives the resource a drawable was inflated from. This overload reads
        // the background; the ImageView one below reads the image, and Java picks between them by
        // the argument's static type.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String fetch(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read blocks until it gets at least one byte or returns -1 at the end of the stream, so a
        // result of zero or less ends the loop.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        // Decoded as UTF-8 so the Chinese article text can be matched.
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
