/*
 * Contract for showing and dismissing a loading view, with overloads adding a translucency flag, a
 * message and a cancel listener.
 */
package cn.com.nordevo.interf;

import android.content.DialogInterface;

public interface IBaseLoading {
	void showLoadingView();
	void dismissLoadingView();
	void showLoadingView(boolean isTranslucentDialog);
	void showLoadingView(final CharSequence message, final boolean isTranslucentDialog, final DialogInterface.OnCancelListener cancelListener);

}
