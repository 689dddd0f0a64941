/*
 * Exercises the admin account across the to-do list (HandleListActivity), its detail
 * (HandleDetailActivity) and the processed list (InfoUsedActivity and InfoUsedDetailActivity).
 * Each test creates reports through a fresh informant or direct posts and finds them by searching
 * a unique text. It then drives the screens and checks both the list rows and the server's record
 * through detailOf. The detail is started for a result, so open() keeps the started intent in the
 * field opened and back() hands the detail's result to the list; the two are called in pairs.
 * serverDown() points the proxy port at a closed socket so that requests fail.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import cn.com.nordevo.activity.*;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.MyUploadModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import static cn.com.nordevo.ReportTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** As the admin of area 1: the to-do list with handling, and the processed list. */
public class AdminTest extends AppTestBase {

    /**
     * Each post names the admin id, the report id, yuanzhuangtai and zhuangtai; the stale case
     * below shows a change is refused once yuanzhuangtai no longer matches the server.
     */
    private static final String CHANGE = "api/qingbaozhuangtaibiangeng.html";

    @Test
    public void adminHandlesAReportWithTextPicturesAndPushThenClosesIt() throws Exception {
        String text = "待办" + System.nanoTime();
        String[] report = newReport(text);
        HandleListActivity todo = todo(text);
        ListView list = (ListView) todo.findViewById(R.id.my_listview);
        // A new report lists with zhuangtai 3.
        assertEquals("3", item(list).zhuangtai);

        HandleDetailActivity detail = open(todo);
        // Opening the detail moves the report to 4 on the server; the same wait covers the
        // detail's content load.
        waitFor(() -> "4".equals(detailOf(report[1]).getString("zhuangtai")) && text.equals(text(detail, R.id.info_content)));
        click(detail, R.id.info_used);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rg_use_below).getVisibility());
        click(detail, R.id.info_isused);
        click(detail, R.id.info_push);
        type(detail, R.id.et_content, "已核实");
        ReportTest.cameraPicture(detail, R.id.hlistview_image2);
        // Submitting used, push, text and a picture must move the row to 5, record jifen 10.00,
        // put the text and one image in the second process step, and send the informant a message
        // with the checked title ending.
        back(todo, detail, R.id.btn_tijiao);
        assertEquals("5", item(list).zhuangtai);
        JSONObject handled = detailOf(report[1]);
        assertEquals("10.00", handled.getString("jifen"));
        JSONObject step = handled.getJSONArray("banliliucheng").getJSONObject(1);
        assertEquals("已核实", step.getString("neirong"));
        assertEquals(1, step.getJSONArray("images").size());
        assertTrue(post("api/xinxizhongxin.html", "yonghuid", report[0]).getJSONArray("data").getJSONObject(0)
                .getString("biaoti").endsWith("采用"));

        // Reopening the row gives the follow-up form: the handling block is hidden, and a submit
        // closes the report at 100.
        HandleDetailActivity followUp = open(todo);
        waitFor(() -> "追加反馈文字".equals(text(followUp, R.id.text2)));
        assertEquals(View.GONE, followUp.findViewById(R.id.rlHandle).getVisibility());
        type(followUp, R.id.et_content, "已办结");
        back(todo, followUp, R.id.btn_tijiao);
        assertEquals("100", item(list).zhuangtai);
        assertEquals("100", detailOf(report[1]).getString("zhuangtai"));
    }

    @Test
    public void handlingRulesAndErrors() throws Exception {
        String text = "规则" + System.nanoTime();
        String[] report = newReport(text);
        HandleListActivity todo = todo(text);
        ListView list = (ListView) todo.findViewById(R.id.my_listview);

        // opening moves 3 to 4, and the row follows when the admin goes back
        HandleDetailActivity detail = open(todo);
        // Opening alone reaches 4, and back() through the back button carries that into the list
        // row.
        waitFor(() -> "4".equals(detailOf(report[1]).getString("zhuangtai")));
        back(todo, detail, R.id.btn_back);
        assertEquals("4", item(list).zhuangtai);

        // a refused change shows the server's message and keeps the screen open
        HandleDetailActivity stale = open(todo);
        waitFor(() -> text.equals(text(stale, R.id.info_content)));
        // The server moves the report from 4 to 7 behind the open screen, so the screen's own
        // submit from 4 is refused.
        post(CHANGE, "adminid", "9001", "qingbaoid", report[1], "yuanzhuangtai", "4", "zhuangtai", "7");
        click(stale, R.id.btn_tijiao);
        waitForToast("信息状态已变更，请刷新后重试");
        assertFalse(stale.isFinishing());

        // a failed first page (no server) ends the refresh and shows an empty list
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) todo.findViewById(R.id.swip_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a pull-down would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        serverDown(() -> {
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
            waitForToast("暂无数据");
        });
        assertFalse(swipe.isRefreshing());
        // A count of 1 means no rows; search() counts 2 adapter items for a single matching row.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void voiceLeftPlayingIsStoppedWithTheScreen() throws Exception {
        String text = "语音" + System.nanoTime();
        String user = ReportTest.uid(register(newPhone(), "secret1"));
        post("api/qingbaotianjia.html", "qingbaoyuanid", user, "neirong", text, "luyin", ReportTest.upload("2", "v.amr"));
        HandleListActivity todo = todo(text);
        // Gives every media source a 60000 ms duration, so playback is still running when the back
        // button is pressed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The second visit opens the same report after the first was closed mid-playback, so
        // playing again after a close is covered.
        for (int visit = 0; visit < 2; visit++) {
            HandleDetailActivity detail = open(todo);
            waitFor(() -> detail.findViewById(R.id.voice_layout).getVisibility() == View.VISIBLE);
            click(detail, R.id.voice_layout);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_voice_image_anim).getVisibility());
            back(todo, detail, R.id.btn_back);
        }
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainAndAnOfflineRefreshEnds() throws Exception {
        String text = "分页" + System.nanoTime();
        String user = ReportTest.uid(register(newPhone(), "secret1"));
        // Eleven pending reports plus eleven pushed through 7 to 100 give each list 11 matches,
        // one more than the first load.
        for (int i = 0; i < 11; i++) {
            ReportTest.report(user, text + "待");
            String id = ReportTest.report(user, text + "完");
            post(CHANGE, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "3", "zhuangtai", "7");
            post(CHANGE, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "7", "zhuangtai", "100");
        }
        MainActivity main = admin();
        click(main, R.id.mine_handle_list);
        loadMoreAfterAFailure(next(main, HandleListActivity.class), text + "待", Event.NET_HANDLE_LIST_SUCCESS, Event.NET_HANDLE_LIST_FAIL);
        click(main, R.id.mine_info_used);
        InfoUsedActivity done = next(main, InfoUsedActivity.class);
        loadMoreAfterAFailure(done, text + "完", Event.NET_MY_INFO_SUCCESS, Event.NET_MY_INFO_FAIL);

        // With no active network, the refresh must end without any request, so isRefreshing is
        // checked right away without waiting.
        shadowOf((ConnectivityManager) done.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) done.findViewById(R.id.swip_refresh_layout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    /** 11 rows match the text: a load-more while the server is down fails, and the next one brings the 11th. */
    private void loadMoreAfterAFailure(Activity screen, String text, Event ok, Event fail) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.my_listview);
        // Awaits the unfiltered first page, then the first page of the search; each await consumes
        // one event.
        await(ok);
        type(screen, R.id.et_search, text);
        click(screen, R.id.tv_close);
        await(ok);
        assertEquals(11, list.getAdapter().getCount());
        // A load-more is attempted at 10 rows while requests fail; its fail event must arrive, and
        // the retry afterwards must still bring row 11.
        serverDown(() -> {
            ReportTest.loadMore(list, 10);
            await(fail);
        });
        ReportTest.loadMore(list, 11);
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app pointed at a closed port, as when the server can't be reached. */
    static void serverDown(Step step) throws Exception {
        // The port is remembered, and binding port 0 then closing it yields a local port that
        // refuses connections.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            step.run();
        } finally {
            // Restored in finally, so a failing step cannot leave later requests pointed at the
            // closed port.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void processedListOpensTheDetail() throws Exception {
        String text = "已处理" + System.nanoTime();
        String id = newReport(text)[1];
        // Three changes, 3 to 4, 4 to 7 with doing, and 7 to 100 with neirong, leave a processed
        // report with feedback.
        post(CHANGE, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "3", "zhuangtai", "4");
        post(CHANGE, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "4", "zhuangtai", "7", "doing", "1");
        post(CHANGE, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "7", "zhuangtai", "100", "neirong", "已反馈");
        MainActivity main = admin();
        // The admin's main screen shows the processed-list entry.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_info_used).getVisibility());
        click(main, R.id.mine_info_used);
        InfoUsedActivity done = next(main, InfoUsedActivity.class);
        ListView list = (ListView) done.findViewById(R.id.my_listview);
        search(done, text);
        assertEquals("100", item(list).zhuangtai);
        list.performItemClick(null, 0, 0);
        InfoUsedDetailActivity detail = next(done, InfoUsedDetailActivity.class);
        waitFor(() -> text.equals(text(detail, R.id.info_content)));
        ListView steps = (ListView) detail.findViewById(R.id.my_listview);
        // The detail lists three steps, and the third (index 2) shows the neirong sent with the
        // change to 100.
        assertEquals(3, steps.getAdapter().getCount());
        assertEquals("已反馈", row(steps, 2, R.id.text2));
    }

    /** An informant of area 1 reports the text; returns the informant's and the report's ids. */
    private static String[] newReport(String text) throws Exception {
        String user = ReportTest.uid(register(newPhone(), "secret1"));
        return new String[]{user, ReportTest.report(user, text)};
    }

    private static MainActivity admin() {
        // Logs in with the admin account through AppTestBase.login, which leaves the login screen
        // started.
        return login("13900000001", "admin123");
    }

    /** The admin's to-do list, searched for the report's text. */
    private static HandleListActivity todo(String text) {
        MainActivity main = admin();
        click(main, R.id.mine_handle_list);
        HandleListActivity todo = next(main, HandleListActivity.class);
        search(todo, text);
        return todo;
    }

    /** Searches the list for the report's text (after the first page came). */
    private static void search(Activity screen, String text) {
        ListView list = (ListView) screen.findViewById(R.id.my_listview);
        // Waits for the unfiltered first page before searching, so that page cannot arrive late
        // and replace the search result.
        waitFor(() -> list.getAdapter().getCount() > 1);
        type(screen, R.id.et_search, text);
        click(screen, R.id.tv_close);
        // A single match shows as 2 adapter items, with the report's text first.
        waitFor(() -> list.getAdapter().getCount() == 2 && text.equals(item(list).neirong));
    }

    private static MyUploadModel item(ListView list) {
        // Both lists hold MyUploadModel items; row 0 is the one searched for.
        return (MyUploadModel) list.getAdapter().getItem(0);
    }

    private static JSONObject detailOf(String id) throws Exception {
        return post("api/qingbaochakan.html", "id", id).getJSONObject("data");
    }

    /**
     * Intent of the detail last opened; back() passes it to receiveResult so the list can match
     * the result to its request.
     */
    private Intent opened;

    private HandleDetailActivity open(HandleListActivity todo) {
        ((ListView) todo.findViewById(R.id.my_listview)).performItemClick(null, 0, 0);
        // The list starts the detail for a result; the intent is taken from the shadow and
        // launched explicitly.
        opened = ReportTest.startedForResult(todo);
        return launch(HandleDetailActivity.class, opened);
    }

    /** Taps the view that closes the detail (submit: once handled) and hands its result to the list. */
    private void back(HandleListActivity todo, HandleDetailActivity detail, int id) {
        click(detail, id);
        waitFor(detail::isFinishing);
        // The finished detail's result code and intent are handed to the list through the shadow,
        // and idling the looper lets the list's result handling run before the row is checked.
        shadowOf(todo).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
