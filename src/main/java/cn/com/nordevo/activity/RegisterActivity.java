/*
 * Registers a new account from a phone number, an SMS code, a password typed twice and an area
 * picked from a server list. Tencent location updates start in initData, and only the first good
 * fix is uploaded through UserPresenter; if that upload fails, a dialog sends the user to the
 * login screen. Button clicks go to LoginPresenter, and the results come back as events in
 * onEventMainThread. A sent code starts a 120-second countdown on the code button, and the area
 * list opens a pick dialog that fills areaId. A successful registration stores user mode 0 and
 * opens MainActivity.
 */
package cn.com.nordevo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.AreaAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.AreaModel;
import cn.com.nordevo.presenter.LoginPresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.CustomDialog2;
import cn.com.nordevo.view.CustomDialog3;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseActivity implements TencentLocationListener{
	private EditText mRegiterNumEt;
	private EditText mRegiterCodeEt;
	private Button mRegiterCodebtn;
	private EditText mRegisterPwdEt;
	private EditText mRegisterPwdAgEt;
	private TextView mRegiterAreaEt;
	private Button mRegiterBtn;
	private String code;
	private LoginPresenter loginPresenter;
	private TimeCount time;
	private UserPresenter userPresenter;

	@Override
	protected int getRootView() {
		return R.layout.activity_register;
	}
	/**
	 * The view lookups live here rather than in initView, and initView reads mRegiterNumEt, so
	 * this must run before initView.
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		tvTitle.setText("用户注册");
		mRegiterNumEt = (EditText) findViewById(R.id.register_tell_number);
		mRegiterCodeEt = (EditText) findViewById(R.id.register_code);
		mRegiterCodebtn = (Button) findViewById(R.id.register_get_code);
		mRegisterPwdEt = (EditText) findViewById(R.id.register_pwd);
		mRegisterPwdAgEt = (EditText) findViewById(R.id.register_pwd_again);
		mRegiterAreaEt = (TextView) findViewById(R.id.register_area);
		mRegiterBtn = (Button) findViewById(R.id.btn_login);
		mRegiterBtn.setText("注册");
		mRegiterCodebtn.setOnClickListener(this);
		mRegiterBtn.setOnClickListener(this);
		mRegiterAreaEt.setOnClickListener(this);
	}
	@Override
	protected void initView() {
		loginPresenter = new LoginPresenter(this, this);
		userPresenter = new UserPresenter(this);
		// Prefills the number passed by the previous screen; a missing extra gives null, which the
		// field shows as empty.
		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		mRegiterNumEt.setText(phoneNumber);
	}
	private TencentLocationManager mLocationManager;
	private String latitude;
	private String longitude;
	private String zuobiao;
	private TencentLocation mLocation;
	boolean first = true;
	@Override
	protected void initData() {
		mLocationManager = TencentLocationManager.getInstance(this);
		// Asks for a fix every 500 ms; onDestroy removes these updates.
		mLocationManager.requestLocationUpdates(
				TencentLocationRequest.create().setRequestLevel(1).setInterval(500).setAllowDirection(true), this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			String phoneNumber = mRegiterNumEt.getText().toString().trim();
			String registerPwd = mRegisterPwdEt.getText().toString().trim();
			code = mRegiterCodeEt.getText().toString().trim();
			String registerPwdAg = mRegisterPwdAgEt.getText().toString().trim();
			// All four fields are trimmed and sent together with areaId, and nothing is checked
			// here before the call.
			loginPresenter.reqPostRegisterPwd(phoneNumber, registerPwd,
					registerPwdAg, code, areaId);
			break;
		case R.id.register_get_code:
			String codePhoneNumber = mRegiterNumEt.getText().toString().trim();
			// Only an empty number is stopped here, with a toast; any other text goes to the
			// presenter.
			if(codePhoneNumber.isEmpty()){
				UIUtils.showToast("手机号不能为空");
				break;
			}
			loginPresenter.getcode(codePhoneNumber);
			break;
		case R.id.register_area:
			loginPresenter.getArea();
			break;
		case R.id.btn_back:
			UIUtils.foldUpKey(this);
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	@Override
	public void onEventMainThread(Event event) {
		super.onEventMainThread(event);
		switch (event) {
		case NET_GET_REGISTER_CODE_SUCCESS:
			// The code button stays unclickable for 120 seconds. setTimeCount cancels any running
			// timer first, so a second success restarts the count at 120.
			setTimeCount(120);
			break;
		case NET_LOGIN_SUCCESS_01:
			// Mode "0" is saved both in shared settings and in MyApplication.userMode,
			// NET_LOGIN_SUCCESS is posted for other subscribers, and MainActivity opens with
			// isFirst set.
			SPUtil.setSharedSettingMode(this, "app_user_mode", "0");
			MyApplication.userMode = 0;
			EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS);
			Intent intent = new Intent();
			intent.putExtra("isFirst",true);
			intent.setClass(RegisterActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case NET_UPLOAD_LOCATION_FAIL:
			// Shows the presenter's message, and its only button leads to LoginActivity, closing
			// registration.
			final String msg = userPresenter.msg_location;
			CustomDialog3.Builder builder = new CustomDialog3.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("提示");

			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
			builder.create().show();
			break;
		case NET_GET_AREA_CODE_SUCCESS:
			final List<AreaModel> area = loginPresenter.areaModels;
			View contentView = View.inflate(this, R.layout.listview, null);
			CustomDialog2.Builder builder2 = new CustomDialog2.Builder(this);
			builder2.setContentView(contentView);
			// The list height is 80 per area passed through UIUtils.dip, so three areas give
			// dip(this, 240).
			builder2.setContentViewHeight(UIUtils.dip(this,80 * area.size()));
			builder2.setTitle("选择地区");
			final ListView listView = (ListView) contentView.findViewById(R.id.listView1);
			final AreaAdapter adapter = new AreaAdapter(this,
					this, area);
			listView.setAdapter(adapter);
			builder2.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							adapter.getStates();
							String id = "";
							String text = "";
							// Ids and names of the checked areas are joined in list order. areaId
							// takes the joined ids and is sent with the next register click, and
							// the field shows the joined names.
							for (int i = 0; i < area.size(); i++) {
								if (adapter.getStates().get(area.get(i).id)) {
									id += area.get(i).id;
									text += area.get(i).name;
								}
							}
							areaId = id;
							mRegiterAreaEt.setText(text);
							dialog.dismiss();
						}
					});

			builder2.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder2.create().show();
		}
	}

	/**
	 * Starts as "", so a register click before any area is chosen sends an empty area id.
	 */
	private String areaId = "";
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// Failed fixes are ignored. zuobiao is the latitude and longitude joined by a comma. first
		// limits the upload to the first good fix; later fixes only refresh the fields.
		if (error == TencentLocation.ERROR_OK) {
			mLocation = location;
			latitude = ""+location.getLatitude();
			longitude = ""+location.getLongitude();
			zuobiao = latitude+","+longitude;
			if(first){
				first = false;
				userPresenter.uploadLocation("0", zuobiao);
			}
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}
	/**
	 * After the default back handling, LoginActivity is started and this screen finishes, matching
	 * the btn_back case in onClick.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * iTime is in seconds; 120 gives a 120000 ms countdown with a tick every 1000 ms.
	 */
	public void setTimeCount(int iTime) {
		if (time != null) {
			time.cancel();
		}
		time = new TimeCount(iTime * 1000, 1000);
		time.start();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone; removing the updates stops the fixes and frees this listener.
		mLocationManager.removeUpdates(this);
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
			mRegiterCodebtn.setText("重新获取");
			mRegiterCodebtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mRegiterCodebtn.setClickable(false);
			// Integer division drops the fraction, so 119500 ms left shows as "119s".
			String str = millisUntilFinished / 1000 + "s";
			mRegiterCodebtn.setText(str);
		}

	}
}
