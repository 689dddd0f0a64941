package cn.com.nordevo.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.constants.Event;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of every screen: lays out getRootView(), wires the title bar (layout_title) and receives
 * the EventBus events while the screen is started, so a screen behind another gets none.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView tvTitle;
    protected TextView tvRight;
    protected ImageView ivRight;
    protected View llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, then the title views, so initView can use tvTitle. initData runs
        // last and sees the views from initView.
        setContentView(getRootView());
        initTitle();
        initView();
        initData();
    }

    protected abstract int getRootView();

    protected abstract void initView();

    protected abstract void initData();

    /** Finds the title bar views; they are null in a layout without the title bar. */
    protected void initTitle() {
        tvTitle = (TextView) findViewById(R.id.tv_head_title);
        tvRight = (TextView) findViewById(R.id.btn_right);
        ivRight = (ImageView) findViewById(R.id.btn_right_point);
        llBack = findViewById(R.id.btn_back);
        // The back listener is attached only when the layout has the title bar.
        if (llBack != null) {
            llBack.setOnClickListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keep the calls paired. EventBus
        // rejects a second register of the same object.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // The unregister comes before super.onStop, so no event arrives once the screen is
        // stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick must call super to keep the back button working.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /** Subclasses override this to react to the events they asked for. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Event event) {
    }
}
