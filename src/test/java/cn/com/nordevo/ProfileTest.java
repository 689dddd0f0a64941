/*
 * Drives the profile screens end to end on Robolectric. Each test registers a fresh informant,
 * seeds server state through the presenters (reporting, adopting, binding a superior), opens a
 * screen from MainActivity and checks its list rows, dialogs and toasts. Network answers arrive
 * asynchronously through EventBus, so every helper acts and then polls with waitFor until the view
 * reaches the expected state. report must run before adopt, because adoption needs the id that
 * report reads back. The dialog helpers read ShadowDialog.getLatestDialog, so a stale dialog is
 * cleared with ShadowDialog.reset before a new one is opened.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.nordevo.activity.CenterDetailActivity;
import cn.com.nordevo.activity.CenterInfoActivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.ManageMyPeopleActivity;
import cn.com.nordevo.activity.OtherTagActivity;
import cn.com.nordevo.activity.ScoreCountActivity;
import cn.com.nordevo.activity.ScoreSortActivity;
import cn.com.nordevo.activity.TagActivity;
import cn.com.nordevo.activity.TagListActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.view.CustomDialog;
import cn.com.nordevo.view.MyListView;
import cn.com.nordevo.view.SearchViewE;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message center, ranking and points, tags, subordinates. */
public class ProfileTest extends AppTestBase {
    /** The admin of area 1 (backend-data.json), who gets the reports of informants registered there. */
    private static final String ADMIN = "9001";
    /** A report sent by the informant (as DraftDetailActivity sends it); returns its id. */
    private String report(Context c, String user, String text) {
        UploadPresenter up = new UploadPresenter(c);
        up.uploadInfo(user, "", "", "", text, null, null);
        // Waits for the upload event before listing; otherwise the list could be read before the
        // report exists on the server.
        await(Event.UPDATE_INFO_SUCCESS);
        // The upload only posts an event and returns no id, so the id is read back by listing this
        // user's reports filtered by the same text; the wait ends once getInfo fills uploadModel.
        up.getInfo(user, text, "1", "10", "");
        waitFor(() -> up.uploadModel != null);
        // Takes the first match, so each report text should be unique for its user within a test.
        return up.uploadModel.get(0).id;
    }

    /** The admin opens the report (3 to 4) and adopts it (5) with a note, as HandleDetailActivity does. */
    private void adopt(Context c, String id, String push) {
        UploadPresenter up = new UploadPresenter(c);
        // Moves the report from state 3 to 4 and waits for that event first, because the second
        // call expects the report already in state 4.
        up.changeStatus2(ADMIN, id, "3", "4", "", "");
        await(Event.NET_HANDLE_SUCCESS2);
        // The note 属实 is what the message detail later shows as 处理意见.
        up.changeStatus(ADMIN, id, "4", "5", push, "属实", "", "1");
        await(Event.NET_HANDLE_SUCCESS);
    }

    private static String userId(Context c) {
        // Returns the user id stored at login, or an empty string if none is stored.
        return SPUtil.getSharedSettingMode(c, "userId", "");
    }

    /** Row i of the list once the screen has laid it out. */
    private static View row(ListView list, int i) {
        // A row exists only after the layout pass, and only once the adapter has more than i items
        // besides the footer and more than i child views; getChildAt counts visible children, so i
        // matches the position only while the list is scrolled to the top.
        waitFor(() -> !list.isLayoutRequested() && list.getCount() - list.getFooterViewsCount() > i
                && list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** The app's own dialog (not the loading one), once it shows. */
    private static Dialog customDialog() {
        // The loading dialog can be the latest one, so the wait checks both the CustomDialog type
        // and isShowing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Picks row i of the dialog's list and confirms. */
    private static void choose(int i) {
        Dialog d = customDialog();
        // Ticks the row's checkbox rather than clicking the row, then presses the positive button.
        row((ListView) d.findViewById(R.id.listView1), i).findViewById(R.id.cb_check).performClick();
        d.findViewById(R.id.dialog_positive).performClick();
    }

    /** Long-presses row i and picks the context menu entry with this title. */
    private static void menu(ListView list, int i, String title) {
        // Cleared first so the wait below cannot match an AlertDialog left over from an earlier
        // step.
        ShadowDialog.reset();
        row(list, i).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int k = 0; k < items.getCount(); k++) {
            // Titles are compared with equals on each item's toString, so they must match exactly.
            if (title.equals(items.getItemAtPosition(k).toString())) {
                // Clicks through getChildAt(k), which treats menu item k as the k-th visible
                // child.
                items.performItemClick(items.getChildAt(k), k, k);
                return;
            }
        }
        // An absent entry fails the test instead of silently doing nothing.
        throw new AssertionError("no menu entry " + title);
    }

    /** Searches for the text in the screen's search box. */
    private static void search(Activity a, String text) {
        SearchViewE box = (SearchViewE) a.findViewById(R.id.upload_edittext);
        box.getEtSearch().setText(text);
        // Clicking the close view is what runs the search on the text set just above.
        box.getTvClose().performClick();
    }

    /** Whether the row's avatar is a loaded picture, not the default one (48 px high). */
    private static boolean picture(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable();
        // A drawable that is not a BitmapDrawable also counts as no picture; a bitmap of any
        // height other than 48 counts as loaded.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() != 48;
    }

    @Test
    public void messageCenterShowsThePushedResultAndMarksItRead() {
        MainActivity main = register(newPhone(), "secret1");
        // Adopting right after registering leaves exactly one message for this new user, so the
        // result is row 0.
        adopt(main, report(main, userId(main), "路口红绿灯损坏"), "1");
        click(main, R.id.mine_center_info);
        CenterInfoActivity center = next(main, CenterInfoActivity.class);
        ListView list = (ListView) center.findViewById(R.id.my_listview);
        View row = row(list, 0);
        assertEquals("未读", text(row, R.id.tv_state));
        assertEquals("您上报的信息处理结果：采用", text(row, R.id.tv_title));
        // Opening the message is what marks it read on the server.
        list.performItemClick(row, 0, 0);
        CenterDetailActivity detail = next(center, CenterDetailActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.info_title).equals("您上报的信息处理结果：采用"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.info_content).contains("处理意见：属实。获得积分：10.00。"));
        // opened once, the server lists it as read
        click(main, R.id.mine_center_info);
        // A freshly started CenterInfoActivity fetches the list again, so the state shown comes
        // from the server.
        ListView again = (ListView) next(main, CenterInfoActivity.class).findViewById(R.id.my_listview);
        assertEquals("已读", text(row(again, 0), R.id.tv_state));
    }

    @Test
    public void rankingAndPointsShowTheAdoptedReport() {
        MainActivity main = register(newPhone(), "secret1");
        String user = userId(main);
        // Two reports, only the second one adopted: the user ends with 10.00 points and one report
        // without points.
        report(main, user, "未处理的信息");
        adopt(main, report(main, user, "被采用的信息"), "0");
        click(main, R.id.mine_score_sort);
        ScoreSortActivity sort = next(main, ScoreSortActivity.class);
        waitFor(() -> text(sort.getWindow().getDecorView(), R.id.ziji).startsWith("我的积分：10.00  排名：第"));
        View first = row((ListView) sort.findViewById(R.id.my_listview), 0);
        assertEquals("第1名", text(first, R.id.sort));
        // Other users from earlier tests may rank higher, so the top score is only bounded below
        // by this user's 10.
        assertTrue(Double.parseDouble(text(first, R.id.score)) >= 10);
        // the avatar stays when the same rows are shown again
        waitFor(() -> picture(first));
        // Re-posting the success event makes the screen rebind the same rows; the avatar must
        // survive that rebind.
        EventBus.getDefault().post(Event.NET_SCORE_SORT_SUCCESS);
        assertTrue(picture(row((ListView) sort.findViewById(R.id.my_listview), 0)));

        click(main, R.id.mine_score_count);
        ScoreCountActivity count = next(main, ScoreCountActivity.class);
        ListView list = (ListView) count.findViewById(R.id.my_listview);
        // Newest first: the adopted report was sent last, so it is row 0 with 10.00, and the
        // unadopted one is row 1.
        assertEquals("被采用的信息", text(row(list, 0), R.id.tv_title));
        assertEquals("积分：10.00", text(row(list, 0), R.id.tv_score));
        assertEquals("未处理，无积分", text(row(list, 1), R.id.tv_score));
        search(count, "未处理");
        // A count of 2 is the single matching row plus the footer.
        waitFor(() -> list.getCount() == 2 && "未处理的信息".equals(text(row(list, 0), R.id.tv_title)));
        // offline, a load-more ends at once
        shadowOf((ConnectivityManager) count.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((MyListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, list.findViewById(R.id.load_layout).getVisibility());
    }

    @Test
    public void tagsBindFromTheListAndTheDialogAndUnbind() {
        MainActivity main = register(newPhone(), "secret1");
        click(main, R.id.mine_tag_list);
        TagListActivity all = next(main, TagListActivity.class);
        ListView list = (ListView) all.findViewById(R.id.my_listview);
        // The third row is read before the second page is requested.
        View third = row(list, 2);
        assertEquals("调解员", text(third, R.id.tv_msg));
        // load-more asks for the next page, which has no more tags
        await(Event.NET_TAG_LIST_SUCCESS);
        ((MyListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(Event.NET_TAG_LIST_SUCCESS);
        // The count includes the footer view and stays the same, because the next page adds no
        // tags.
        assertEquals(5, list.getCount());
        list.performItemClick(third, 2, 2);
        // a search that finds nothing leaves nothing to bind
        search(all, "没有的标签");
        // A count of 1 is the footer alone.
        waitFor(() -> list.getCount() == 1);
        click(all, R.id.btn_right);
        search(all, "调解");
        waitFor(() -> list.getCount() == 2 && "调解员".equals(text(row(list, 0), R.id.tv_msg)));
        // Selects 调解员 from the filtered list; the confirm below then binds it and closes the
        // screen.
        list.performItemClick(row(list, 0), 0, 0);
        click(all, R.id.btn_right);
        waitFor(all::isFinishing);

        click(main, R.id.mine_tag);
        TagActivity mine = next(main, TagActivity.class);
        ViewGroup tags = (ViewGroup) mine.findViewById(R.id.relativeLayout1);
        // Each bound tag appears as a chip whose text carries the suffix "  ×".
        waitFor(() -> tags.getChildCount() == 1);
        assertEquals("调解员  ×", ((TextView) tags.getChildAt(0)).getText().toString());
        // Cleared so that choose waits for the tag dialog and not for an older one.
        ShadowDialog.reset();
        click(mine, R.id.add_tag);
        // Row 0 of the tag dialog is 网格员, which is added as the second chip.
        choose(0);
        waitFor(() -> tags.getChildCount() == 2);
        assertEquals("网格员  ×", ((TextView) tags.getChildAt(1)).getText().toString());

        // Clicking a chip asks for confirmation to unbind that tag.
        tags.getChildAt(0).performClick();
        Dialog confirm = customDialog();
        assertEquals("确定解绑标签：调解员", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
        confirm.findViewById(R.id.dialog_positive).performClick();
        waitForToast("解绑成功");
        click(main, R.id.mine_tag);
        ViewGroup saved = (ViewGroup) next(main, TagActivity.class).findViewById(R.id.relativeLayout1);
        // Reopening the screen reloads from the server, so only 网格员 remains.
        waitFor(() -> saved.getChildCount() == 1 && "网格员  ×".equals(((TextView) saved.getChildAt(0)).getText().toString()));
    }

    @Test
    public void subordinatesGetRemarkAndTagsAndAreUnbound() {
        String tel = newPhone();
        // The subordinate is registered first; registering main second leaves main as the
        // logged-in user.
        String sub = userId(register(tel, "secret1"));
        MainActivity main = register(newPhone(), "secret1");
        // Links the subordinate to main as its superior, so it becomes main's only listed
        // subordinate.
        new UserPresenter(main).bindShangXian(sub, userId(main));
        await(Event.NET_BIND_SHANGXIAN);
        click(main, R.id.mine_my_people);
        ManageMyPeopleActivity people = next(main, ManageMyPeopleActivity.class);
        ListView list = (ListView) people.findViewById(R.id.my_listview);
        assertEquals("手机号：" + tel, text(row(list, 0), R.id.tv_usertel));

        menu(list, 0, "设置备注名");
        Dialog remark = customDialog();
        // The remark field is the first child of the dialog's content area.
        EditText name = (EditText) ((ViewGroup) remark.findViewById(R.id.dialog_content)).getChildAt(0);
        name.setText("  ");
        remark.findViewById(R.id.dialog_positive).performClick();
        waitForToast("备注名不能为空格");
        // A remark of spaces only is refused and the dialog stays open for another try.
        assertTrue(remark.isShowing());
        name.setText("老王");
        remark.findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> "老王".equals(text(row(list, 0), R.id.tv_username)));
        // the search finds subordinates by remark
        search(people, "老李");
        // No subordinate has the remark 老李, so only the footer remains.
        waitFor(() -> list.getCount() == list.getFooterViewsCount());
        search(people, "老王");
        waitFor(() -> list.getCount() > list.getFooterViewsCount());

        menu(list, 0, "设置标签");
        OtherTagActivity other = next(people, OtherTagActivity.class);
        ViewGroup chips = (ViewGroup) other.findViewById(R.id.relativeLayout1);
        ShadowDialog.reset();
        click(other, R.id.add_tag);
        // Row 1 of the tag dialog is the tag later shown as 骨干信息员.
        choose(1);
        waitFor(() -> chips.getChildCount() == 1);

        // opened again, the list shows the server's remark and tag
        click(main, R.id.mine_my_people);
        ManageMyPeopleActivity again = next(main, ManageMyPeopleActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.my_listview);
        // A new screen reloads the list, so the remark and the tag shown here come from the
        // server.
        assertEquals("老王", text(row(list2, 0), R.id.tv_username));
        assertEquals("标签：骨干信息员", text(row(list2, 0), R.id.tv_usertag));
        menu(list2, 0, "设置标签");
        ViewGroup saved = (ViewGroup) next(again, OtherTagActivity.class).findViewById(R.id.relativeLayout1);
        assertEquals("骨干信息员  ×", ((TextView) saved.getChildAt(0)).getText().toString());

        menu(list2, 0, "取消关联");
        waitForToast("解除成功");
        // After unbinding, the list holds only its footer.
        waitFor(() -> list2.getCount() == list2.getFooterViewsCount());
    }
}
