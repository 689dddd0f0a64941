/*
 * Lets the user either bind a phone number or replace the current one, chosen by the integer
 * "type" extra. initView reads the extra and wires the confirm button. initData then sets the
 * title, message and button text from it, reading the saved user JSON to show the current number.
 * Tapping confirm opens ChangeTelActivity with the same type.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.utils.SPUtil;

import com.alibaba.fastjson.JSON;

/**
 * 绑定手机号
 */
public class BindTelActivity extends BaseActivity {

    /**
     * 1 selects binding and 2 selects replacing; any other value, including the default 0, leaves
     * the layout's own texts.
     */
    private int type;
    private TextView msg;
    private ImageView phone;//手机图标
    private Button sure;

    @Override
    protected int getRootView() {
        return R.layout.activity_bind_tel;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type",0);
        msg = (TextView) findViewById(R.id.msg);
        phone = (ImageView) findViewById(R.id.image_phone);
        sure = (Button) findViewById(R.id.btn_sure);
        sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String userInfo = SPUtil.getSharedSettingMode(this, "userInfo", "");
        UserInfoModel userInfoModel = JSON.parseObject(userInfo, UserInfoModel.class);
        switch(type){
            case 1:
                tvTitle.setText("绑定手机号");
                msg.setText("您还未绑定手机号，建议您绑定");
                sure.setText("绑定手机号");
                break;
            case 2:
                tvTitle.setText("更换手机号");
                msg.setText("您的手机号："+userInfoModel.tel);
                sure.setText("更换手机号");
                break;
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.btn_sure:
                // Passes type on so the next screen shows or hides its password fields to match.
                Intent intent = new Intent(this,ChangeTelActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
        }
    }
}
