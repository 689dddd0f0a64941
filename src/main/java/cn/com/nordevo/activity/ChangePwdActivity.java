/*
 * Changes the current user's password. initData builds the LoginPresenter, reads the stored
 * password from the saved user JSON and picks the user id. The submit button passes the id, the
 * stored password, the MD5 of the typed old password and both new entries to changePwd. The
 * NET_CHANGE_PWD event shows a toast and closes the screen.
 */
package cn.com.nordevo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.nordevo.R;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.presenter.LoginPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSON;

import org.xutils.common.util.MD5;

public class ChangePwdActivity extends BaseActivity {

    private EditText mRegisterPwdEt;
    private EditText mRegiterPwdAgEt;
    private EditText mRegisterOrginPwdEt;
    private Button mRegiterBtn;
    private LoginPresenter loginPresenter;
    String userID;
    /**
     * Password field of the saved user record, read once in initData and sent with every change
     * request alongside the hashed old entry.
     */
    String password;

    @Override
    protected int getRootView() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        tvTitle.setText("修改密码");
        mRegisterPwdEt = (EditText) findViewById(R.id.register_pwd);
        mRegiterPwdAgEt = (EditText) findViewById(R.id.register_pwd_again);
        mRegisterOrginPwdEt = (EditText)findViewById(R.id.register_orginpwd);
        mRegiterBtn = (Button) findViewById(R.id.btn_login);
        mRegiterBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loginPresenter = new LoginPresenter(this,this);
        String userInfo = SPUtil.getSharedSettingMode(this, "userInfo", "");
        UserInfoModel userInfoModel = JSON.parseObject(userInfo,UserInfoModel.class);
        password = userInfoModel.password;
        // iscustom "1" selects customId; any other value, including an empty setting, selects
        // userId.
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(ChangePwdActivity.this, "iscustom", ""), "1")) {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.btn_login:
                String originPwd = mRegisterOrginPwdEt.getText().toString().trim();
                String registerPwd = mRegisterPwdEt.getText().toString().trim();
                String registerPwdAg = mRegiterPwdAgEt.getText().toString().trim();
                // Only the old password is hashed here; the two new entries are sent trimmed but
                // otherwise as typed, and this class never compares them.
                loginPresenter.changePwd(userID,password,MD5.md5(originPwd),registerPwd,registerPwdAg);
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch(event){
            // Only this success event is handled; any other event just goes to the base class.
            case NET_CHANGE_PWD:
                UIUtils.showToast("修改成功");
                finish();
                break;
        }
    }
}
