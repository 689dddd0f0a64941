package cn.com.nordevo.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;

/**
 * 自定义加载progressDialog 用来做自定义的dialog
 * 
 */
public class LodingProgressDialog extends ProgressDialog {
	private Animation mAnimation;
	private ImageView mImageView;
	private TextView mLoadingTv;
	private Context mContext;

	/**
	 * The theme argument is not used; the dialog always takes R.style.ProgressHUD, and
	 * cancelOnTouchOutside decides whether a touch outside cancels it.
	 */
	public LodingProgressDialog(Context context, String strMessage, int theme,
			boolean cancelOnTouchOutside) {
		super(context, R.style.ProgressHUD);
		this.mContext = context;
		this.setCanceledOnTouchOutside(cancelOnTouchOutside);	
	}
	
	public LodingProgressDialog(Context context) {
		super(context, R.style.ProgressHUD);
		this.mContext = context;
		this.setCanceledOnTouchOutside(true);	
	}

	/**
	 * This constructor uses the default progress dialog theme, not ProgressHUD, and ignores msg
	 * and theme.
	 */
	public LodingProgressDialog(Context context, String msg, int theme) {
		super(context);
		this.mContext = context;
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData reads mImageView, which is only set there.
		initView();
		initData();
	}

	private void initData() {
		// The spinner image's background in progress_hud must be an AnimationDrawable, or this
		// cast fails when the dialog is created.
		AnimationDrawable spinner = (AnimationDrawable) mImageView.getBackground();
		spinner.start();
	}

	private void initView() {
		setContentView(R.layout.progress_hud);
		mLoadingTv = (TextView) findViewById(R.id.message);
		// The message is fixed here, so any message passed to a constructor is never shown.
		mLoadingTv.setText("请稍后...");
		mImageView = (ImageView) findViewById(R.id.spinnerImageView);
	}

}
