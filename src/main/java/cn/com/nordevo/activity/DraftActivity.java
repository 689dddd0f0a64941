/*
 * Lists the drafts saved locally for the current account and opens one in DraftDetailActivity when
 * it is tapped. initData chooses which stored account id to use. onResume reloads the rows from
 * the local Dao under that id each time the screen comes back to the foreground, so the list
 * reflects the database at that moment. A tap copies the chosen draft's fields into intent extras
 * for the detail screen.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.DraftAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.database.Dao;
import cn.com.nordevo.model.LocalInfoModel;
import cn.com.nordevo.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class DraftActivity extends BaseActivity implements AdapterView.OnItemClickListener  {
 private ListView listView;
    private String userID;
  DraftAdapter adapter;
    List<LocalInfoModel> models = new ArrayList<LocalInfoModel>();
    @Override
    protected int getRootView() {
        return R.layout.activity_draft;
    }

    @Override
    protected void initView() {
        tvTitle.setText("草稿箱");
        listView = (ListView) findViewById(R.id.my_listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the exact value "1" selects "customId". Any other value, including the empty
        // default when the flag is unset, selects "userId".
        String isCustom = SPUtil.getSharedSettingMode(this, "iscustom", "");
        if(!TextUtils.equals(isCustom,"1")){
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),"userId","");
        }else{
            userID = SPUtil.getSharedSettingMode(MyApplication.getContext(),"customId","");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
       // A new adapter is built and filled on every resume, replacing whatever the list showed
       // before. It uses the userID that initData stored.
       adapter = new DraftAdapter(this,null);
        listView.setAdapter(adapter);
         models = Dao.getInstance(this).allInfo(userID);
        adapter.setData(models);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter's current data, which is the list loaded by the latest
        // onResume.
        LocalInfoModel model = adapter.getData().get(position);
        if(model != null){
            Intent intent = new Intent();
            intent.setClass(this,DraftDetailActivity.class);
            // The draft reaches the detail screen only through these extras, so any key renamed
            // here must also be renamed where it is read.
            intent.putExtra("time",model.getTime());
            intent.putExtra("pics",model.getPicPath());
            intent.putExtra("audio",model.getAudioPath());
            intent.putExtra("message",model.getMessage());
            intent.putExtra("audiotime",model.getAudioTime());
            intent.putExtra("video",model.getVideoPath());
            intent.putExtra("hash",model.getVideoHash());
            startActivity(intent);
        }
    }
}
