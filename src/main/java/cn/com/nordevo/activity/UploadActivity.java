package cn.com.nordevo.activity;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.nordevo.R;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.database.Dao;
import cn.com.nordevo.utils.SPUtil;

/**
 * New report: adds an empty draft for the current user and opens it in DraftDetailActivity, where
 * it is filled, saved or sent.
 */
public class UploadActivity extends BaseActivity {

    @Override
    protected int getRootView() {
        return R.layout.activity_upload;
    }

    /**
     * There is nothing to show: initData hands over to the draft screen at once.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        String user;
        // Guests own their drafts under customId, and everyone else under userId. An unset
        // "iscustom" counts as not a guest.
        if (!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
            user = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        } else {
            user = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }
        // The key is the time in ms as text: DraftAdapter reads it back with Long.parseLong.
        String time = String.valueOf(System.currentTimeMillis());
        // The row is added first, so the draft exists under this time key when DraftDetailActivity
        // opens.
        Dao.getInstance(this).addInfo(user, time);
        Intent intent = new Intent(this, DraftDetailActivity.class);
        intent.putExtra("time", time);
        // Empty strings match the empty columns of the new row.
        intent.putExtra("pics", "");
        intent.putExtra("audio", "");
        intent.putExtra("message", "");
        intent.putExtra("audiotime", "");
        intent.putExtra("video", "");
        intent.putExtra("hash", "");
        startActivity(intent);
        // Closing here means going back from the draft returns to the caller, not to this empty
        // screen.
        finish();
    }
}
