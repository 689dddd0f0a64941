// A stand-in for the Android device, which can't be had here: Robolectric hosts the app. It starts the
// backend stand-in, points the app's fixed addresses at it with the JVM's proxy setting, launches
// SplashActivity and follows the screens it opens, printing each screen and its visible texts.
// With -Dtel=... -Dpwd=... it types them into the login screen and presses 登录.
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.com.nordevo.R;
import cn.com.nordevo.activity.LoginActivity;
import cn.com.nordevo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        screen = follow(screen);
        String tel = System.getProperty("tel");
        if (screen instanceof LoginActivity && tel != null) {
            ((TextView) screen.findViewById(R.id.login_phone)).setText(tel);
            ((TextView) screen.findViewById(R.id.login_pwd)).setText(System.getProperty("pwd", ""));
            screen.findViewById(R.id.btn_login).performClick();
            follow(screen);
        }
        server.stop();
    }

    /** Waits up to 10 s for the screen that {@code from} starts, and shows it. */
    private static Activity follow(Activity from) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                return show(Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get());
            }
            Thread.sleep(10);
        }
        System.out.println("(no new screen; last toast: " + ShadowToast.getTextOfLatestToast() + ")");
        return from;
    }

    private static Activity show(Activity screen) {
        ShadowLooper.idleMainLooper();
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
        return screen;
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t.length() > 0) {
                texts.append(" [").append(t).append(']');
            } else if (hint != null) {
                texts.append(" [").append(hint).append("]");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
