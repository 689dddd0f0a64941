/*
 * Shows one saved draft report so the user can edit it, save it back to the local database, delete
 * it, or upload it. initData rebuilds the screen from the draft's Intent extras: text, joined
 * picture paths, audio path and length, video path and hash. It also starts location updates,
 * whose latest coordinates and address go into the upload. Saving joins the picture paths with
 * BOUNDARY and updates the row keyed by time. Uploading is a chain of presenter calls: pictures,
 * then audio, then uploadInfo, each started from the previous step's success event in
 * onEventMainThread. A recorded video is uploaded as soon as it comes back, so its id is ready
 * before the chain runs.
 */
package cn.com.nordevo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ImagePublishAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.database.Dao;
import cn.com.nordevo.model.ImageItem;
import cn.com.nordevo.presenter.UploadPresenter;
import cn.com.nordevo.presenter.UserPresenter;
import cn.com.nordevo.utils.ImagePickUtils;
import cn.com.nordevo.utils.MyDialogUtils;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.utils.record.MediaPlayUtil;
import cn.com.nordevo.utils.record.PopupWindowFactory;
import cn.com.nordevo.utils.record.RecordPopupWindow;
import cn.com.nordevo.view.CustomDialog;
import cn.com.nordevo.view.CustomDialog3;
import cn.com.nordevo.view.HorizontalListView;
import cn.com.nordevo.view.video.UniversalMediaController;
import cn.com.nordevo.view.video.UniversalVideoView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 草稿箱
 */

public class DraftDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, TencentLocationListener, UniversalVideoView.VideoViewCallback{
    private HorizontalListView hLvImage;
    //工具类
    private MyDialogUtils dialogUtils;
    private Context context;
    private  EditText etMessage;
    private Button save;
    private ImagePublishAdapter imageListAdapter;
    private List<ImageItem> mImageList;
    private TextView mTvTimeLengh;
    /**
     * Raw picture string from the "pics" extra; it holds one path or several paths joined with
     * BOUNDARY.
     */
    private String picPath;
    private String audioPath;
    private String message;
    private MediaPlayUtil mMediaPlayUtil;
    private ImageView mIvVoiceAnim;
    private RelativeLayout rl;
    private RelativeLayout mRlVoiceLayout;
    private TextView mTextView;
    private ImageView mIvVoice;
    private AnimationDrawable mImageAnim;
    private ImageView mIvRecord;
    private ImageView record;
    private ImageView delete;
    private PopupWindowFactory mPop;
    /**
     * Recording popup; its RecordListener hands back the finished audio file and length.
     */
    RecordPopupWindow popupWindow;
    private final int REQUEST_CODE_PIC = 123;
    /**
     * Path of the voice clip to play and upload; the empty string means there is no audio, and
     * every audio check uses TextUtils.isEmpty on it.
     */
    private String audio = "";
    /**
     * Result of splitting picPath on BOUNDARY in initData.
     */
    String [] pic;
    /**
     * Separator placed between picture paths when a draft is saved, and split on when it is
     * loaded, so no single path may contain it.
     */
    final String BOUNDARY = "---------------------------defendedCloud";
    /**
     * Server ids returned by the presenter after audio and picture uploads; they are joined with
     * commas before uploadInfo.
     */
    private List<String> audioID = new ArrayList<>();
    private List<String> picID = new ArrayList<>();
    /**
     * Server id of the uploaded video; it comes from the draft's "hash" extra or from a successful
     * video upload, and it is emptied when the video is deleted.
     */
    private String videoID="";
    private Button upload;
    private String videoPath;
    private RelativeLayout mRlVideo;
    private TencentLocation mLocation;
    private TencentLocationManager mLocationManager;
    private String latitude;
    private String longitude;
    private String audiotime;
    /**
     * Id sent with the report; initData reads it from the "customId" setting when "iscustom" is
     * "1", and from "userId" otherwise.
     */
    private String userID;
    /**
     * Coordinates as "latitude,longitude", refreshed on each successful location fix.
     */
    private String zuobiao;
    /**
     * Address text from the latest location fix.
     */
    private String dizhi;
    private boolean isFullscreen;
    /**
     * Key of this draft in the local database, used by both updateInfo and deleteInfo.
     */
    private String time;
    private String videoHash;
    private ImageView mFirst;
    UploadPresenter uploadPresenter;
    UserPresenter userPresenter;
    View mView;
    View mHeadLayout;
    View mPicLayout;
    View mRecordLayout;
    View mContentLayout;
    View mBottomLayout;
    View mVideoLayout;
    /**
     * Inline player height; onScaleChange restores it when leaving fullscreen.
     */
    private int cachedHeight;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    private static final String TAG = "MainActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY"; //上一次关闭时候视频播放
    /**
     * Playback position in milliseconds saved in onPause and across recreation; the rl_first tap
     * resumes from it.
     */
    private int mSeekPosition;
    private RelativeLayout mRlFirst;
    private RelativeLayout mRlWarning;


    /**
     * Sizes the player box to the video's aspect ratio once layout has run. The Runnable is posted
     * because getWidth returns 0 before the first layout pass. For example, a width of 1080 gives
     * 1080 * 405 / 720 = 607.5, which the cast truncates to 607.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // 向下取整，保证高度为整数
                cachedHeight = (int) (width * 405f / 720f);//此处长宽为播放视频的宽高
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The position is kept only if the video is playing, so pausing while the cover is shown
        // leaves the previous value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read back here and shown again on the cover tap, which seeks only when the value is
        // above zero.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Remembered so onBackPressed can leave fullscreen instead of closing the screen.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            // Fullscreen lets the video box fill the window and hides every other section of the
            // form together with the action bar.
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            //GONE the unconcerned views to leave room for video and controller
            mBottomLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.GONE);
            mRecordLayout.setVisibility(View.GONE);
            mPicLayout.setVisibility(View.GONE);
            mHeadLayout.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            mRlWarning.setVisibility(View.GONE);

        } else {
            // Leaving fullscreen restores the height from setVideoAreaSize; if that Runnable has
            // not run yet, cachedHeight is still 0.
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.VISIBLE);
            mRecordLayout.setVisibility(View.VISIBLE);
            mPicLayout.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            mRlWarning.setVisibility(View.VISIBLE);
        }
        switchTitleBar(!isFullscreen);
    }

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

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/continue play
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, Back only shrinks the player; a second press closes the screen.
        if (isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_draft_detail;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // Runs before initData, so the views that initData fills are already bound.
        dialogUtils = new MyDialogUtils(this);

        mVideoLayout = findViewById(R.id.video_layout);
        mBottomLayout =findViewById(R.id.ll_bottom);
        mContentLayout =findViewById(R.id.ll_content);
        mRecordLayout =findViewById(R.id.rl_record);
         mPicLayout =findViewById(R.id.rl_pic);
         mHeadLayout =findViewById(R.id.head);
         mFirst = (ImageView)findViewById(R.id.first);
         mRlFirst = (RelativeLayout)findViewById(R.id.rl_first);
        // Tapping the cover image starts playback; see the rl_first case in onClick.
        mRlFirst.setOnClickListener(this);
        mRlWarning = (RelativeLayout)findViewById(R.id.rl_warning);
         mView =findViewById(R.id.view1);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(this);
        mRlVideo = (RelativeLayout)findViewById(R.id.rl_video);
        record = (ImageView)findViewById(R.id.record);
        delete = (ImageView)findViewById(R.id.delete);
        context = this;
        // The right title button is relabeled so that its click deletes the draft (btn_right in
        // onClick).
        tvTitle.setText("我要上报");
        tvRight.setText("删除");
        popupWindow = new RecordPopupWindow(this);
        // Shared player instance; startAnim registers a completion listener on it and onDestroy
        // clears it.
        mMediaPlayUtil = MediaPlayUtil.getInstance();
        rl = (RelativeLayout) findViewById(R.id.rl);
        save = (Button)findViewById(R.id.save);
        upload = (Button)findViewById(R.id.upload);
        etMessage = (EditText)findViewById(R.id.et_content);
        mTvTimeLengh = (TextView)findViewById(R.id.chat_tv_voice_len);
        mRlVoiceLayout = (RelativeLayout)findViewById(R.id.voice_layout);
        mIvVoice = (ImageView)findViewById(R.id.iv_voice_image);
        mIvRecord = (ImageView)findViewById(R.id.iv_record);
        mIvVoiceAnim = (ImageView)findViewById(R.id.iv_voice_image_anim);
        hLvImage = (HorizontalListView)findViewById(R.id.hlistview_image);
        hLvImage.setOnItemClickListener(this);
        save.setOnClickListener(this);
        record.setOnClickListener(this);
        delete.setOnClickListener(this);
        // The upload button uses NoDoubleClickListener, so a second tap within a second cannot
        // start a second upload chain.
        upload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                UIUtils.foldUpKey(DraftDetailActivity.this);
                // On Wi-Fi the upload starts at once; otherwise showAlertDialog asks first and
                // starts it on confirm.
                if (isWifiConnected(DraftDetailActivity.this)) {
                        uploadInfo();
                }else{
                    showAlertDialog();
                }

            }
        });
        tvRight.setOnClickListener(this);
        mRlVoiceLayout.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        // Undoes the 0.5 dimming applied when the record popup is opened, however it is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });


        //录音结束后的回调方法
        popupWindow.setRecordListener(new RecordPopupWindow.RecordListener() {
            @Override
            public void recordEnd(String filePath, int time) {
                popupWindow.dismiss();
                audio=filePath;
                mRlVoiceLayout.setVisibility(View.VISIBLE);
                mTvTimeLengh.setText(time + "\"");
                audiotime = time+"";
            }
        });

    }


    /**
     * Sets the alpha of the whole window, so 0.5 dims everything behind the record popup and 1.0
     * restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Swaps the static voice icon for its animated background and starts the frames. The
     * completion listener swaps the icons back when playback ends, but the frame animation itself
     * is stopped only from onClick.
     */
    public void startAnim() {
        mImageAnim = (AnimationDrawable)mIvVoiceAnim.getBackground();
        mIvVoiceAnim.setVisibility(View.VISIBLE);
        mIvVoice.setVisibility(View.GONE);
        mImageAnim.start();
        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIvVoice.setVisibility(View.VISIBLE);
                mIvVoiceAnim.setVisibility(View.GONE);
            }
        });
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the thumbnail strip, since pictures may have changed while another screen was
        // on top.
        imageListAdapter.notifyDataSetChanged();
        // Puts the play cover back over the video after returning, so playback resumes only on a
        // new tap.
        mRlFirst.setVisibility(View.VISIBLE);
    }

    /**
     * 提示当前未连接wifi，是否继续上传
     */
    public void showAlertDialog() {
        // Asks before uploading over a connection other than Wi-Fi; only the positive button calls
        // uploadInfo.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("当前未连接wifi,是否上传？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadInfo();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * 点击事件的处理
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view){
        // BaseActivity gets the click first; the switch below handles only this screen's ids.
        super.onClick(view);
        switch (view.getId()){
            case R.id.save:
                UIUtils.foldUpKey(this);
                String msg = etMessage.getText().toString().trim();
                // The nested checks show the toast only when there are no pictures, no audio, no
                // text and no video path; any one of them is enough to save.
                if(mImageList==null || mImageList.size()==0){
                    if(TextUtils.isEmpty(audio)){
                        if(TextUtils.isEmpty(msg)){
                            if(TextUtils.isEmpty(videoPath)){
                                UIUtils.showToast("内容不能全为空哦");
                                return;
                            }
                    }
                }}
                String pic = "";
                // Joins the paths and then cuts off the last separator; for pictures a and b, "a"
                // + B + "b" + B becomes "a" + B + "b", which initData splits back into two items.
                if(mImageList!=null && mImageList.size()>0){
                    StringBuffer buf = new StringBuffer();
                    for(int i =0;i<mImageList.size();i++){
                        buf.append(mImageList.get(i).sourcePath).append(BOUNDARY);
                    }
                    pic = buf.substring(0, buf.length()-BOUNDARY.length());
                }
                // Updates the row identified by time; the text is saved untrimmed, unlike the text
                // used for the empty check above.
                Dao.getInstance(context).updateInfo(time,pic,etMessage.getText().toString(),audio,audiotime,videoPath,videoID);
                UIUtils.showToast("已更新");
                finish();
                break;
            case R.id.voice_layout:
                UIUtils.foldUpKey(this);
                // The clip tap toggles: it stops playback and restores the static icon if the clip
                // is playing, and otherwise starts the animation and plays audio.
                if(mMediaPlayUtil.isPlaying()){
                    mMediaPlayUtil.stop();
                    mImageAnim.stop();
                    mIvVoice.setVisibility(View.VISIBLE);
                    mIvVoiceAnim.setVisibility(View.GONE);
                }else{
                    startAnim();
                    mMediaPlayUtil.play(audio);
                }
                break;
            case R.id.iv_record:
                UIUtils.foldUpKey(this);
                // The same icon opens and closes the record popup; opening dims the window first.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    setBackgroundAlpha(0.5f);
                    popupWindow.showAtLocation(rl, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.record:
                // The recorded video comes back through onActivityResult, which reads the result
                // code 102 rather than this request code.
                Intent intent =new Intent(this, CameraActivity.class);

                startActivityForResult(intent,100);

                break;
            case R.id.delete:
                 // Only reachable while the delete icon is visible, which happens only after a
                 // video path has been set. The local file is removed and both path and id are
                 // cleared so save and upload no longer include the video.
                 this.delete.setVisibility(View.GONE);
                mRlVideo.setVisibility(View.GONE);
                File file = new File(videoPath);
                if(file.exists()){
                    file.delete();
                }
                videoPath="";
                videoID="";
                break;
            case R.id.rl_first:
                // Hides the cover and resumes from the position saved in onPause, or starts from
                // the beginning when it is 0.
                mRlFirst.setVisibility(View.GONE);
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                }
                mVideoView.start();
                break;
            case R.id.btn_right:
                UIUtils.foldUpKey(this);
                // Removes this draft from the database without touching its media files, then
                // closes the screen.
                Dao.getInstance(this).deleteInfo(time);
                finish();
                break;
            default:
                break;
        }
    }



    private void uploadInfo() {
        String msg = etMessage.getText().toString().trim();
        // As in the save check, any one of pictures, audio, text and the uploaded video is enough.
        if(mImageList==null || mImageList.size()==0) {
            if (TextUtils.isEmpty(audio)) {
                if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(videoID)) {
                    UIUtils.showToast("上传内容不能全为空");
                    return;
                }

            }
        }

        int type;
        // The type decides the first step of the upload chain. 1 means pictures and audio, 2 means
        // pictures only, 3 means audio only, and 4 means neither, so the report is sent at once.
        // For example, two pictures and no audio give type 2.
        if (mImageList.size() > 0 && !TextUtils.isEmpty(audio)) {
            type = 1;
        } else if (mImageList.size() > 0 && TextUtils.isEmpty(audio)) {
            type = 2;
        } else if (!TextUtils.isEmpty(audio) && mImageList.size() == 0) {
            type = 3;
        } else {
            type = 4;
        }
        List<String> picPath = new ArrayList<>();
        switch (type) {
            // Types 1 and 2 start the same way; the UPDATE_PIC_SUCCESS handler then checks audio
            // again to decide whether audio still has to be uploaded.
            case 1:
                if (mImageList != null && mImageList.size() > 0) {
                    for (int i = 0; i < mImageList.size(); i++) {
                        picPath.add(mImageList.get(i).sourcePath);

                    }
                    uploadPresenter.uploadPic(picPath);
                }
                break;
            case 2:
                if (mImageList != null && mImageList.size() > 0) {
                    for (int i = 0; i < mImageList.size(); i++) {
                        picPath.add(mImageList.get(i).sourcePath);

                    }
                    uploadPresenter.uploadPic(picPath);
                }
                break;
            case 3:
                // UPDATE_AUDIO_SUCCESS then sends the report with the new audio id.
                uploadPresenter.uploadAudio(audio);

                break;
            case 4:
                // With nothing to upload first, the ids already held by the presenter are joined
                // with commas, so ids "x", "y" become "x,y", and the report is sent directly.
                audioID = uploadPresenter.getAudioID();
                picID = uploadPresenter.getPicID();
                StringBuffer bufpic;
                String pics="";
                StringBuffer bufaudio;
                String audios="";
                if (picID != null && picID.size() > 0) {
                    bufpic = new StringBuffer();
                    for (int i = 0; i < picID.size(); i++) {
                        bufpic.append(picID.get(i)).append(",");
                    }
                    pics = bufpic.substring(0, bufpic.length() - 1);
                }
                if (audioID != null && audioID.size() > 0) {
                    bufaudio = new StringBuffer();
                    for (int i = 0; i < audioID.size(); i++) {
                        bufaudio.append(audioID.get(i)).append(",");
                    }
                    audios = bufaudio.substring(0, bufaudio.length() - 1);
                }
                uploadPresenter.uploadInfo(userID, pics, audios, videoID, etMessage.getText().toString().trim(), zuobiao, dizhi);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // A fresh list is used, so pictures are rebuilt only from the "pics" extra.
        mImageList = new ArrayList<>();
        time = getIntent().getStringExtra("time");
        audioPath =  getIntent().getStringExtra("audio");
        picPath =  getIntent().getStringExtra("pics");
        audiotime = getIntent().getStringExtra("audiotime");
        videoPath = getIntent().getStringExtra("video");
        videoID = getIntent().getStringExtra("hash");
        // A draft with a video shows the player, its thumbnail and the delete icon. The videoID
        // taken from "hash" lets the upload skip uploading the video again.
        if(!TextUtils.isEmpty(videoPath)) {
            mRlVideo.setVisibility(View.VISIBLE);
            setVideoAreaSize();
            delete.setVisibility(View.VISIBLE);
            mFirst.setImageBitmap(UIUtils.getLocalVideoThumbnail(videoPath));
            mVideoView.setVideoPath(videoPath);
            mVideoView.requestFocus();
        }
        else{
            mRlVideo.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        uploadPresenter = new UploadPresenter(this);
        userPresenter = new UserPresenter(this);
        // Custom accounts, those whose "iscustom" setting is "1", report under "customId"; all
        // others use "userId".
        if(!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""),"1")){
            userID  = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        }else{
            userID  = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId", "");
        }

        // A draft's saved audio becomes the current clip; without one the voice row keeps its
        // layout visibility.
        if(!TextUtils.isEmpty(audioPath)){
            audio = audioPath;
            mRlVoiceLayout.setVisibility(View.VISIBLE);

        }
        message = getIntent().getStringExtra("message");
        etMessage.setText(message);
        // Puts the cursor after the restored text.
        if(!TextUtils.isEmpty(message)){
            etMessage.setSelection(message.length());
        }
        mTvTimeLengh.setText(audiotime + "\"");
        // A joined string is split into one ImageItem per path. A single path without the
        // separator is added on its own. The string must not be null, because contains is called
        // on it directly.
        if(picPath.contains(BOUNDARY) && picPath.length()>BOUNDARY.length()){
            pic = picPath.split(BOUNDARY);
            ImageItem image;
            for(int i=0;i<pic.length;i++){
                image = new ImageItem();
                image.sourcePath = pic[i];
                mImageList.add(image);
            }
        }else if(!picPath.equals("")&&!picPath.contains(BOUNDARY)){
            ImageItem image = new ImageItem();
            image.sourcePath = picPath;
            mImageList.add(image);
        }
        // The adapter gets the same 15-picture limit that onActivityResult enforces.
        imageListAdapter = new ImagePublishAdapter(this,mImageList,15);
        hLvImage.setAdapter(imageListAdapter);
        requestPermissions();
        // The position is kept up to date while the screen is open, as in RegisterActivity.
        mLocationManager = TencentLocationManager.getInstance(this);
        // Every fix goes to onLocationChanged, which keeps zuobiao and dizhi current; onDestroy
        // removes these updates.
        mLocationManager.requestLocationUpdates(
                TencentLocationRequest.create().setRequestLevel(1).setInterval(500).setAllowDirection(true), this);
    }

    @Override
    protected void onDestroy() {
        // Also stops audio and drops the completion listener, so the shared player no longer
        // refers to this screen's views.
        mLocationManager.removeUpdates(this);
        mMediaPlayUtil.stop();
        mMediaPlayUtil.setPlayOnCompleteListener(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.hlistview_image:
                // Opens the picture dialog for the tapped position. Multi-select results arrive
                // later as UPDATE_SELECT_PIC_POST and are read from MyApplication.mDataList.
                ImagePickUtils.promptSelectImgDialog(Event.UPDATE_SELECT_PIC_POST, position, this, mImageList, REQUEST_CODE_PIC, 8, true);
                MyApplication.currentDataList = mImageList;
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

            case REQUEST_CODE_PIC://选择图片后返回
                // A single picked image is added only while there are fewer than 15 pictures, the
                // result is OK and the picker returned a path.
                if(mImageList.size()<15 && resultCode == RESULT_OK && !TextUtils.isEmpty(ImagePickUtils.getImagePath())){
                    ImageItem item = new ImageItem();
                    item.sourcePath = ImagePickUtils.getImagePath();
                    mImageList.add(item);
                    imageListAdapter.setData(mImageList);
                }
                break;
        }
        // This switch looks only at the result code, so a result of 102 with data is treated as a
        // recorded video whatever the request was. The video is uploaded at once, and the player
        // is shown when UPDATE_VIDEO_SUCCESS arrives.
        switch(resultCode){
            case 102:
                if(data!=null){
                    videoPath  = data.getStringExtra("path");
                    uploadPresenter.uploadVideo(videoPath);
                }
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            case UPDATE_SELECT_PIC_POST://多张图片选择确定后回调接收该事件

                // Appends the picker's selection to the existing list rather than replacing it.
                mImageList.addAll(MyApplication.mDataList);
                imageListAdapter.setData(mImageList);
                break;
            case UPDATE_VIDEO_SUCCESS:
                // The id is stored for the later report, and the player is set up exactly as
                // initData does for a draft with video.
                videoID = uploadPresenter.getVideoID();
                mRlVideo.setVisibility(View.VISIBLE);
                setVideoAreaSize();
                this.delete.setVisibility(View.VISIBLE);
                mFirst.setImageBitmap(UIUtils.getLocalVideoThumbnail(videoPath));
                mVideoView.setVideoPath(videoPath);
                mVideoView.requestFocus();
                break;
            case UPDATE_PIC_SUCCESS:
                // Second step of the chain. With no audio, pictures were the last upload, so the
                // report goes out now using the new picture ids and any audio ids already held.
                // With audio, the chain continues with uploadAudio.
                if(TextUtils.isEmpty(audio)){
                    picID = uploadPresenter.getPicID();
                    StringBuffer bufpic;
                    String pics="";
                    StringBuffer bufaudio;
                    String audios="";
                    if(picID!=null && picID.size()>0){
                    bufpic = new StringBuffer();
                    for(int i =0;i<picID.size();i++){
                        bufpic.append(picID.get(i)).append(",");
                    }
                    pics = bufpic.substring(0,bufpic.length()-1);
                }
                    if(audioID!=null && audioID.size()>0) {
                        bufaudio = new StringBuffer();
                        for (int i = 0; i < audioID.size(); i++) {
                            bufaudio.append(audioID.get(i)).append(",");
                        }
                        audios = bufaudio.substring(0, bufaudio.length() - 1);
                    }

                uploadPresenter.uploadInfo(userID,pics,audios,videoID ,etMessage.getText().toString().trim(),zuobiao,dizhi);
            }else{
                    uploadPresenter.uploadAudio(audio);
                }
                break;
            case UPDATE_AUDIO_SUCCESS:
                // Last upload step before the report. Both id lists are read from the presenter,
                // so picture ids from an earlier step in types 1 and 4 are included.
                audioID = uploadPresenter.getAudioID();
                picID = uploadPresenter.getPicID();
                StringBuffer bufpic;
                String pics="";
                StringBuffer bufaudio;
                String audios="";
                if(picID!=null && picID.size()>0) {
                    bufpic = new StringBuffer();
                    for (int i = 0; i < picID.size(); i++) {
                        bufpic.append(picID.get(i)).append(",");
                    }
                    pics = bufpic.substring(0, bufpic.length() - 1);
                }
                if(audioID!=null && audioID.size()>0){
                    bufaudio = new StringBuffer();
                    for(int i =0;i<audioID.size();i++){
                        bufaudio.append(audioID.get(i)).append(",");
                }
                audios = bufaudio.substring(0,bufaudio.length()-1);
                }
                uploadPresenter.uploadInfo(userID,pics,audios,videoID,etMessage.getText().toString().trim(),zuobiao,dizhi);
                break;
            case UPDATE_INFO_SUCCESS:
                // The report was accepted, so the local audio and video files and the draft row
                // are deleted before the confirmation dialog, which closes the screen.
                File file_audio = new File(audio);
                if(file_audio.exists()){
                    file_audio.delete();
                }
                File file_video = new File(videoPath);
                if(file_video.exists()){
                    file_video.delete();
                }

                 Dao.getInstance(this).deleteInfo(time);
                dialogUtils.showDialog2("提示", "您上报的信息已收到，我们会尽快处理，感谢您对龙防云的支持！", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case NET_UPLOAD_LOCATION_FAIL:
                // Shown when the location upload from onLocationChanged fails; confirming closes
                // the screen.
                String msg = userPresenter.msg_location;
                CustomDialog3.Builder builder = new CustomDialog3.Builder(this);
                builder.setMessage(msg);
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    private void requestPermissions(){

        // Storage and audio permissions are requested together under VOICE_REQUEST_CODE, and
        // camera and read permissions under REQUEST_CAMERA_PERMISSION. Each pair is requested only
        // if either permission in it is missing.
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(((Activity)context),
                    new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.RECORD_AUDIO
                    },
                    VOICE_REQUEST_CODE);
        }
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.CAMERA
                            ,android.Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    REQUEST_CAMERA_PERMISSION);
        }

    }
    private static final int REQUEST_CAMERA_PERMISSION = 1100;
    static final int VOICE_REQUEST_CODE = 66;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for exactly two permissions, so indexes 0 and 1 match the request
        // order. Any denial, or an empty result, leads to the settings prompt.
        if(requestCode==VOICE_REQUEST_CODE){
            if(grantResults.length<=0
                    ||grantResults[0] != PackageManager.PERMISSION_GRANTED
                    ||grantResults[1] != PackageManager.PERMISSION_GRANTED){
                showPerDialog();
            }

        }
        if(requestCode==REQUEST_CAMERA_PERMISSION){
            if(grantResults.length<=0
                    ||grantResults[0] != PackageManager.PERMISSION_GRANTED
                    ||grantResults[1] != PackageManager.PERMISSION_GRANTED){
              showPerDialog();
            }
        }
    }


    /**
     * The positive button opens this app's system settings page; a failure to start it is only
     * printed.
     */
    public void showPerDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("请求权限已被拒绝，为确保能正常使用应用，请在 应用管理->龙防云->权限 中打开权限");
        builder.setTitle("提示");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Only a connected Wi-Fi network counts, so mobile data still goes through the confirmation
     * dialog.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on a device without Wi-Fi.
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }
    /**
     * Makes the location upload below happen once per screen, on the first successful fix.
     */
    boolean first = true;
    /**
     * 获取经纬度
     * @param location 定位结果
     * @param error 错误码
     * @param reason 错误原因
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed fixes are ignored, so the last good coordinates stay in use. For example, a fix
        // of 30.5 and 114.3 gives zuobiao "30.5,114.3".
        if (error == TencentLocation.ERROR_OK) {
            // 定位成功
            mLocation = location;
            latitude =  location.getLatitude()+"";
            longitude = location.getLongitude()+"";
            zuobiao = latitude + "," + longitude;
            dizhi = location.getAddress();
            String isCustom = SPUtil.getSharedSettingMode(this, "iscustom", "");
            // Only custom accounts send the position, once; a failure comes back as
            // NET_UPLOAD_LOCATION_FAIL.
            if(first && TextUtils.equals(isCustom,"1")){
                first =false;
                userPresenter.uploadLocation("0",zuobiao);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
    /**
     * Ignores clicks that come within MIN_CLICK_DELAY_TIME milliseconds of the last accepted one.
     * With clicks at 5000, 5600 and 6100 ms, the second is dropped (600 is not above 1000) and the
     * third passes (1100 is above 1000). Because lastClickTime starts at 0, the first click always
     * passes.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;
        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The time is updated only on an accepted click, so a burst of rapid taps cannot keep
            // postponing the next accepted one.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }
        protected abstract void onNoDoubleClick(View v);
    }
}
