package cn.com.nordevo.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nordevo.constants.Event;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the fragments: inflates getRootView() into mView and receives the EventBus events while
 * started.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        mView = inflater.inflate(getRootView(), container, false);
        // mView is set before initView, so subclasses find their views through it.
        initView();
        initData();
        return mView;
    }

    protected abstract int getRootView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        // As in BaseActivity, register and unregister are paired in onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Subclasses override this to react to the events they asked for. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Event event) {
    }
}
