/*
 * Exercises the informant's reporting flow on Robolectric: composing a report with photos, voice,
 * video, text and location in DraftDetailActivity, saving and reopening drafts, and browsing,
 * searching, paging, deleting and opening the user's own reports. The UI helpers stand in for the
 * device: they write image, audio and video files themselves and hand results back with
 * receiveResult. Server state is prepared and checked over HTTP with post, report, reports and
 * upload, so assertions compare the screen with what the server lists for the user. Several
 * helpers depend on Robolectric's queue of started activities and on the latest dialog; that is
 * why ShadowDialog.reset comes before each new dialog, and why startedForResult takes the intent
 * off both queues.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import cn.com.nordevo.activity.*;
import cn.com.nordevo.adapter.MyUploadAdapter;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.database.Dao;
import cn.com.nordevo.utils.ImagePickUtils;
import cn.com.nordevo.utils.SPUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** As an informant: a new report, drafts, my reports and the report detail. */
public class ReportTest extends AppTestBase {

    @Test
    public void newReportWithPicturesVoiceVideoTextAndLocationIsSent() throws Exception {
        MainActivity main = register(newPhone(), "secret1");
        click(main, R.id.tab_report);
        RemindActivity remind = next(main, RemindActivity.class);
        // Runs the notice screen's delayed main-looper tasks for 31 s before it is accepted.
        idle(31000);
        click(remind, R.id.btn_sure);
        UploadActivity upload = next(remind, UploadActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        // The GPS fix is set before DraftDetailActivity is created, so the draft records
        // 30.5,114.25 as checked at the end of the test.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(fix.getProvider(), fix);
        DraftDetailActivity draft = next(upload, DraftDetailActivity.class);

        cameraPicture(draft, R.id.hlistview_image);
        // Option 1 of the picker dialog is the gallery; its intent is answered with the file URI a
        // few lines below.
        pickImage(draft, R.id.hlistview_image, 1);
        String picked = draft.getCacheDir() + "/gallery.jpg";
        writeImage(picked);
        shadowOf(draft).receiveResult(startedForResult(draft), Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + picked)));
        // Three entries are the camera photo, the gallery photo and the trailing add cell that
        // pickImage taps.
        waitFor(() -> ((AdapterView<?>) draft.findViewById(R.id.hlistview_image)).getAdapter().getCount() == 3);

        // Robolectric's recorder writes nothing: the test writes the file it would have made
        click(draft, R.id.iv_record);
        PopupWindow recorder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The 2048 zero bytes go to the recorder's own filePath, so the draft finds a file when
        // recording stops.
        write(field(recorder, "filePath"), new byte[2048]);
        // 4000 ms of looper time gives the 4" length checked after stop.
        idle(4000);
        recorder.getContentView().findViewById(R.id.btn_record_stop).performClick();
        assertEquals("4\"", text(draft, R.id.chat_tv_voice_len));
        playVoice(draft);

        // The player must play exactly the file that was recorded.
        assertEquals(recordVideo(draft), playVideo(draft));

        type(draft, R.id.et_content, "路口有人打架");
        send(draft);
        // A sent report leaves no stored draft for the user.
        assertEquals(0, Dao.getInstance(draft).allInfo(uid(main)).size());
        JSONObject report = reports(uid(main)).getJSONObject(0);
        assertEquals("路口有人打架", report.getString("neirong"));
        // Two pictures, since the add cell is not uploaded, and one voice file.
        assertEquals(2, report.getJSONArray("imgchakan").size());
        assertEquals(1, report.getJSONArray("luyinchakan").size());
        assertTrue(report.getString("shipinchakan").startsWith("http://"));
        assertEquals("30.5,114.25", field(draft, "zuobiao"));

        click(main, R.id.tab_report); // the notice is shown only until accepted
        next(main, UploadActivity.class);
    }

    @Test
    public void emptyReportIsRefusedAndAVideoAloneIsEnough() throws Exception {
        MainActivity main = register(newPhone(), "secret1");
        DraftDetailActivity draft = newDraft(main);
        // Saving a draft with nothing in it is refused.
        click(draft, R.id.save);
        waitForToast("内容不能全为空哦");
        // a device without Wi-Fi has no Wi-Fi network info
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With no Wi-Fi the send asks for confirmation first, and confirmSend accepts it.
        confirmSend(draft);
        waitForToast("上传内容不能全为空");
        recordVideo(draft);
        // Deleting the video hides its view, and the send below is refused again because the draft
        // is empty once more.
        click(draft, R.id.delete);
        assertEquals(View.GONE, draft.findViewById(R.id.rl_video).getVisibility());
        confirmSend(draft);
        waitForToast("上传内容不能全为空");
        recordVideo(draft);
        send(draft);
        JSONObject report = reports(uid(main)).getJSONObject(0);
        // A video alone is enough; the text goes to the server empty.
        assertEquals("", report.getString("neirong"));
        assertTrue(report.getString("shipinchakan").startsWith("http://"));
    }

    @Test
    public void failedUploadsEndTheLoadingView() throws Exception {
        DraftDetailActivity draft = newDraft(register(newPhone(), "secret1"));
        cameraPicture(draft, R.id.hlistview_image);
        // The block runs under AdminTest.serverDown; the failure toasts asserted inside it show
        // each upload failing.
        AdminTest.serverDown(() -> {
            confirmSend(draft);
            waitForToast("网络连接失败，请稍后重试");
            // A failed upload must dismiss the loading dialog, otherwise the screen would stay
            // blocked.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(draft, R.id.record);
            // Result code 102 with a path is the answer CameraActivity gives, so the draft tries
            // to upload that video and fails to get its token.
            shadowOf(draft).receiveResult(startedForResult(draft), 102, new Intent().putExtra("path", "v.mp4"));
            waitForToast("获取token失败");
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void draftIsSavedListedEditedSentAndDeleted() throws Exception {
        MainActivity main = register(newPhone(), "secret1");
        // A draft closed with back and nothing entered is not stored, as the single list entry
        // below shows.
        newDraft(main).onBackPressed();
        DraftDetailActivity draft = newDraft(main);
        cameraPicture(draft, R.id.hlistview_image);
        type(draft, R.id.et_content, "草稿一");
        click(draft, R.id.save);
        waitForToast("已更新");

        click(main, R.id.mine_draft);
        // The controller is kept so pause().resume() can make the draft list reload later.
        ActivityController<DraftActivity> drafts = Robolectric.buildActivity(DraftActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = (ListView) drafts.get().findViewById(R.id.my_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("草稿一", row(list, 0, R.id.tv_title));
        // A null view is passed because only the position is needed.
        list.performItemClick(null, 0, 0);
        draft = next(drafts.get(), DraftDetailActivity.class);
        assertEquals("草稿一", text(draft, R.id.et_content));
        // Two entries: the one saved picture and the add cell.
        assertEquals(2, ((AdapterView<?>) draft.findViewById(R.id.hlistview_image)).getAdapter().getCount());
        type(draft, R.id.et_content, "草稿二");
        click(draft, R.id.save);
        drafts.pause().resume();
        // Still one entry after editing, so saving an opened draft updates it rather than adding
        // another.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("草稿二", row(list, 0, R.id.tv_title));

        list.performItemClick(null, 0, 0);
        send(next(drafts.get(), DraftDetailActivity.class));
        drafts.pause().resume();
        // Sending an opened draft removes it from the list.
        assertEquals(0, list.getAdapter().getCount());
        JSONObject report = reports(uid(main)).getJSONObject(0);
        assertEquals("草稿二", report.getString("neirong"));
        assertEquals(1, report.getJSONArray("imgchakan").size());

        draft = newDraft(main);
        type(draft, R.id.et_content, "草稿三");
        click(draft, R.id.save);
        drafts.pause().resume();
        list.performItemClick(null, 0, 0);
        draft = next(drafts.get(), DraftDetailActivity.class);
        // btn_right in an opened draft deletes it and closes the screen.
        click(draft, R.id.btn_right);
        assertTrue(draft.isFinishing());
        drafts.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void myReportsSearchRefreshLoadMoreHideAndOpen() throws Exception {
        MainActivity main = register(newPhone(), "secret1");
        String user = uid(main);
        for (int i = 1; i <= 11; i++) {
            // The first and oldest report has a distinct text so it can be found after paging and
            // searching.
            report(user, i == 1 ? "水管破裂" : "上报" + i);
        }
        MyUploadActivity mine = myReports(main);
        ListView list = (ListView) mine.findViewById(R.id.my_listview);
        // Newest first, so 上报11 is on top.
        assertEquals("上报11", row(list, 0, R.id.tv_msg));
        // Row 11 arrives only after a load-more; the wait ends at 11 rows plus the footer.
        loadMore(list, 11);
        assertEquals("水管破裂", row(list, 10, R.id.tv_msg));

        type(mine, R.id.et_search, "水管");
        click(mine, R.id.tv_close);
        // Two items are the single match plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("水管破裂", row(list, 0, R.id.tv_msg));
        type(mine, R.id.et_search, "");
        report(user, "新的上报");
        // The refresh listener is reached through SwipeRefreshLayout's private field, since the
        // test makes no swipe gesture.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(mine.findViewById(R.id.swip_refresh_layout))).onRefresh();
        // The refresh reloads the first page: ten rows plus the footer, with the report just added
        // on top.
        waitFor(() -> list.getAdapter().getCount() == 11 && "新的上报".equals(row(list, 0, R.id.tv_msg)));

        click(mine, R.id.btn_right);
        select(list, 0);
        select(list, 1);
        deleteSelected(mine);
        // 新的上报 and 上报11 were selected and deleted, so 上报10 leads and the server keeps 12 − 2 = 10
        // reports.
        assertEquals("上报10", row(list, 0, R.id.tv_msg));
        assertEquals(10, reports(user).size());

        list.performItemClick(list.getChildAt(0), 0, 0);
        next(mine, InfoUsedDetailActivity.class);
    }

    @Test
    public void editModeKeepsTheSelectionInStepWithTheBoxes() throws Exception {
        MainActivity main = register(newPhone(), "secret1");
        String user = uid(main);
        for (int i = 1; i <= 12; i++) {
            report(user, "上报" + i);
        }
        MyUploadActivity mine = myReports(main);
        ListView list = (ListView) mine.findViewById(R.id.my_listview);
        click(mine, R.id.btn_right);
        // a selection survives loading the next page; a hidden row leaves no box checked
        select(list, 0);
        scrollTo(list, 9);
        select(list, 9);
        loadMore(list, 12);
        // The selection made before the load-more is still shown as checked.
        assertTrue(checked(list, 9));
        deleteSelected(mine);
        assertEquals(10, reports(user).size());
        // Deleting 上报12 and 上报3 leaves 上报11 on top and 10 reports on the server.
        assertEquals("上报11", row(list, 0, R.id.tv_msg));
        click(mine, R.id.btn_right);
        // Entering edit mode again starts with every box unchecked.
        assertFalse(checked(list, 0));
        click(mine, R.id.btn_right);
        // Confirming with nothing selected only shows a toast.
        waitForToast("请至少选择一项");

        // back leaves edit mode before it closes the screen
        mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("编辑", text(mine, R.id.btn_right));
        assertFalse(mine.isFinishing());

        // a page added to an adapter without rows shows its boxes unchecked
        MyUploadAdapter fresh = new MyUploadAdapter(mine, null);
        fresh.addData(new ArrayList<>(Collections.singletonList((MyUploadModel) list.getAdapter().getItem(0))));
        assertFalse(((CheckBox) fresh.getView(0, null, list).findViewById(R.id.cb_check)).isChecked());
    }

    @Test
    public void reportDetailShowsPicturesVoiceVideoAndHandlingSteps() throws Exception {
        MainActivity main = register(newPhone(), "secret1");
        // Field 1 stores pictures and field 2 stores voice; each upload returns the stored file's
        // id.
        String pics = upload("1", "a.jpg") + "," + upload("1", "b.jpg"), voice = upload("2", "v.amr");
        // A token from Common/token and no name send the upload to the token endpoint, which
        // answers a hash.
        String video = upload(post("Common/token").getJSONObject("data").getString("token"), null);
        String id = post("api/qingbaotianjia.html", "qingbaoyuanid", uid(main),
                "neirong", "仓库着火", "img", pics, "luyin", voice, "shipin", video).getString("data");
        String change = "api/qingbaozhuangtaibiangeng.html";
        // Adopting needs two steps: from state 3 to 4, then from 4 to 5 with a note, a picture and
        // doing 1.
        post(change, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "3", "zhuangtai", "4");
        post(change, "adminid", "9001", "qingbaoid", id, "yuanzhuangtai", "4", "zhuangtai", "5",
                "neirong", "已派人处理", "img", upload("1", "c.jpg"), "doing", "1");

        MyUploadActivity mine = myReports(main);
        ListView rows = (ListView) mine.findViewById(R.id.my_listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        InfoUsedDetailActivity detail = next(mine, InfoUsedDetailActivity.class);
        waitFor(() -> "仓库着火".equals(text(detail, R.id.info_content)));

        AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.hlistview_image);
        // The detail view shows the two pictures and no add cell.
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 1, 1);
        ViewPager pager = (ViewPager) next(detail, ImageZoom2Activity.class).findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the second picture opens the zoom pager at index 1 of 2.
        assertEquals(1, pager.getCurrentItem());
        playVoice(detail);
        assertTrue(playVideo(detail).startsWith("http://203.0.113.10/uploads/"));

        ListView steps = (ListView) detail.findViewById(R.id.my_listview);
        // Two handling steps, of which the second is the adoption with its note and 10.00 points.
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("已派人处理", row(steps, 1, R.id.text2));
        assertEquals("积分：10.00", row(steps, 1, R.id.text3));
        ((AdapterView<?>) steps.getAdapter().getView(1, null, steps).findViewById(R.id.hlistview_image))
                .performItemClick(null, 0, 0);
        next(detail, ImageZoom2Activity.class);
    }

    /** Screens left started would take the next tests' events. */
    private static DraftDetailActivity newDraft(MainActivity main) {
        // With remind set, tab_report skips the notice and goes straight to UploadActivity.
        SPUtil.setSharedSettingMode(main, "remind", true);
        click(main, R.id.tab_report);
        return next(next(main, UploadActivity.class), DraftDetailActivity.class);
    }

    private static MyUploadActivity myReports(MainActivity main) {
        click(main, R.id.mine_my_upload);
        MyUploadActivity mine = next(main, MyUploadActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.my_listview);
        // More than one adapter item means at least one report row besides the footer, and
        // children mean the list has been laid out.
        waitFor(() -> list.getAdapter().getCount() > 1 && list.getChildCount() > 0);
        return mine;
    }

    static String uid(Context c) {
        return SPUtil.getSharedSettingMode(c, "userId", "");
    }

    static void idle(long ms) {
        // Runs main-looper tasks due within the given time; the time advanced is Robolectric's
        // clock, not the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The animation runs until the player completes. */
    private static void playVoice(Activity screen) {
        // A 2000 ms duration lets playback complete within the 3000 ms idle below, after which the
        // still icon is visible again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(screen, R.id.voice_layout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_voice_image_anim).getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_voice_image).getVisibility());
    }

    private static String playVideo(Activity screen) {
        click(screen, R.id.rl_first);
        VideoView player = (VideoView) screen.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        // The shadow records the path the VideoView was given, which the callers compare with the
        // recorded or uploaded file.
        return shadowOf(player).getVideoPath();
    }

    /** A photo from the camera app, into the path the picker chose. */
    static void cameraPicture(Activity screen, int list) throws IOException {
        // Option 0 of the picker is the camera.
        pickImage(screen, list, 0);
        Intent camera = startedForResult(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app would write the photo to the path the picker chose, so the test writes it
        // there before answering RESULT_OK with no data.
        writeImage(ImagePickUtils.getImagePath());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void pickImage(Activity screen, int list, int which) {
        ShadowDialog.reset();
        AdapterView<?> pictures = (AdapterView<?>) screen.findViewById(list);
        // The last item of the strip is the add cell that opens the picker.
        pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
        shadowOf((AlertDialog) dialog()).clickOnItem(which);
        // Idling lets the dialog click run, so the started intent is recorded before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started for a result (also taken off the started list, for next()). */
    static Intent startedForResult(Activity a) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // startActivityForResult is recorded in both queues; taking it off the plain queue too
        // keeps next() from returning this intent later.
        assertEquals(started, shadowOf(a).getNextStartedActivity());
        return started;
    }

    /** Records a video through CameraActivity and waits for its upload; returns its file. */
    private static String recordVideo(DraftDetailActivity draft) throws IOException {
        click(draft, R.id.record);
        Intent toCamera = startedForResult(draft);
        CameraActivity camera = launch(CameraActivity.class, toCamera);
        Intent capture = startedForResult(camera);
        // The capture intent names the output file, which the test writes itself because no camera
        // runs.
        String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        write(path, "video".getBytes());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // CameraActivity turns a successful capture into result code 102, which is passed on to
        // the draft unchanged.
        assertEquals(102, shadowOf(camera).getResultCode());
        shadowOf(draft).receiveResult(toCamera, 102, shadowOf(camera).getResultIntent());
        waitFor(() -> draft.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE);
        return path;
    }

    /** Taps send, which drops taps within a second of the last one, and accepts the no-Wi-Fi question. */
    private static void confirmSend(DraftDetailActivity draft) throws InterruptedException {
        // 1001 ms is one past the one-second window in which send ignores taps.
        Thread.sleep(1001);
        ShadowDialog.reset();
        click(draft, R.id.upload);
        // The positive button accepts the no-Wi-Fi question.
        dialog().findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(DraftDetailActivity draft) throws InterruptedException {
        confirmSend(draft);
        // Checking the message text skips the loading dialog; only the receipt dialog starts with
        // 您上报的信息已收到.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().startsWith("您上报的信息已收到"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Closing the receipt dialog also closes the draft screen.
        assertTrue(draft.isFinishing());
    }

    /** Scrolling to the footer asks for the next page. */
    static void loadMore(ListView list, int rows) {
        // count − 2 is the last report row before the footer, so selecting it brings the footer
        // into the laid-out range.
        scrollTo(list, list.getCount() - 2);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The expected count is rows + 1 for the footer.
        waitFor(() -> list.getAdapter().getCount() == rows + 1);
    }

    private static void scrollTo(ListView list, int position) {
        // Nothing draws in tests, so setSelection takes effect on the children only after the
        // explicit measure and layout below.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static void select(ListView list, int position) {
        // getChildAt counts visible children: if the first visible position is 3, position 9 is
        // child 6.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static boolean checked(ListView list, int position) {
        // A fresh row view from the adapter shows the checked state kept in the data, not in a
        // recycled view.
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.cb_check)).isChecked();
    }

    private static void deleteSelected(MyUploadActivity mine) {
        ShadowDialog.reset();
        click(mine, R.id.btn_right);
        dialog().findViewById(R.id.dialog_positive).performClick();
        waitForToast("删除成功");
    }

    static String row(ListView list, int position, int id) {
        // Building a fresh view also works for rows that are not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String field(Object o, String name) throws Exception {
        // Reads a private String field declared on the runtime class itself, not on a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(o);
    }

    private static void writeImage(String path) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 × 40 bitmap compressed to JPEG at quality 90 gives a valid image file.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        write(path, jpeg.toByteArray());
    }

    private static void write(String path, byte[] content) throws IOException {
        // Parent folders are created first, since cache paths such as the gallery one may not
        // exist yet.
        Files.createDirectories(Paths.get(path).getParent());
        Files.write(Paths.get(path), content);
    }

    private static JSONArray reports(String user) throws IOException {
        // The user's reports come back in the data array, newest first, as the tests' index 0
        // reads show.
        return post("api/qingbaoliebiao.html", "yonghuid", user, "fenyeshu", "100").getJSONArray("data");
    }

    static String report(String user, String text) throws IOException {
        // The new report's id comes back under data.
        return post("api/qingbaotianjia.html", "qingbaoyuanid", user, "neirong", text).getString("data");
    }

    /** A file into the stand-in's store (fenlei, name) or, with a token and no name, into Qiniu; returns its id. */
    static String upload(String field, String name) throws IOException {
        // nanoTime keeps the boundary distinct for each upload.
        String boundary = "b" + System.nanoTime();
        // With no name the file goes to the token upload endpoint; otherwise it goes to the app's
        // file store endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(name == null ? "http://upload-z1.qiniu.com/"
                : "http://203.0.113.10/v3/api/wenjianshangchuan.html").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Two parts: a field named token or fenlei, then a file part whose body is the literal
        // text content, named v.mp4 when no name is given.
        c.getOutputStream().write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + (name == null ? "token" : "fenlei")
                + "\"\r\n\r\n" + field + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + (name == null ? "v.mp4" : name) + "\"\r\n\r\ncontent\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        JSONObject answer = answer(c);
        // The token endpoint answers with a hash, the file store with data.id.
        return name == null ? answer.getString("hash") : answer.getJSONObject("data").getString("id");
    }

}
