/*
 * Shows the details of one record whose id arrives in the "Id" intent extra. initData asks
 * UploadPresenter for it, and onEventMainThread fills the text fields, image strip, process list,
 * voice clip and video when the success event arrives. Voice playback goes through the
 * MediaPlayUtil instance, with an animation toggled around it and a delayed check that treats a
 * zero duration as a failed file. Video uses UniversalVideoView: its fullscreen callback hides the
 * surrounding views and title bar, and the playback position is kept across pause and
 * instance-state saves so that tapping the cover resumes from it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ImageUploadAdapter;
import cn.com.nordevo.adapter.LiuchengAdapter;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.model.UserInfoModel;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.utils.record.MediaPlayUtil;
import cn.com.nordevo.view.HorizontalListView;
import cn.com.nordevo.view.MyListView2;
import cn.com.nordevo.view.video.UniversalMediaController;
import cn.com.nordevo.view.video.UniversalVideoView;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息详情
 */

public class InfoUsedDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,UniversalVideoView.VideoViewCallback{
    MyUploadModel model;
    private HorizontalListView hLvImage;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    View mVideoLayout;
    View mContentLayout;
    View mHeadLayout;

    /**
     * Playback position in milliseconds, captured in onPause and restored from saved state; 0
     * means start from the beginning.
     */
    private int mSeekPosition;
    /**
     * Non-fullscreen video height computed by setVideoAreaSize and reapplied when fullscreen ends.
     */
    private int cachedHeight;
    /**
     * Mirrors the last onScaleChange value so that back can leave fullscreen first.
     */
    private boolean isFullscreen;
    private MediaPlayUtil mMediaPlayUtil;
    private RelativeLayout mRlVoiceLayout;
    private RelativeLayout mRlVideo;
    /**
     * Bound to the creating thread's looper and used only to delay audioErrorCheck.
     */
    Handler handler=new Handler();
    private TextView tv_content;
    private RelativeLayout mRlFirst;
    private ImageUploadAdapter imageListAdapter;
    private AnimationDrawable mImageAnim;
    private ImageView mFirst;
    UploadPresenter uploadPresenter;
    private ImageView mIvVoice;
    private MyListView2 listView2;
    private LiuchengAdapter liuchengAdapter;
    private String id;
    private String adminID;
    /**
     * Filled from the detail reply and passed whole to the zoom screen.
     */
    private List<MyUploadModel.RecordOrImg> mImageList;
    private List<MyUploadModel.RecordOrImg> mAudioList;
    private TextView tv_level;
    private TextView tv_type;
    private TextView tv_key;
    private TextView tv_date;
    /**
     * URL of the first audio entry; it stays null when the detail has none.
     */
    private String audioPath;
    private TextView tv_fb;
    private ImageView mIvVoiceAnim;
    private LinearLayout ll_fb;

    private static final String TAG = "MainActivity";

    @Override
    protected void onPause() {
        super.onPause();

        // The position is saved only while playing, so pausing an already paused video keeps the
        // earlier value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        // The pending check is removed first so it cannot touch the UI after teardown, and the
        // completion listener is cleared because the player object comes from getInstance rather
        // than from this activity.
        handler.removeCallbacks(audioErrorCheck);
        mMediaPlayUtil.stop();
        mMediaPlayUtil.setPlayOnCompleteListener(null);
        super.onDestroy();
    }

    private void setVideoAreaSize(){
        // Posted so the width is read after layout; a width of 1080 gives 1080 * 405 / 720 =
        // 607.5, truncated to 607.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width=mVideoLayout.getWidth();
                cachedHeight=(int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height =  cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });

    }

    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the value stored in onSaveInstanceState so a cover tap can seek to it.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only leaves fullscreen; a second press closes the screen.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        // Fullscreen stretches the video layout to fill its parent and hides the content, header
        // and process list; leaving fullscreen restores cachedHeight and shows them again.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mContentLayout.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);

        } else {
            ViewGroup.LayoutParams layoutParams = this.mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mContentLayout.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.VISIBLE);
        }

        switchTitleBar(!isFullscreen);
    }

    private void switchTitleBar(boolean show) {
        // Nothing happens when the activity has no support action bar.
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");

    }

    @Override
    protected int getRootView() {
        return R.layout.activity_infoused_detail;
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

        mRlVideo= (RelativeLayout) findViewById(R.id.rl_video);


        uploadPresenter=new UploadPresenter(this);
        id=getIntent().getStringExtra("Id");


        tvTitle.setText("信息详情");
        mRlVoiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        mIvVoice = (ImageView) findViewById(R.id.iv_voice_image);
        ll_fb = (LinearLayout) findViewById(R.id.ll_feedback);
        tv_fb = (TextView) findViewById(R.id.feedback_content);
        mIvVoiceAnim = (ImageView) findViewById(R.id.iv_voice_image_anim);
        hLvImage = (HorizontalListView) findViewById(R.id.hlistview_image);
        tv_level = (TextView) findViewById(R.id.info_level);
        tv_type = (TextView) findViewById(R.id.info_type);
        tv_key = (TextView) findViewById(R.id.info_key);
        tv_date = (TextView) findViewById(R.id.info_date);
        tv_content = (TextView) findViewById(R.id.info_content);
        listView2 = (MyListView2) findViewById(R.id.my_listview);
        liuchengAdapter=new LiuchengAdapter(this,null);
        listView2.setAdapter(liuchengAdapter);
        hLvImage.setOnItemClickListener(this);
        mRlFirst.setOnClickListener(this);


        mRlVoiceLayout.setOnClickListener(this);

    }

    public void startAnim(){
        // Expects the animation view's background to be an AnimationDrawable; the completion
        // listener shows the static icon again when playback ends.
        mImageAnim = (AnimationDrawable) mIvVoiceAnim.getBackground();
        //点击播放，声音动画出现，录音隐藏
        mIvVoiceAnim.setVisibility(View.VISIBLE);
        mIvVoice.setVisibility(View.GONE);
        //声音加载动画
        mImageAnim.start();
        //设置播放完成监听
        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //录音出现，动画隐藏
                mIvVoice.setVisibility(View.VISIBLE);
                mImageAnim.stop();
                mIvVoiceAnim.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.voice_layout:
                UIUtils.foldUpKey(InfoUsedDetailActivity.this);
                // One tap toggles playback: it stops while playing, otherwise it starts the
                // animation and plays audioPath.
                if (mMediaPlayUtil.isPlaying()) {
                    //正在播放录音
                    //录音停止
                    mMediaPlayUtil.stop();
                    //声音加载动画停止
                    mImageAnim.stop();
                    //声音出现，语音隐藏
                    mIvVoice.setVisibility(View.VISIBLE);
                    mIvVoiceAnim.setVisibility(View.GONE);
                } else {
                    //未播放录音动画
                    startAnim();
                    //播放路径地址path
                    mMediaPlayUtil.play(audioPath);
                }
                //延时检查录音是否出错
                handler.postDelayed(audioErrorCheck,1000);
                break;
            // Hides the cover and starts the video, seeking first only when a positive position
            // was saved.
            case R.id.rl_first:
                mRlFirst.setVisibility(View.GONE);
                if(mSeekPosition>0){
                    mVideoView.seekTo(mSeekPosition);
                }
                mVideoView.start();

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the whole image list with the tapped position, so the zoom screen opens at that
        // image.
        Intent intent=new Intent(InfoUsedDetailActivity.this, ImageZoom2Activity.class);
        intent.putExtra("list", (Serializable)mImageList);
        intent.putExtra("position",position);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The lists are created here before the request because the reply appends into them.
        mMediaPlayUtil = MediaPlayUtil.getInstance();
        mImageList = new ArrayList<>();
        mAudioList = new ArrayList<>();

        imageListAdapter = new ImageUploadAdapter(this, null);
        hLvImage.setAdapter(imageListAdapter);

        // The detail is requested once; the rest of the screen is filled when the success event
        // arrives.
        uploadPresenter.getInfoDetail(id);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initData having created the image adapter before the activity resumes.
        imageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            case NET_MY_INFO_DETAIL_SUCCESS:
                MyUploadModel detail= uploadPresenter.uploadDetailModel;
                if(detail.neirongchakan!=null){
                    // Every "<br />" is removed from the content text rather than turned into a
                    // line break.
                    tv_content.setText(detail.neirongchakan.replace("<br />",""));
                }
                if(detail.jibie!=null){
                    tv_level.setText(detail.jibie);
                }
                if(detail.leibie!=null){
                    tv_type.setText(detail.leibie);
                }
                // The feedback block is shown with the same leibie value as the type field and is
                // hidden when that value is null.
                if(detail.leibie!=null){
                    ll_fb.setVisibility(View.VISIBLE);
                    tv_fb.setText(detail.leibie);
                }else {
                    ll_fb.setVisibility(View.GONE);
                }

                if(detail.guanjianzineirong!=null){
                    tv_key.setText(detail.guanjianzineirong);
                }
                if(detail.time!=null){
                    tv_date.setText(detail.time);
                }
                // Only the first audio entry is used, and the voice layout appears only when its
                // URL is non-null.
                if(detail.luyinchakan!=null&&detail.luyinchakan.size()>0){
                    mAudioList.addAll(detail.luyinchakan);
                    if(mAudioList.get(0).url!=null){
                        mRlVoiceLayout.setVisibility(View.VISIBLE);
                        audioPath = mAudioList.get(0).url;
                    }
                }

                // The image strip is updated only for a non-empty list.
                if(detail.imgchakan!=null&&detail.imgchakan.size()>0){
                    mImageList.addAll(detail.imgchakan);
                    imageListAdapter.setData(mImageList);
                }
                String userinfo = SPUtil.getSharedSettingMode(InfoUsedDetailActivity.this, "userInfo", "");
                UserInfoModel userInfoModel= JSON.parseObject(userinfo,UserInfoModel.class);
                if(userInfoModel.admin!=null){
                    adminID=userInfoModel.admin.id;
                }

                // A null process list leaves the list adapter empty.
                if(detail.banliliucheng!=null){
                    liuchengAdapter.setData(detail.banliliucheng);
                }

                // A non-empty video path makes the video area visible and loads the path, but
                // playback waits for a tap on the cover.
                if (!TextUtils.isEmpty(detail.shipinchakan)) {

                    mRlVideo.setVisibility(View.VISIBLE);
                    setVideoAreaSize();
                    mVideoView.setVideoPath(detail.shipinchakan);
                    mVideoView.requestFocus();

                }


                break;
        }
    }

    //延时检查录音是否出错
    Runnable audioErrorCheck = new Runnable() {
        @Override
        public void run() {
            // A zero duration one second after the tap is taken as a file that failed to load, and
            // the UI is reset the same way as a manual stop.
            if (mMediaPlayUtil.getDuration()==0){
                UIUtils.showToast("文件出错");
                mMediaPlayUtil.stop();
                mImageAnim.stop();
                //声音出现，语音隐藏
                mIvVoice.setVisibility(View.VISIBLE);
                mIvVoiceAnim.setVisibility(View.GONE);
            }
        }
    };
}
