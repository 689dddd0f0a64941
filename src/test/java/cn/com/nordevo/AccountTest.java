/*
 * Drives the account screens end to end, typing into views, clicking, and waiting for toasts or
 * the next started activity, against the BackendServer that AppTestBase starts. The tests cover
 * informant and guest login, the login checks, registration with its code countdown and single
 * location upload, forgotten and changed passwords, and binding then changing a phone number. The
 * helpers chain screens. go() advances with next() and then stops the screen left behind.
 * informant() registers a user and then stops every Activity still on the EventBus. sendCode(),
 * setLocation() and locationsSent() feed values to the server and read them back. Each test takes
 * fresh numbers from newPhone(), so tests never share accounts on the shared server.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.nordevo.activity.BindTelActivity;
import cn.com.nordevo.activity.ChangePwdActivity;
import cn.com.nordevo.activity.ChangeTelActivity;
import cn.com.nordevo.activity.ForgetPwdActivity;
import cn.com.nordevo.activity.LoginActivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.RegisterActivity;
import cn.com.nordevo.activity.ScoreSortActivity;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.utils.SPUtil;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, guest entry, the register screen's rules, forgotten and changed password, the phone number. */
public class AccountTest extends AppTestBase {

    @Test
    public void informantLogsInThroughLoginScreen() {
        String tel = newPhone();
        informant(tel, "secret1");
        MainActivity main = signIn(tel, "secret1");
        // An informant is stored with user mode 0 both in shared settings and in
        // MyApplication.userMode, and the handling-list row stays hidden.
        assertEquals("0", SPUtil.getSharedSettingMode(main, "app_user_mode", ""));
        assertEquals(0, MyApplication.userMode);
        assertEquals(View.GONE, main.findViewById(R.id.mine_handle_list).getVisibility());
    }

    @Test
    public void loginChecksShowTheirMessages() {
        LoginActivity login = launch(LoginActivity.class);
        // Each row is phone, password and expected toast: empty phone, too-short number, empty
        // password, then a wrong password for the number AdminTest uses as admin.
        String[][] cases = {{"", "x", "请输入手机号"}, {"1390000", "x", "请输入正确手机号"},
                {"13900000001", "", "密码不能为空"}, {"13900000001", "wrong12", "手机号或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.login_phone, c[0]);
            type(login, R.id.login_pwd, c[1]);
            click(login, R.id.btn_login);
            waitForToast(c[2]);
        }
        // None of the four cases may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestRunsUnderCustomId() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_guest);
        MainActivity main = go(login, MainActivity.class);
        // Guest mode is marked by "iscustom" set to "1" and userMode 1.
        assertEquals("1", SPUtil.getSharedSettingMode(main, "iscustom", ""));
        assertEquals(1, MyApplication.userMode);
        click(main, R.id.mine_score_sort);
        ScoreSortActivity sort = go(main, ScoreSortActivity.class);
        // The server ranks the user whose id is sent; a wrong id gives "排名：暂无".
        waitFor(() -> text(sort, R.id.ziji).contains("排名：第"));
    }

    @Test
    public void registerCodeLockAreaAndLocationOnce() {
        String tel = newPhone();
        // Latitude shifts per run by less than 0.1 degrees, so this run's "lat,lng" string differs
        // from earlier records on the same server; e.g. a remainder of 250000 gives 30 + 0.025 =
        // 30.025.
        String where = setLocation(30 + (System.nanoTime() % 1000000) / 1e7, 120.5);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, tel);
        click(login, R.id.login_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The register screen uploads its location on its own, and exactly one record is required
        // before any code is requested.
        waitFor(() -> locationsSent(where) == 1);
        View get = reg.findViewById(R.id.register_get_code);
        sendCode(reg, tel);
        // The assertions fix the countdown at 120 seconds: after 118 the button reads 1s or 2s and
        // is still locked, and two more seconds restore the retry text and clickability.
        ShadowLooper.idleMainLooper(118, TimeUnit.SECONDS);
        assertTrue(text(reg, R.id.register_get_code).matches("[12]s"));
        assertFalse(get.isClickable());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("重新获取", text(reg, R.id.register_get_code));
        assertTrue(get.isClickable());

        type(reg, R.id.register_pwd, "secret1");
        type(reg, R.id.register_pwd_again, "secret1");
        click(reg, R.id.btn_login);
        // With code and passwords filled but no area chosen, submit is refused with a toast.
        waitForToast("请选择地区");

        // The location SDK keeps sending fixes; only the first is uploaded.
        String later = setLocation(31.5, 121.5);
        // Registers the screen as a listener again, so it receives a second fix.
        TencentLocationManager.getInstance(reg).requestLocationUpdates(TencentLocationRequest.create(), reg);
        ShadowLooper.idleMainLooper();
        // sendCode waits for a server round trip, so an upload of the later fix would have had
        // time to arrive before the counts are read.
        sendCode(reg, tel);
        assertEquals(1, locationsSent(where));
        assertEquals(0, locationsSent(later));
    }

    @Test
    public void forgottenPasswordIsReset() {
        String tel = newPhone();
        informant(tel, "secret1");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, tel);
        click(login, R.id.login_forget);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        // The forget screen is expected to take over the number typed on the login screen.
        assertEquals(tel, text(forget, R.id.register_tell_number));
        sendCode(forget, tel);
        type(forget, R.id.register_pwd, "secret2");
        type(forget, R.id.register_pwd_again, "secret3");
        click(forget, R.id.btn_login);
        // Mismatched repeats are refused with a toast and the screen stays open; after the repeat
        // is corrected, the screen finishes on success.
        waitForToast("两次输入的密码不一致，请重新输入");
        type(forget, R.id.register_pwd_again, "secret2");
        click(forget, R.id.btn_login);
        waitFor(forget::isFinishing);

        // The login screen launched earlier is still open with the number typed, so only the new
        // password is entered.
        type(login, R.id.login_pwd, "secret2");
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
    }

    @Test
    public void passwordChangeChecksOldPassword() {
        String tel = newPhone();
        MainActivity main = register(tel, "secret1");
        click(main, R.id.mine_change_pwd);
        ChangePwdActivity change = go(main, ChangePwdActivity.class);
        type(change, R.id.register_orginpwd, "secret9");
        type(change, R.id.register_pwd, "secret2");
        type(change, R.id.register_pwd_again, "secret2");
        click(change, R.id.btn_login);
        waitForToast("原密码输入错误");
        type(change, R.id.register_orginpwd, "secret1");
        click(change, R.id.btn_login);
        waitForToast("修改成功");
        // The screen is already finishing by the time the success toast shows.
        assertTrue(change.isFinishing());
        signIn(tel, "secret2");
    }

    @Test
    public void guestBindsPhoneThenChangesIt() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_guest);
        MainActivity main = go(login, MainActivity.class);
        String first = newPhone(), second = newPhone();
        // A guest has no phone yet, so the bind wording appears and the password fields are shown
        // for setting one.
        ChangeTelActivity bind = openChangeTel(main, "绑定手机号", "您还未绑定手机号，建议您绑定");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.register_pwd).getVisibility());
        type(bind, R.id.register_tell_number, first);
        sendCode(bind, first);
        type(bind, R.id.register_pwd, "secret1");
        type(bind, R.id.register_pwd_again, "secret1");
        click(bind, R.id.btn_login);
        waitForToast("修改成功，下次登录请用新手机号登录");
        assertTrue(bind.isFinishing());

        main = signIn(first, "secret1");
        ChangeTelActivity change = openChangeTel(main, "更换手机号", "您的手机号：" + first);
        // With a phone already bound, the password row is hidden and only number and code are
        // sent; the old password must keep working with the new number.
        assertEquals(View.GONE, change.findViewById(R.id.register_pwd).getVisibility());
        type(change, R.id.register_tell_number, second);
        sendCode(change, second);
        click(change, R.id.btn_login);
        waitForToast("修改成功，下次登录请用新手机号登录");
        signIn(second, "secret1");
    }

    /** From the main screen's phone row: BindTelActivity with its wording, then ChangeTelActivity. */
    private static ChangeTelActivity openChangeTel(MainActivity main, String title, String msg) {
        click(main, R.id.mine_bind_tel);
        BindTelActivity bindTel = go(main, BindTelActivity.class);
        assertEquals(title, text(bindTel, R.id.tv_head_title));
        assertEquals(msg, text(bindTel, R.id.msg));
        click(bindTel, R.id.btn_sure);
        ChangeTelActivity changeTel = go(bindTel, ChangeTelActivity.class);
        // Both screens must show the same title, which ties the change screen to the mode chosen
        // on the bind screen.
        assertEquals(title, text(changeTel, R.id.tv_head_title));
        return changeTel;
    }

    /** Registers an informant, then stops the screens left (Robolectric leaves them started, listening for events). */
    private static void informant(String tel, String pwd) {
        register(tel, pwd);
        try {
            // Reads EventBus's private subscriber map; each Activity among its keys gets onStop
            // called through the instrumentation.
            Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            // Iterates over a copy of the keys, because onStop may unregister and change the map
            // during the loop.
            for (Object s : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
                if (s instanceof Activity) InstrumentationRegistry.getInstrumentation().callActivityOnStop((Activity) s);
            }
        } catch (ReflectiveOperationException e) {
            // If the field cannot be read, the test fails instead of leaving the screens
            // listening.
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen and returns the main screen. */
    private static MainActivity signIn(String tel, String pwd) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, tel);
        type(login, R.id.login_pwd, pwd);
        click(login, R.id.btn_login);
        // Unlike AppTestBase.login, this also stops the login screen after the main screen starts.
        return go(login, MainActivity.class);
    }

    /** next(), then stops the screen left behind (unless it finished), as Android does when a new screen covers it. */
    private static <T extends Activity> T go(Activity from, Class<T> cls) {
        T to = next(from, cls);
        // A finishing screen is left to launch(), which pauses, stops and destroys it on the next
        // launch.
        if (!from.isFinishing()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(from);
        }
        return to;
    }

    /** Asks for the SMS code on a screen with the code button and types it in once the button locks. */
    private static void sendCode(Activity a, String tel) {
        View get = a.findViewById(R.id.register_get_code);
        click(a, R.id.register_get_code);
        // The code exists on the server, and the button is locked, only after the request has gone
        // through, so both are awaited before typing.
        waitFor(() -> server.smsCode(tel) != null && !get.isClickable());
        type(a, R.id.register_code, server.smsCode(tel));
    }

    /** Sets Android's last GPS fix (the location stand-in hands it on); returns it as the app sends it. */
    private static String setLocation(double lat, double lng) {
        Context app = MyApplication.getContext();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Robolectric's LocationManager shadow holds this as the last known GPS fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Plain double concatenation, e.g. 31.5 and 121.5 give "31.5,121.5"; locationsSent
        // compares against this exact text.
        return lat + "," + lng;
    }

    /** How many locations the stand-in recorded with this "lat,lng" (it keeps them but offers no reader). */
    private static int locationsSent(String where) {
        try {
            // Reaches the server's private api field and then its locations list; each entry is a
            // map whose "location" value is compared as a string.
            Field f = server.getClass().getDeclaredField("api");
            f.setAccessible(true);
            Object api = f.get(server);
            Field l = api.getClass().getDeclaredField("locations");
            l.setAccessible(true);
            // The list is read under the api object's monitor, because requests reach the server
            // on other threads.
            synchronized (api) {
                int n = 0;
                for (Object o : (List<?>) l.get(api)) {
                    if (where.equals(String.valueOf(((Map<?, ?>) o).get("location")))) n++;
                }
                return n;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
