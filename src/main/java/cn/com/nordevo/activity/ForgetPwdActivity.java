/*
 * Resets a forgotten password using a phone number and an SMS code. The phone field is prefilled
 * from the "phoneNumber" extra. The code button asks LoginPresenter to send a code, and the submit
 * button passes the phone number, both password entries and the code to LoginPresenter.forgetPwd.
 * Results come back as events: a sent code starts a 120-second countdown on the code button, and a
 * reset event closes the screen. initView writes to the phone field bound in initTitle, so it
 * relies on initTitle running first.
 */
package cn.com.nordevo.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.nordevo.R;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.presenter.LoginPresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.UIUtils;

public class ForgetPwdActivity extends BaseActivity {
    private EditText mRegiterNumEt, mRegiterCodeEt;
    private Button mRegiterCodebtn, mRegiterBtn;
    private EditText mRegisterPwdEt, mRegiterPwdAgEt;
    private String code;
    private LoginPresenter loginPresenter;
    private UserPresenter userPresenter;
    /**
     * Holds the single live countdown. It is replaced whenever a new code is sent and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    private String role;

    @Override
    protected int getRootView() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("忘记密码");
        mRegiterNumEt = (EditText) findViewById(R.id.register_tell_number);
        mRegiterCodeEt = (EditText) findViewById(R.id.register_code);
        mRegiterCodebtn = (Button) findViewById(R.id.register_get_code);
        mRegisterPwdEt = (EditText) findViewById(R.id.register_pwd);
        mRegiterPwdAgEt = (EditText) findViewById(R.id.register_pwd_again);
        mRegiterBtn = (Button) findViewById(R.id.btn_login);
        mRegiterBtn.setText("提交");
        mRegiterCodebtn.setOnClickListener(this);
        mRegiterBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        loginPresenter = new LoginPresenter(this,this);
        userPresenter = new UserPresenter(this);
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        mRegiterNumEt.setText(phoneNumber);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_get_code:
                String phoneNumber = mRegiterNumEt.getText().toString().trim();
                // Only emptiness is checked here, after trimming; any other text goes to the
                // presenter as typed.
                if (phoneNumber.isEmpty()) {
                    UIUtils.showToast("手机号不能为空");
                    return;
                } else {
                    loginPresenter.getcode(phoneNumber);
                }
                break;
            case R.id.btn_login:
                 phoneNumber = mRegiterNumEt.getText().toString().trim();
                String registerPwd = mRegisterPwdEt.getText().toString().trim();
                code = mRegiterCodeEt.getText().toString().trim();
                String registerPwdAg = mRegiterPwdAgEt.getText().toString().trim();
                // Nothing is checked at this point. Both password entries and the code are passed
                // to the presenter as trimmed text, even when they are empty or do not match.
                loginPresenter.forgetPwd(phoneNumber, registerPwd, registerPwdAg, code);

                break;
        }
    }

    @Override
    public void onEventMainThread(Event ev) {
        super.onEventMainThread(ev);
        switch (ev) {
            case NET_GET_REGISTER_CODE_SUCCESS:
                // The countdown length is fixed on the client at 120 seconds rather than taken
                // from the event.
                int expiredIn = 120;
                setTimeCount(expiredIn);
                break;
            // Only this event closes the screen; any other event leaves the form open with its
            // input.
            case NET_FORGET_PWD:
               finish();
                break;
        }
    }



    /**
     * Each tick shows the whole seconds left on the code button and keeps the button unclickable.
     * onFinish makes it clickable again with a retry label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mRegiterCodebtn.setText("重新获取");
            mRegiterCodebtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            mRegiterCodebtn.setClickable(false);
            // Integer division rounds the count down; for example, 119,600 ms left shows "119s".
            String seconds = millisUntilFinished / 1000 + "s";
            mRegiterCodebtn.setText(seconds);

        }
    }

    public void setTimeCount(int iTime) {
        // Cancelling the old timer first stops two timers from writing to the same button when a
        // code is requested again before the countdown ends.
        if (time != null) {
            time.cancel();
        }
        // iTime is in seconds: 120 becomes 120,000 ms with a tick every 1,000 ms.
        time = new TimeCount(iTime * 1000, 1000);
        time.start();// 开始计时
    }
    @Override
    public void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if(time != null){
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }
}
