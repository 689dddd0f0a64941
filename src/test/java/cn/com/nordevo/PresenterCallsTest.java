/*
 * Calls presenter methods directly, outside any screen, and checks that each posts its completion
 * event and leaves the server's answer in presenter fields or the shared settings. Each step waits
 * for the named Event, or polls with waitFor and waitForToast, before reading results. The user
 * test chains calls across two freshly registered users: linking one as the other's superior,
 * reading profiles, contacts and groups, uploading an avatar and saving the profile, then the
 * version and setting calls. The report test uploads a report as a new informant and moves its
 * status as the area admin, checking the admin's count and the informant's unread counts.
 */
package cn.com.nordevo;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.nordevo.activity.LoginActivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.InfoMainModel;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.presenter.NewsPresenter;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.SPUtil;

import com.alibaba.fastjson.JSON;


import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The presenter calls no screen makes; each posts its event with the server's answer stored. */
public class PresenterCallsTest extends AppTestBase {
    /** The admin of area 1 (backend-data.json), who gets the reports of informants registered there. */
    private static final String ADMIN = "9001";
    private static String setting(Context c, String key) {
        // A missing key reads as the empty string.
        return SPUtil.getSharedSettingMode(c, key, "");
    }

    private static UserInfoModel storedUser(Context c) {
        // Parses the profile that the presenters store as JSON under userInfo.
        return JSON.parseObject(setting(c, "userInfo"), UserInfoModel.class);
    }

    @Test
    public void newsHomeHoldsTheNoticeClassAndTheOtherClasses() {
        // The login screen is launched only to construct the presenter.
        NewsPresenter news = new NewsPresenter(launch(LoginActivity.class));
        news.getZiXunMain();
        await(Event.NET_NEWS_MAIN_SUCCESS);
        // gonggao holds the notice class and liebiao the other two classes, each with its
        // zixunliebiao items.
        InfoMainModel home = news.infoMainModel;
        assertEquals("通知公告", home.gonggao.biaoti);
        assertEquals("信息上报奖励办法", home.gonggao.zixunliebiao.get(0).biaoti);
        assertEquals(2, home.liebiao.size());
        assertEquals("工作动态", home.liebiao.get(0).biaoti);
        assertEquals("新华镇开展矛盾纠纷排查", home.liebiao.get(0).zixunliebiao.get(0).biaoti);
    }

    @Test
    public void userCallsStoreProfileContactsAvatarVersionAndSetting() throws Exception {
        String tel = newPhone();
        MainActivity first = register(tel, "secret1");
        String sub = setting(first, "userId");
        MainActivity main = register(newPhone(), "secret1");
        String me = setting(main, "userId");
        UserPresenter user = new UserPresenter(main);

        // Links sub to me as its superior, which is checked below through sub's stored shangxian
        // id. Linking a user to itself is refused with a toast.
        user.bindShangXian(sub, me);
        await(Event.NET_BIND_SHANGXIAN);
        user.bindShangXian(me, me);
        waitForToast("不能关联自己");
        // getUserDetail stores the fetched profile under userInfo even for another user, so
        // storedUser reads sub's tel and superior here.
        user.getUserDetail(sub);
        await(Event.NET_USERINFO_GETUSERDETAIL_SUCCESS);
        assertEquals(tel, storedUser(main).tel);
        assertEquals(me, storedUser(main).shangxian.id);

        user.getAllContact(me);
        // Neither contact call is awaited by event; each wait polls its setting instead. json2Map
        // turns the stored allgroup JSON into a map by group key, and group 1 holds both new
        // users.
        waitFor(() -> setting(main, "allcontact").contains("\"id\":\"" + sub + "\""));
        user.getAllGroup("1");
        waitFor(() -> !setting(main, "allgroup").isEmpty());
        Map<String, String> groups = UserPresenter.json2Map(setting(main, "allgroup"));
        assertTrue(groups.get("1").contains("\"id\":\"" + sub + "\"") && groups.get("1").contains("\"id\":\"" + me + "\""));

        // A 40 by 40 PNG in the cache directory gives uploadAvatar a real file; the server's reply
        // leaves the stored image in user.avatar.
        File png = new File(main.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        user.uploadAvatar(png.getPath());
        await(Event.UPDATE_USER_AVATAR);
        assertNotNull(user.avatar);
        // changeUser posts UPDATE_USER_INFO when its last argument is true and UPDATE_USER_INFO2
        // when it is false. The profile read afterwards carries the second call's name.
        user.changeUser(me, "老张", user.avatar, true);
        await(Event.UPDATE_USER_INFO);
        user.changeUser(me, "张三", user.avatar, false);
        await(Event.UPDATE_USER_INFO2);
        user.getUserDetail(me);
        await(Event.NET_USERINFO_GETUSERDETAIL_SUCCESS);
        assertEquals("张三", storedUser(main).name);
        assertEquals(user.avatar, storedUser(main).img);

        user.getNewVersion();
        await(Event.NET_UPDATE_SUCCESS);
        assertEquals("1.1.4", user.version);
        // version is reset so that getNewVersion2 must set it again by itself.
        user.version = null;
        user.getNewVersion2();
        await(Event.NET_UPDATE_SUCCESS2);
        assertEquals("1.1.4", user.version);
        // is_hidden is set to -1 so that the 0 read afterwards can only come from getSetting.
        user.is_hidden = -1;
        user.getSetting();
        await(Event.NET_COMMON_SETTING);
        assertEquals(0, user.is_hidden);
    }

    @Test
    public void reportOpenedByChangeStatus2CountsForAdminThenPushCountsUnread() {
        MainActivity main = register(newPhone(), "secret1");
        String me = setting(main, "userId");
        UploadPresenter up = new UploadPresenter(main);
        up.uploadInfo(me, "", "", "", "待受理的信息", null, null);
        await(Event.UPDATE_INFO_SUCCESS);
        up.getInfo(me, "", "1", "10", "");
        waitFor(() -> up.uploadModel != null);
        // This user has no other reports, so the first entry listed is the one just uploaded.
        String id = up.uploadModel.get(0).id;

        // The admin moves the report so that its detail shows status 4. Repeating the same call is
        // refused with a toast, because the status has already changed.
        up.changeStatus2(ADMIN, id, "3", "4", "", "");
        await(Event.NET_HANDLE_SUCCESS2);
        up.getInfoDetail(id);
        waitFor(() -> up.uploadDetailModel != null);
        assertEquals("4", up.uploadDetailModel.zhuangtai);
        up.changeStatus2(ADMIN, id, "3", "4", "", "");
        waitForToast("信息状态已变更，请刷新后重试");

        UserPresenter user = new UserPresenter(main);
        user.getHandleUnRead(ADMIN);
        await(Event.NET_HANDLE_UNREAD);
        // Only a lower bound is checked, since the admin's count is not limited to this report.
        assertTrue(Integer.parseInt(user.handleCount) >= 1);
        // changeStatus moves the report on from 4, which leaves exactly one unread item in both of
        // the informant's unread counts.
        up.changeStatus(ADMIN, id, "4", "5", "1", "", "", "1");
        await(Event.NET_HANDLE_SUCCESS);
        user.getUnRead(me);
        await(Event.NET_INFO_UNREAD);
        assertEquals("1", user.unReadCount);
        user.getUnRead2(me);
        await(Event.NET_INFO_UNREAD2);
        assertEquals("1", user.unReadCount2);
    }
}
