package cn.com.nordevo.base;

import android.content.Context;

/**
 * Base of NewsPresenter; the same contract as MyBaseBiz. The context may be null when a fragment
 * builds its presenter before it is attached; then no loading dialog shows.
 */
public class BasePresenter extends MyBaseBiz {

    /**
     * The context is passed through as is; null is allowed.
     */
    public BasePresenter(Context context) {
        super(context);
    }
}
