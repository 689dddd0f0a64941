package cn.com.nordevo;

import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.utils.SPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Registering with the SMS code and an area, then the automatic login. */
public class RegisterTest extends AppTestBase {

    @Test
    public void registerLogsInAsInformant() {
        String tel = newPhone();
        MainActivity main = register(tel, "secret1");
        assertNotNull(main);
        // An informant's mode is saved as "0" by the automatic login.
        assertEquals("0", SPUtil.getSharedSettingMode(main, "app_user_mode", ""));
    }
}
