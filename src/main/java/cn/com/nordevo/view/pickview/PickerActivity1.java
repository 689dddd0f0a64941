/*
 * Shows a single WheelView of UserTagModel entries, received as a serialized list under
 * FIRST_LIST, and returns the chosen entry's biaoti and id to the caller. Setup runs views, then
 * listeners, then data. onChanged keeps the selection fields in step with the wheel. onClick or
 * the back key end the activity with a result code: RESULT_OK with the selection extras for
 * finish, 1852 for clear, and 1 << 15 for cancel or back.
 */
package cn.com.nordevo.view.pickview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.model.UserTagModel;
import cn.com.nordevo.utils.LogUtils;

import java.util.List;

public class PickerActivity1 extends Activity implements View.OnClickListener,
		OnWheelChangedListener {
	public static final String FIRST_LIST = "first_list";
	public static final String KEY_1 = "name_1";
	public static final String VALUE_1 = "value_1";

	List<UserTagModel> firstList;

	private WheelView mViewFirst;
	private TextView mTxtCancle;
	private TextView mTxtFinish;
	private String firstName;
	private String firstValue;
	private String message;
	private String receiveUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_picker1);
		initView();
		initListener();
		setUpData();

	}

	private void initView() {
		mViewFirst = (WheelView) findViewById(R.id.id_first);
		mTxtCancle = (TextView) findViewById(R.id.txt_cancle);
		mTxtFinish = (TextView) findViewById(R.id.txt_finish);
	}

	private void initListener() {
		this.mViewFirst.addChangingListener(this);
		this.mTxtCancle.setOnClickListener(this);
		this.mTxtFinish.setOnClickListener(this);
		// 清除
		findViewById(R.id.bt_clear).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void setUpData() {

		firstList = (List<UserTagModel>)getIntent().getSerializableExtra(FIRST_LIST);
		if (firstList != null && firstList.size() > 0) {
			mViewFirst.setViewAdapter(new ArrayTNMWheelAdapter<UserTagModel>(this,
					firstList));
			// Preselect item 0, because onChanged fires only when the wheel moves, so finishing
			// without scrolling still returns the first entry.
			firstName = firstList.get(0).biaoti;
			firstValue = firstList.get(0).id;
		} else {
			firstName = "";
			firstValue = "";
			message = "";
			receiveUnit = "";
		}
		mViewFirst.setVisibleItems(7); // 设置显示行数
		ViewGroup.LayoutParams params = mViewFirst.getLayoutParams();
		// Half the display height, so a 1920 px display gives a 960 px wheel.
		params.height = getWindowManager().getDefaultDisplay().getHeight() / 2;
		mViewFirst.setLayoutParams(params);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		 if (wheel == mViewFirst) {
			// newValue indexes firstList directly, which holds because the adapter was built from
			// this same list.
			firstName = firstList.get(newValue).biaoti;
			firstValue = firstList.get(newValue).id;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.txt_cancle:
			intent = new Intent();
			// 1 << 15 equals 32768, and back in onKeyDown sends the same code, so the caller sees
			// cancel and back alike.
			setResult(1 << 15, intent);
			finish();
			break;
		// 清除
		case R.id.bt_clear:
			intent = new Intent();
			setResult(1852, intent);
			finish();
			break;
		case R.id.txt_finish:
			intent = new Intent();
			LogUtils.i("firstName ="+firstName+"  ,firstValue="+firstValue);
			// Extras go out under KEY_1 and VALUE_1 plus the literal keys "message" and
			// "receiveUnit", which the caller must read by the same names.
			intent.putExtra(KEY_1, firstName);
			intent.putExtra(VALUE_1, firstValue);
			intent.putExtra("message", message);
			intent.putExtra("receiveUnit", receiveUnit);
			setResult(Activity.RESULT_OK, intent);

			finish();
			break;
		default:
			break;
		}

	}

	// 快捷键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			setResult(1 << 15, intent);
			finish();
			break;
		}
		// Only back is consumed here; other keys, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
