/*
 * Holds a single ProgressHUD across calls: the first showLoading creates it with the given
 * context, message, cancel flag and listener, and later calls re-show that same dialog only if it
 * is hidden, without applying new arguments. dismissLoading hides it while it is showing.
 */
package cn.com.nordevo.presenter;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.nordevo.utils.ProgressHUD;

public class LoadingPresenter {

	private ProgressHUD mLoadingView;
	private Context mContext;

	public void showLoading(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (mLoadingView == null) {
			mContext = context;
			mLoadingView = ProgressHUD.show(mContext, message, true, cancelable, cancelListener);
		} else if (!mLoadingView.isShowing()) {
			mLoadingView.show();
		}
	}

	public void dismissLoading(Context context) {
		mContext = context;
		if (mLoadingView != null && mLoadingView.isShowing()) {
			mLoadingView.dismiss();
		}
	}
}
