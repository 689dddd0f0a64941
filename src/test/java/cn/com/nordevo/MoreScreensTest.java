/*
 * Drives the About screen, the notice screen that sits in front of report uploads, and the tag
 * wheel picker through the running app. The notice test advances the main looper's clock to show
 * two things: the confirm button ignores taps until 30 s have passed, and confirming then opens
 * the upload screen and is remembered, so the report tab skips the notice afterwards. The picker
 * tests open PickerActivity1 from the mine tab through picker and read back the result code and
 * extras that each exit path sets. tap sends raw touch events, so the view's clickable flag
 * decides whether its listener runs.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nordevo.activity.AboutActivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.RemindActivity;
import cn.com.nordevo.activity.UploadActivity;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.view.pickview.PickerActivity1;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, the notice and its 30 s lock, and the tag wheel picker. */
public class MoreScreensTest extends AppTestBase {

    @Test
    public void aboutAndTheNoticeLockedFor30Seconds() {
        MainActivity main = login("13900000001", "admin123");
        click(main, R.id.tab_mine);
        click(main, R.id.mine_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_head_title)).getText().toString());
        // the notice: its button unlocks after 30 s and is then remembered
        click(main, R.id.tab_report);
        RemindActivity remind = next(main, RemindActivity.class);
        TextView sure = (TextView) remind.findViewById(R.id.btn_sure);
        // The button starts unclickable and is still so after 29 s. The tap below therefore starts
        // nothing, and the remembered flag stays false.
        assertFalse(sure.isClickable());
        // idleMainLooper with a duration advances the looper clock and runs the tasks due in that
        // span, which moves the unlock timer forward without real waiting.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        tap(sure);
        assertNull(shadowOf(remind).getNextStartedActivity());
        assertFalse(SPUtil.getSharedSettingMode(remind, "remind", false));
        // This last second brings the total to 30 s, when the button takes its confirm text and
        // accepts taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("我已了解", sure.getText().toString());
        tap(sure);
        assertEquals(UploadActivity.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(remind.isFinishing());
        // Once the confirmation is stored in the settings, the report tab goes straight from main
        // to UploadActivity.
        click(main, R.id.tab_report);
        assertEquals(UploadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerReturnsTheChosenTag() throws Exception {
        String tel = newPhone();
        String id = SPUtil.getSharedSettingMode(register(tel, "secret1"), "userId", "");
        // Tags 1 and 3 are bound to the new user through the backend API before it logs in, so
        // they are in place when the picker loads.
        post("api/yonghubiaoqianbangding.html", "yonghuid", id, "biaoqianid", "1");
        post("api/yonghubiaoqianbangding.html", "yonghuid", id, "biaoqianid", "3");
        PickerActivity1 picker = picker(login(tel, "secret1"));
        View wheel = picker.findViewById(R.id.id_first);
        // The wheel is treated as seven equal rows. For a 700 px wheel, step is 100, so the finger
        // goes down at y 300 and lifts at y 200: a one-row upward drag, which here selects the
        // entry whose value is 3.
        float step = wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 2 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 2 * step, 0));
        // Finishing with a selection returns RESULT_OK with the chosen label in KEY_1 and its id
        // in VALUE_1, then finishes the picker.
        click(picker, R.id.txt_finish);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("调解员", result.getStringExtra(PickerActivity1.KEY_1));
        assertEquals("3", result.getStringExtra(PickerActivity1.VALUE_1));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerCancelBackAndClearGiveTheirCodes() {
        MainActivity main = register(newPhone(), "secret1");
        PickerActivity1 picker = picker(main);
        // With no drag, finishing still returns RESULT_OK but with an empty label.
        click(picker, R.id.txt_finish);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra(PickerActivity1.KEY_1));
        picker = picker(main);
        // Cancel and the back key end with the same result code, which differs from RESULT_OK; the
        // clear button ends with a different code of its own.
        click(picker, R.id.txt_cancle);
        assertEquals(1 << 15, shadowOf(picker).getResultCode());
        picker = picker(main);
        // Only the down event of the back key is dispatched, and that alone ends the picker.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1 << 15, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        picker = picker(main);
        click(picker, R.id.bt_clear);
        assertEquals(1852, shadowOf(picker).getResultCode());
    }

    /**
     * The picker is reopened through the mine tab each time, because every exit path finishes the
     * previous instance.
     */
    private static PickerActivity1 picker(MainActivity main) {
        click(main, R.id.tab_mine);
        click(main, R.id.mine_tag_picker);
        return next(main, PickerActivity1.class);
    }

    /** A finger's tap: reaches the click listener only while the view is clickable. */
    private static void tap(View v) {
        // Down and up share a downTime and land on the same point 10 ms apart, which counts as a
        // tap rather than a long press. Idling the looper then runs the click that the view posts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
