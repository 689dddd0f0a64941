package cn.com.nordevo.base;

import android.content.Context;

import cn.com.nordevo.presenter.LoadingPresenter;

/**
 * Base of the presenters: keeps the screen's context and shows its loading dialog.
 */
public class MyBaseBiz {

    protected Context context;
    /**
     * Each presenter has one dialog.
     */
    private final LoadingPresenter loading = new LoadingPresenter();

    public MyBaseBiz(Context context) {
        this.context = context;
    }

    public void showLoadingView() {
        // With a null context, such as a fragment's presenter, no dialog shows.
        if (context != null) {
            loading.showLoading(context, "请稍后...", true, null);
        }
    }

    /** Does nothing when no dialog shows. */
    public void dismissLoadingView() {
        loading.dismissLoading(context);
    }
}
