/*
 * Runs the login screen. Taps are handed to a LoginPresenter, and its results come back as
 * EventBus events. Every tap reads the phone field first, so the register and reset screens open
 * with that number filled in. Each of the three login success events maps to a user mode. enter
 * stores that mode in shared settings and in MyApplication.userMode, then opens MainActivity,
 * which reads userMode to decide on the admin entries.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.com.nordevo.R;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.presenter.LoginPresenter;
import cn.com.nordevo.utils.SPUtil;

/**
 * Login with phone and password, or as a guest; leads to registration and the password reset.
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPwd;
    private LoginPresenter loginPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvTitle.setText("登录");
        etPhone = (EditText) findViewById(R.id.login_phone);
        etPwd = (EditText) findViewById(R.id.login_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.login_guest).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter is created in initData, after initView, so the input fields exist before
        // any click can reach it.
        loginPresenter = new LoginPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        // The base class finishes the screen on the title bar's back button, so the switch has no
        // case for that id.
        super.onClick(v);
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_login:
                loginPresenter.postLogin(phone, etPwd.getText().toString().trim());
                break;
            case R.id.login_guest:
                loginPresenter.loginCustom();
                break;
            case R.id.login_register:
                // RegisterActivity opens a new login screen when it is left, so this one closes.
                startActivity(new Intent(this, RegisterActivity.class).putExtra("phoneNumber", phone));
                finish();
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ForgetPwdActivity.class).putExtra("phoneNumber", phone));
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            // The event suffixes do not match the mode numbers: 01 gives informant 0, 02 gives
            // admin 2, and 03 gives guest 1.
            case NET_LOGIN_SUCCESS_01:
                enter(0);
                break;
            case NET_LOGIN_SUCCESS_02:
                enter(2);
                break;
            case NET_LOGIN_SUCCESS_03:
                enter(1);
                break;
        }
    }

    /** Stores the mode (0 informant, 1 guest, 2 admin) and opens the main screen. */
    private void enter(int mode) {
        SPUtil.setSharedSettingMode(this, "app_user_mode", String.valueOf(mode));
        // Only guest mode stores "1". UploadActivity reads this flag to choose customId over
        // userId as the owner of a new draft.
        SPUtil.setSharedSettingMode(this, "iscustom", mode == 1 ? "1" : "0");
        MyApplication.userMode = mode;
        startActivity(new Intent(this, MainActivity.class));
        // Login closes once the main screen starts, so back from MainActivity does not return
        // here.
        finish();
    }
}
