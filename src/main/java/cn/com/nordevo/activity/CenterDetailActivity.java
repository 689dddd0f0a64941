/*
 * Shows one message-centre entry in full. initData reads the "id" and "uid" extras and asks
 * UploadPresenter for that entry. When NET_CENTER_DETAIL_SUCCESS arrives on the main thread, the
 * first model in the presenter's centerInfoModels list fills the title, date and content views.
 */
package cn.com.nordevo.activity;

import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.CenterInfoModel;
import cn.com.nordevo.presenter.UploadPresenter;

import java.util.List;

public class CenterDetailActivity extends BaseActivity {


    private TextView tvInfoTitle;
    private TextView tvDate;
    private TextView tvContent;
    /**
     * Kept as a field because onEventMainThread reads the result list from it once the request
     * completes.
     */
    UploadPresenter uploadPresenter;
    private String id;
    private String uid;

    @Override
    protected int getRootView() {
        return R.layout.activity_center_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("详情");
    }

    @Override
    protected void initView() {
        tvInfoTitle = (TextView) findViewById(R.id.info_title);
        tvDate = (TextView) findViewById(R.id.info_date);
        tvContent = (TextView) findViewById(R.id.info_content);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        uid = getIntent().getStringExtra("uid");
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.getCenterInfoDetail(uid,id);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_CENTER_DETAIL_SUCCESS: {
                List<CenterInfoModel> models = uploadPresenter.centerInfoModels;
                // Only element 0 is shown; the detail response is read as a list holding the
                // entry.
                tvInfoTitle.setText(models.get(0).biaoti);
                tvDate.setText(models.get(0).time);
                tvContent.setText(models.get(0).neirong);
            }
            break;

            default:
                break;
        }
    }
}
