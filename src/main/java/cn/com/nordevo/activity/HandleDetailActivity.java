/*
 * Shows the details of one handled item, looked up by the "Id" extra: texts, attached images, a
 * voice clip and an optional video. It also lets the user submit a decision with a note and picked
 * pictures. initView reads the intent extras and wires the views, and initData loads the admin id
 * from shared preferences and asks UploadPresenter for the detail. Results arrive as Event values
 * in onEventMainThread. Submitting uploads any picked pictures first, and UPDATE_PIC_SUCCESS then
 * sends the status change. Radio listeners write string codes into value_use, value_push and
 * value_doing, which every submit and result reads, and the finishing paths return result code
 * 102.
 */
package cn.com.nordevo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ImagePublishAdapter;
import cn.com.nordevo.adapter.ImageUploadAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ImageItem;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.utils.ImagePickUtils;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.utils.record.MediaPlayUtil;
import cn.com.nordevo.view.HorizontalListView;
import cn.com.nordevo.view.video.UniversalMediaController;
import cn.com.nordevo.view.video.UniversalVideoView;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HandleDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener ,UniversalVideoView.VideoViewCallback{

    // 选择图片
    private final int REQUEST_CODE_PIC = 123;

    private ImageView mIvVoice;
    private ImageView mIvVoiceAnim;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    private RelativeLayout mRlVoiceLayout;
    private MediaPlayUtil mMediaPlayUtil;
    private AnimationDrawable mImageAnim;
    /**
     * Url of the first voice record from the loaded detail; it stays null until
     * NET_MY_INFO_DETAIL_SUCCESS arrives.
     */
    private String audioPath;
    private HorizontalListView hLvImage;
    private HorizontalListView hLvImage2;
    private ImageUploadAdapter imageListAdapter;
    private ImagePublishAdapter imageListAdapter2;
    /**
     * Attachments from the loaded detail, shown in hLvImage and passed whole to the zoom screen.
     */
    private List<MyUploadModel.RecordOrImg> mImageList;
    /**
     * Pictures the user picked for this submission; their sourcePath values are what uploadPic
     * receives.
     */
    private List<ImageItem> mImageList2;
    private List<MyUploadModel.RecordOrImg> mAudioList;
    private String title;
    /**
     * Status string from the intent; it may be null, and where it is non-null it is parsed with
     * Integer.parseInt, which throws on non-numeric text.
     */
    private String status;
    /**
     * Row index from the caller, echoed back in every result intent so the caller can update that
     * row.
     */
    private int position;
    private String id,adminID;
    private LinearLayout llHandle;
    private LinearLayout ll_add;
    private RelativeLayout rlHandle,rlPush;
    private TextView tv_pic_label,tv_text_label;
    private RadioButton isuse, unuse,ispush,unpush,rbtnDoing,rbtnFinish;
    private RadioGroup caiyong,caiyong2,tuisong,rgDoing;
    private EditText neirong;
    private Button tijiao;
    private TextView tv_level,tv_type,tv_key,tv_date,tv_content,tv_content_add;
    /**
     * Ids returned by the picture upload, replaced on each UPDATE_PIC_SUCCESS and joined into the
     * pics argument.
     */
    private List<String> picID = new ArrayList<>();
    /**
     * Code chosen through caiyong and caiyong2 ("6", "7" or "5"); it is sent on submit and
     * returned as the result status after a submit.
     */
    private String value_use="6";
    /**
     * "1" or "0" from the tuisong group; it defaults to "0", matching an unchecked push choice.
     */
    private String value_push="0";
    /**
     * "0" or "1" from rgDoing; follow-up statuses force "1" in initView.
     */
    private String value_doing="1";
    View mHeadLayout,mView;
    View mVideoLayout;
    View mContentLayout;
    private ImageView mFirst;
    private RelativeLayout mRlFirst;
    private RelativeLayout mRlVideo;
    /**
     * Video position in milliseconds, captured in onPause, kept across recreation through
     * SEEK_POSITION_KEY and applied when the cover is tapped.
     */
    private int mSeekPosition;
    /**
     * Non-fullscreen video height; it is 0 until the runnable posted by setVideoAreaSize runs, and
     * onScaleChange restores it when leaving fullscreen.
     */
    private int cachedHeight;
    private boolean isFullscreen;
    TextView mStart;

    private static final String TAG = "MainActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    MyUploadModel model;
    UploadPresenter uploadPresenter;

    /**
     * Set once the submit button fires; afterwards the back paths report value_use as the status
     * instead of the incoming one.
     */
    private boolean isClick = false;

    /**
     * Saves the position before pausing so that tapping rl_first later resumes from it rather than
     * from the start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            //stop playback
            mVideoView.pause();
        }
    }

    /** Stops the shared voice player, which a later visit would otherwise find still playing. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(audioErrorCheck);
        mMediaPlayUtil.stop();
        mMediaPlayUtil.setPlayOnCompleteListener(null);
        super.onDestroy();
    }

    /**
     * Posted to the view so the width is read after layout, when it is no longer 0; the height
     * keeps a 720:405 ratio, e.g. width 1080 gives 1080*405/720 = 607.5, truncated to 607.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the seek position so a recreated activity can resume video playback from it.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is absent, and 0 makes the rl_first click skip seeking.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Fullscreen gives the whole window to the video by hiding the content, header and
        // handling panel plus the action bar; leaving it undoes each step with the cached height.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mContentLayout.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.GONE);
            llHandle.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mContentLayout.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.VISIBLE);
            llHandle.setVisibility(View.VISIBLE);
        }

        switchTitleBar(!isFullscreen);
    }

    /**
     * getSupportActionBar can return null when the theme has no action bar, so the toggle is
     * skipped then.
     */
    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    /**
     * The four video callbacks only log; playback state is tracked through onPause and
     * mSeekPosition instead.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) { // steam end loading
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }



    @Override
    protected int getRootView() {
        return R.layout.activity_handle_detail;
    }

    @Override
    protected void initView() {
        mVideoLayout = findViewById(R.id.video_layout);
        mContentLayout = findViewById(R.id.ll_content);
        mHeadLayout = findViewById(R.id.head);
        mFirst = (ImageView) findViewById(R.id.first);
        mRlFirst = (RelativeLayout) findViewById(R.id.rl_first);

        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(this);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);

        uploadPresenter = new UploadPresenter(this);
        // Missing extras give null strings and position 0; status null disables both the submit
        // branches and the result status.
        id = getIntent().getStringExtra("Id");
        title = getIntent().getStringExtra("Title");
        position = getIntent().getIntExtra("position", 0);
        status = getIntent().getStringExtra("status");
        tvTitle.setText(title);
        mRlVoiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        llHandle = (LinearLayout) findViewById(R.id.llHandle);
        rlHandle = (RelativeLayout) findViewById(R.id.rlHandle);
        tv_pic_label = (TextView) findViewById(R.id.text3);
        tv_text_label = (TextView) findViewById(R.id.text2);
        rlPush = (RelativeLayout) findViewById(R.id.rlPush);
        caiyong = (RadioGroup) findViewById(R.id.rg_use);
        caiyong2 = (RadioGroup) findViewById(R.id.rg_use_below);
        tuisong = (RadioGroup) findViewById(R.id.rg_push);
        rgDoing = (RadioGroup) findViewById(R.id.rg_doing);
        isuse = (RadioButton) findViewById(R.id.info_used);
        unuse = (RadioButton) findViewById(R.id.info_unused);
        ispush = (RadioButton) findViewById(R.id.info_push);
        unpush = (RadioButton) findViewById(R.id.info_unpush);
        rbtnDoing = (RadioButton) findViewById(R.id.info_doing);
        rbtnFinish = (RadioButton) findViewById(R.id.info_finish);
        neirong = (EditText) findViewById(R.id.et_content);
        tijiao = (Button) findViewById(R.id.btn_tijiao);
        mIvVoice = (ImageView) findViewById(R.id.iv_voice_image);
        mIvVoiceAnim = (ImageView) findViewById(R.id.iv_voice_image_anim);
        hLvImage = (HorizontalListView) findViewById(R.id.hlistview_image);
        hLvImage2 = (HorizontalListView) findViewById(R.id.hlistview_image2);
        tv_level = (TextView) findViewById(R.id.info_level);
        tv_type = (TextView) findViewById(R.id.info_type);
        tv_key = (TextView) findViewById(R.id.info_key);
        tv_date = (TextView) findViewById(R.id.info_date);
        tv_content = (TextView) findViewById(R.id.info_content);
        tv_content_add = (TextView)findViewById(R.id.info_content_add);
        ll_add = (LinearLayout)findViewById(R.id.ll_add);

        mImageList2 = new ArrayList<>();
        // Fifteen matches the limit onActivityResult checks before adding a picked picture.
        imageListAdapter2 = new ImagePublishAdapter(this, mImageList2, 15);
        hLvImage2.setAdapter(imageListAdapter2);

        hLvImage.setOnItemClickListener(this);//附件放大查看
        hLvImage2.setOnItemClickListener(this);//图片-点击事件
        // These route voice, submit and cover clicks to onClick; submit is re-registered just
        // below.
        mRlVoiceLayout.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        mRlFirst.setOnClickListener(this);

        // Replaces the plain submit listener so a second tap within a second is ignored.
        tijiao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                isClick = true;
                List<String> picPath = new ArrayList<String>();
                String content = neirong.getText().toString().trim();
                // Statuses below 5 submit with status "4" and the chosen value_use. Statuses 5, 7,
                // 9 or 90 resubmit their own status with use code "100", and other values such as
                // 6 or 100 send nothing. When pictures are present, only the upload starts here,
                // and the status change follows in UPDATE_PIC_SUCCESS.
                if (status != null) {
                    if (Integer.parseInt(status) < 5) {
                        if(mImageList2 != null && mImageList2.size() > 0){
                            for (int i = 0; i < mImageList2.size(); i++) {
                                picPath.add(mImageList2.get(i).sourcePath);
                            }
                            uploadPresenter.uploadPic(picPath);
                        }else {
                            uploadPresenter.changeStatus(adminID, id, "4", value_use, value_push, content, "",value_doing);
                        }
                    } else if (TextUtils.equals(status, "5") || TextUtils.equals(status, "7") || TextUtils.equals(status, "9") || TextUtils.equals(status, "90")) {
                        if(mImageList2 != null && mImageList2.size() > 0){
                            for (int i = 0; i < mImageList2.size(); i++) {
                                picPath.add(mImageList2.get(i).sourcePath);
                            }
                            uploadPresenter.uploadPic(picPath);
                        }else {
                            uploadPresenter.changeStatus(adminID, id, status, "100", value_push, content, "",value_doing);
                        }
                    }
                }
            }
        });
        // Same result as onBackPressed outside fullscreen. Status 3 is returned as 4 because
        // initData already moved it from 3 to 4 through changeStatus2. With a null status and no
        // submit, only position is returned.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                if (isClick) {
                    intent.putExtra("status", Integer.parseInt(value_use));
                } else if (status != null) {
                    if (Integer.parseInt(status) < 5) {
                        //其中3代表待回访，故返回上一页面传值为4
                        if(Integer.parseInt(status)==3){
                            intent.putExtra("status",4);
                        }else{
                            intent.putExtra("status", Integer.parseInt(status));
                        }
                    } else {
                        intent.putExtra("status", Integer.parseInt(status));
                    }
                }
                setResult(102, intent);
                finish();
            }
        });
        // Choosing "used" sets "7" and reveals caiyong2, whose choice then overrides it with "5"
        // or "7"; choosing "unused" resets to "6" and hides the sub-choice.
        caiyong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.info_used:
                        value_use = "7";
                        caiyong2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.info_unused:
                        value_use = "6";
                        caiyong2.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Fires only when the sub-choice changes, so a sub-option already checked before info_used
        // was reselected leaves value_use at "7".
        caiyong2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.info_isused:
                        value_use = "5";
                        break;
                    case R.id.info_isvalue:
                        value_use = "7";
                        break;
                }
            }
        });
        tuisong.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.info_push:
                        value_push = "1";
                        break;
                    case R.id.info_unpush:
                        value_push = "0";
                        break;
                }
            }
        });
        // Follow-up statuses can only be finished: the doing option is hidden and finish is locked
        // on. The listener is registered afterwards, so value_doing is set directly.
        if(TextUtils.equals("5",status)||TextUtils.equals("7",status)||TextUtils.equals("9",status)|| TextUtils.equals("90",status)){
            rbtnDoing.setVisibility(View.GONE);
            rbtnFinish.setChecked(true);
            rbtnFinish.setEnabled(false);
            value_doing = "1";
        }
        rgDoing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.info_doing:
                        value_doing = "0";
                        break;
                    case R.id.info_finish:
                        value_doing = "1";
                        break;
                }
            }
        });
    }

    //开始动画
    public void startAnim() {
        mImageAnim = (AnimationDrawable) mIvVoiceAnim.getBackground();
        mIvVoiceAnim.setVisibility(View.VISIBLE);
        mIvVoice.setVisibility(View.GONE);
        mImageAnim.start();

        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mIvVoice.setVisibility(View.VISIBLE);
                mImageAnim.stop();
                mIvVoiceAnim.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen and keeps the activity open; a second back
        // then returns the result.
        if (isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            if (isClick) {
                intent.putExtra("status", Integer.parseInt(value_use));
            } else if (status != null) {
                if (Integer.parseInt(status) < 5) {
                    //其中3代表待回访，故返回上一页面传值为4
                    if(Integer.parseInt(status)==3){
                        intent.putExtra("status",4);
                    }else{
                        intent.putExtra("status", Integer.parseInt(status));
                    }
                } else {
                    intent.putExtra("status", Integer.parseInt(status));
                }
            }
            setResult(102, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The super call is kept so base-class clicks such as its own header views still work.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.voice_layout:
                //语音
                UIUtils.foldUpKey(this);
                // Toggles the shared player. The stop branch uses the mImageAnim set by the
                // startAnim call that began playback.
                if (mMediaPlayUtil.isPlaying()) {
                    mMediaPlayUtil.stop();
                    mImageAnim.stop();
                    mIvVoice.setVisibility(View.VISIBLE);
                    mIvVoiceAnim.setVisibility(View.GONE);
                } else {
                    startAnim();
                    mMediaPlayUtil.play(audioPath);
                }
                // The check is posted on both branches, one second later; a duration of 0 then is
                // treated as an unplayable file, and playback and animation are reset.
                handler.postDelayed(audioErrorCheck, 1000);
                break;
            case R.id.rl_first:
                mRlFirst.setVisibility(View.GONE);
                // The cover hides the first frame; a saved position of 0 starts from the
                // beginning.
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                }
                mVideoView.start();
                break;
        }
    }

    /**
     * Built during construction on the main thread, so audioErrorCheck runs on the UI thread and
     * may touch the views.
     */
    Handler handler = new Handler();
    //语音播放，获取时长
    Runnable audioErrorCheck = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayUtil.getDuration() == 0) {
                UIUtils.showToast("文件出错");
                mMediaPlayUtil.stop();
                mImageAnim.stop();
                mIvVoice.setVisibility(View.VISIBLE);
                mIvVoiceAnim.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hlistview_image:
                //点击大图
                Intent intent = new Intent(this, ImageZoom2Activity.class);
                // The whole attachment list and the tapped index go to the zoom screen, which
                // requires the list to be Serializable.
                intent.putExtra("list", (Serializable) mImageList);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case R.id.hlistview_image2:
                //上传图片的选择
                ImagePickUtils.promptSelectImgDialog(Event.UPDATE_SELECT_PIC_POST, position, this, mImageList2, REQUEST_CODE_PIC, 8,true);
                MyApplication.currentDataList = mImageList2;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_PIC:
                // Adds the picked path only on RESULT_OK with a non-empty path and at most 14
                // pictures already in the list, so the list stops at 15.
                if (mImageList2.size() < 15 && resultCode == RESULT_OK && !TextUtils.isEmpty(ImagePickUtils.getImagePath())) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = ImagePickUtils.getImagePath();
                    mImageList2.add(item);
                    imageListAdapter2.setData(mImageList2);
                }
                break;
        }
    }

    /**
     * Drops clicks that come 1000 ms or less after the last accepted one; e.g. clicks at t, t+800
     * and t+1200 run the first and third. The first click always passes because lastClickTime
     * starts at 0.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }
        protected abstract void onNoDoubleClick(View v);
    }

    @Override
    protected void initData() {
        // The player is the shared MediaPlayUtil instance, which is why onDestroy must stop it and
        // detach the listener.
        mMediaPlayUtil = MediaPlayUtil.getInstance();
        mImageList = new ArrayList<MyUploadModel.RecordOrImg>();
        mAudioList = new ArrayList<MyUploadModel.RecordOrImg>();
        String userInfo = SPUtil.getSharedSettingMode(this, "userInfo", "");
        // The saved user JSON supplies the admin id; without an admin object adminID stays null
        // and is sent as such.
        UserInfoModel userInfoModel = JSON.parseObject(userInfo, UserInfoModel.class);
        if (userInfoModel.admin != null) {
            adminID = userInfoModel.admin.id;
        }
        if (status != null) {
            // Statuses below 5 and the follow-up statuses show the handling panel; other numeric
            // statuses hide it. Status 3 is also moved to 4 on the server as soon as the screen
            // opens.
            if (Integer.parseInt(status) < 5) {
                llHandle.setVisibility(View.VISIBLE);
                //将状态为待回访的传状态给接口，修改为待处理
                if(Integer.parseInt(status)==3){
                    uploadPresenter.changeStatus2(adminID,id,"3","4","","");
                }

            } else if (TextUtils.equals("5",status)||TextUtils.equals("7",status)||TextUtils.equals("9",status)||TextUtils.equals(status,"90")) {
                llHandle.setVisibility(View.VISIBLE);
            } else {
                llHandle.setVisibility(View.GONE);
            }
        }
        // Starts with no data; the detail event fills it through setData.
        imageListAdapter = new ImageUploadAdapter(this,null);
        hLvImage.setAdapter(imageListAdapter);
        uploadPresenter.getInfoDetail(id); //我处理的任务--上传中详情记录查看
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both lists on return, for example after the picker or zoom screen changed
        // shared image data.
        imageListAdapter.notifyDataSetChanged();
        imageListAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(final Event event) {
        super.onEventMainThread(event);
        switch(event) {
            case UPDATE_SELECT_PIC_POST:
                // 选择图片后的回掉
                mImageList2.addAll(MyApplication.mDataList);
                imageListAdapter2.setData(mImageList2);
                break;
            case UPDATE_PIC_SUCCESS:
                picID = uploadPresenter.getPicID();
                // 获取上传文件
                // 获取备注文本
                String content = neirong.getText().toString().trim();
                // Joins the upload ids and cuts the trailing comma, e.g. [a, b] gives "a,b," and
                // then "a,b"; with no ids pics stays "".
                StringBuffer bufpic = new StringBuffer();
                String pics = "";
                if (picID != null && picID.size() > 0) {
                    for (int i = 0; i < picID.size(); i++) {
                        bufpic.append(picID.get(i)).append(",");

                    }
                    pics = bufpic.substring(0, bufpic.length() - 1);
                }
                // The same split as the submit button, now carrying the uploaded ids; any status
                // other than the follow-up ones is sent as "4".
                if(!TextUtils.equals("5",status) && !TextUtils.equals("7",status) && !TextUtils.equals("9",status) && !TextUtils.equals(status,"90")) {
                    uploadPresenter.changeStatus(adminID, id, "4", value_use, value_push, content, pics,value_doing);
                } else {
                    uploadPresenter.changeStatus(adminID, id, status, "100", value_push, content, pics,value_doing);
                }
                break;
            case NET_MY_INFO_DETAIL_SUCCESS:
                MyUploadModel model = uploadPresenter.uploadDetailModel;
                // Server text carries "<br />" markers, which are removed before display; the
                // supplementary block shows only when butianchakan is present.
                if(model.neirongchakan!=null){
                    tv_content.setText(model.neirongchakan.replace("<br />",""));
                }
                if(model.butianchakan!=null){
                    ll_add.setVisibility(View.VISIBLE);
                    tv_content_add.setText(model.butianchakan.replace("<br />",""));
                }else{
                    ll_add.setVisibility(View.GONE);
                }
                if(model.jibie!=null){
                    tv_level.setText(model.jibie);
                }
                if(model.leibie!=null){
                    tv_type.setText(model.leibie);
                }
                if(model.guanjianzineirong!=null){
                    tv_key.setText(model.guanjianzineirong);
                }
                if(model.time!=null){
                    tv_date.setText(model.time);
                }
                // Only the first voice record is playable, and only when its url is set; the lists
                // are appended to, not replaced.
                if(model.luyinchakan!=null&&model.luyinchakan.size()>0){
                    mAudioList.addAll(model.luyinchakan);
                    if (mAudioList.get(0).url != null) {
                        mRlVoiceLayout.setVisibility(View.VISIBLE);
                        audioPath = mAudioList.get(0).url;
                    }
                }
                if (model.imgchakan != null && model.imgchakan.size()>0) {
                    mImageList.addAll(model.imgchakan);
                    imageListAdapter.setData(mImageList);
                }
                // The video area is shown and sized only for a non-empty video path, and playback
                // waits for the cover tap.
                if (!TextUtils.isEmpty(model.shipinchakan)){
                    mRlVideo.setVisibility(View.VISIBLE);
                    setVideoAreaSize();
                    mVideoView.setVideoPath(model.shipinchakan);
                    mVideoView.requestFocus();
                }
                // Follow-up statuses keep the panel but hide the use and push rows and relabel the
                // inputs for extra feedback; status "100" hides the panel completely.
                if(TextUtils.equals(status,"5")|| TextUtils.equals(status,"7")||TextUtils.equals(status,"9")||TextUtils.equals(status,"90")){
                    llHandle.setVisibility(View.VISIBLE);
                    rlHandle.setVisibility(View.GONE);
                    rlPush.setVisibility(View.GONE);
                    tv_pic_label.setText("追加反馈图片");
                    tv_text_label.setText("追加反馈文字");
                }else if(TextUtils.equals(status,"100")){
                    llHandle.setVisibility(View.GONE);
                }
                break;
            case NET_HANDLE_SUCCESS:
                // After a successful change the caller gets the new status (value_use as a number,
                // or 100 for follow-ups) plus delete=1, and the screen closes.
                UIUtils.showToast("处理成功");
                Intent intent = new Intent();
                intent.putExtra("position", position);
                if(!TextUtils.equals(status,"5") && !TextUtils.equals(status,"7") && !TextUtils.equals(status,"9") && !TextUtils.equals(status,"90") ){
                    intent.putExtra("status", Integer.parseInt(value_use));
                }else {
                    intent.putExtra("status",100);
                }
                intent.putExtra("delete",1);
                setResult(102, intent);
                finish();
                break;
        }
    }
}
