/*
 * Runs the start-up flow through the inherited launch, type, click and next helpers. The second
 * test relies on its steps running in order, because its final splash check only holds after the
 * login has run.
 */
package cn.com.nordevo;

import cn.com.nordevo.activity.LoginActivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The splash screen opens login with no stored user, the main screen with one. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginWithoutUser() {
        next(launch(SplashActivity.class), LoginActivity.class);
    }

    @Test
    public void loginAsAdminReachesMainInAdminMode() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, "13900000001");
        type(login, R.id.login_pwd, "admin123");
        click(login, R.id.btn_login);
        next(login, MainActivity.class);
        assertEquals(2, cn.com.nordevo.application.MyApplication.userMode);
        // This runs after the login, so the user that login stored must send the splash straight
        // to the main screen.
        next(launch(SplashActivity.class), MainActivity.class);
    }
}
