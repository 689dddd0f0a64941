/*
 * Shows the splash layout for one second and then opens the login or main screen based on saved
 * settings. initData picks the stored user id, using "customId" when the "iscustom" setting is "1"
 * and "userId" otherwise. With an id present, the saved "app_user_mode" goes into
 * MyApplication.userMode, and a one-second TimerTask opens MainActivity unless that mode is -1.
 * Without an id, the task opens LoginActivity. onDestroy cancels the shared timer and task.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.nordevo.R;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.utils.SPUtil;
import cn.jpush.android.api.JPushInterface;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    private boolean isFirstInApp = true;
    Timer timer;
    TimerTask task;
    private String userId;
    private String userToken;

    @Override
    protected int getRootView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        timer = new Timer();
    }

    @Override
    protected void initData() {
        isFirstInApp = SPUtil.getSharedSettingMode(this, "first_in_app", true);
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
            userId = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userId = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }

        // The equals call comes first and is null-safe, so an empty or null id both take the login
        // branch.
        if (!"".equals(userId) && userId != null) {
            // The stored mode must be an integer string, or parseInt throws; "-1" is the default
            // when none is saved.
            MyApplication.userMode = Integer.parseInt(SPUtil.getSharedSettingMode(this,"app_user_mode","-1"));
            // The task runs on the Timer's own thread, not the UI thread, and finishes the splash
            // after starting the next screen.
            task = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    if (MyApplication.userMode == -1) {
                        intent.setClass(SplashActivity.this, LoginActivity.class);
                    } else {
                        intent.setClass(SplashActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            };
            // The delay is in milliseconds, so the next screen opens after one second.
            timer.schedule(task, 1000);
        } else {
            task = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            timer.schedule(task, 1000);
        }
    }

    /**
     * 初始化推送API
     */
    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending task from starting a screen after the splash has been
        // destroyed.
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
