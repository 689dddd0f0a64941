/*
 * Shows a notice whose confirm button only works after a 30-second countdown. Pressing it then
 * stores "remind" as true in shared settings and replaces this screen with UploadActivity.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.com.nordevo.R;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.utils.SPUtil;

public class RemindActivity extends BaseActivity {
	private Button btn_sure;
	private TimeCount time;
	@Override
	protected int getRootView() {
		return R.layout.activity_remind;
	}
	
	@Override
	protected void initView() {
		tvTitle.setText("举报须知");
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtil.setSharedSettingMode(RemindActivity.this, "remind", true);
				Intent intent = new Intent();
				intent.setClass(RemindActivity.this, UploadActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The listener is already set, but onTick keeps the button unclickable during the
		// countdown. onFinish then makes it clickable and gives it its final label and the
		// title-bar colour.
		setTimeCount(30);
	}

	@Override
	protected void initData() {
		
	}
	Handler handler = new Handler();
	public void setTimeCount(int iTime) {
		time = new TimeCount(iTime * 1000, 1000);
		time.start();
	}

	/**
	 * Cancelling stops onTick and onFinish from touching btn_sure after the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (time != null) {
			time.cancel();
			time = null;
		}
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_sure.setText("我已了解");
			btn_sure.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
			btn_sure.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_sure.setClickable(false);
			// Integer division drops the fraction, so 25400 ms left shows as "25s".
			String str = millisUntilFinished / 1000 + "s";
			btn_sure.setText("我已了解（" + str +"）");
		}

	}
}
