/*
 * Binds or changes the user's phone number using a verification code. The "type" extra, 1 for
 * binding and 2 for changing, decides in initView whether the password fields show. initData picks
 * the user id and creates both presenters. The get-code button asks LoginPresenter for a code, and
 * its success event starts a 120-second countdown that locks the button. Submit sends the number
 * and code through UserPresenter, plus both passwords when binding. NET_CHANGE_TEL_SUCCESS shows a
 * toast and closes the screen.
 */
package cn.com.nordevo.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.nordevo.R;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.presenter.LoginPresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;

public class ChangeTelActivity extends BaseActivity {

    private EditText mRegisterNumEt;
    private EditText mRegisterCodeEt;
    private Button mRegisterCodebtn;
    private Button mRegisterBtn;
    private EditText mRegisterPwdEt;
    private EditText mRegisterPwdAgEt;
    private TimeCount time;
    private LoginPresenter loginPresenter;
    private UserPresenter userPresenter;
    /**
     * 1 shows the password fields and binds on submit, and 2 hides them and changes the number;
     * any other value leaves the layout's title and visibility but still submits as a change,
     * because submit only tests for 1.
     */
    private int type;//用来区分界面的
    private String userID;
    private String code;
    private String role;

    @Override
    protected int getRootView() {
        return R.layout.activity_change_tel;
    }

    @Override
    protected void initView() {
        mRegisterNumEt = (EditText) findViewById(R.id.register_tell_number);
        mRegisterCodeEt = (EditText) findViewById(R.id.register_code);
        mRegisterCodebtn = (Button) findViewById(R.id.register_get_code);
        mRegisterBtn = (Button) findViewById(R.id.btn_login);
        mRegisterPwdEt = (EditText) findViewById(R.id.register_pwd);
        mRegisterPwdAgEt = (EditText) findViewById(R.id.register_pwd_again);
        type = getIntent().getIntExtra("type",0);
        switch(type){
            case 1:
                tvTitle.setText("绑定手机号");
                mRegisterPwdEt.setVisibility(View.VISIBLE);
                mRegisterPwdAgEt.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvTitle.setText("更换手机号");
                mRegisterPwdEt.setVisibility(View.GONE);
                mRegisterPwdAgEt.setVisibility(View.GONE);
                break;
        }
        mRegisterBtn.setText("提交");
        mRegisterCodebtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register_get_code:
                String mPhoneNumber = mRegisterNumEt.getText().toString().trim();
                // An empty number is rejected here, before any code request is made.
                if (mPhoneNumber.isEmpty()) {
                    UIUtils.showToast("手机号不能为空");
                } else {
                    loginPresenter.getcode(mPhoneNumber);
                }
                break;
            case R.id.btn_login:
                String phoneNumber = mRegisterNumEt.getText().toString().trim();
                code = mRegisterCodeEt.getText().toString().trim();
                String pwd = mRegisterPwdEt.getText().toString().trim();
                String pwdAgain = mRegisterPwdAgEt.getText().toString().trim();
                // Binding sends both password entries as typed; changing sends only the number and
                // code.
                if(type==1){
                    userPresenter.bindTel(userID,phoneNumber,code,pwd,pwdAgain);
                }else{
                    //changTel
                    userPresenter.changeTel(userID,phoneNumber,code);

                }
                break;
        }
    }

    @Override
    protected void initData() {
        // iscustom "1" selects customId; any other value selects userId.
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(ChangeTelActivity.this, "iscustom", ""), "1")) {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }
        // Both presenters are created here, so the click handlers rely on initData having run.
        loginPresenter = new LoginPresenter(this, this);
        userPresenter = new UserPresenter(this);
        // Pre-fills the number from an optional "phoneNumber" extra.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        mRegisterNumEt.setText(phoneNumber);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_REGISTER_CODE_SUCCESS: { // 获取验证码成功
                // Each successful code request restarts a 120-second lockout on the get-code
                // button.
                int expiredIn = 120;
                setTimeCount(expiredIn);
            }
            break;
            case NET_CHANGE_TEL_SUCCESS:
                UIUtils.showToast("修改成功，下次登录请用新手机号登录");
                finish();
                break;
        }
    }

    /**
     * Any running timer is cancelled first, so only one countdown drives the button; 120 becomes
     * 120000 ms in total, with a tick every 1000 ms.
     */
    public void setTimeCount(int iTime) {
        if (time != null) {
            time.cancel();
        }
        time = new TimeCount(iTime * 1000, 1000);
        time.start();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button once the full time has passed.
            mRegisterCodebtn.setText("重新获取");
            mRegisterCodebtn.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The text shows whole seconds, rounded down: 119500 ms left shows "119s".
            mRegisterCodebtn.setClickable(false);
            String seconds = millisUntilFinished / 1000 + "s";
            mRegisterCodebtn.setText(seconds);
        }
    }
    @Override
    public void onDestroy() {
        // Cancelling here stops ticks from updating the button after the screen is destroyed.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

}
