/*
 * Shows a static about screen; the base activity inflates the layout returned here, and initView
 * only sets the title.
 */
package cn.com.nordevo.activity;

import cn.com.nordevo.R;
import cn.com.nordevo.base.BaseActivity;

public class AboutActivity extends BaseActivity{

    @Override
    protected int getRootView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        tvTitle.setText("关于");
    }

    @Override
    protected void initData() {

    }
}
