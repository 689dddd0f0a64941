/*
 * Extends the platform VideoView so that playback, completion, buffering and touches feed an
 * attached UniversalMediaController and an optional VideoViewCallback. The constructor installs
 * prepared, completion and info listeners. The prepared listener keeps the MediaPlayer so that
 * start() and pause() can hand it to the callback, and completion refreshes the controller.
 * start(), pause() and setFullscreen() each act first (superclass call or flag), then update the
 * controller, then notify the callback. Controller and callback are both optional and are
 * null-checked before every use.
 */
package cn.com.nordevo.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * The platform VideoView (it plays a file path or an http URL) with the app's own controller and
 * a fullscreen switch reported to a VideoViewCallback.
 */
public class UniversalVideoView extends VideoView {

    /**
     * Implemented by the host to react to scale changes, start and pause, and buffering start and
     * end; every call is skipped while no callback is set.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController mController;
    private VideoViewCallback mCallback;
    /**
     * Set only when the player reports prepared, so a start() or pause() before that passes null
     * to the callback.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Only a flag: setFullscreen does not resize anything itself; the callback's onScaleChange is
     * where the layout changes.
     */
    private boolean mFullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView keeps a single prepared listener, so a caller who sets its own replaces this
        // one and mMediaPlayer then stays null.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Refreshes the controller so it can show the finished state; no callback method
                // fires on completion.
                updateController();
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the two buffering codes reach the callback; any other info code is ignored.
                if (mCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mCallback.onBufferingStart(mp);
                } else if (mCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mCallback.onBufferingEnd(mp);
                }
                // Returning false reports the info as not handled.
                return false;
            }
        });
    }

    /**
     * Links both ways, since the controller gets this view back; passing null throws at
     * controller.setVideoView.
     */
    public void setMediaController(UniversalMediaController controller) {
        mController = controller;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mCallback = callback;
    }

    boolean isFullscreen() {
        return mFullscreen;
    }

    /** Switches fullscreen on or off; the callback resizes the screen around the video. */
    public void setFullscreen(boolean fullscreen) {
        // The flag is set before the controller update, so a controller reading isFullscreen()
        // during update sees the new value.
        mFullscreen = fullscreen;
        updateController();
        if (mCallback != null) {
            mCallback.onScaleChange(fullscreen);
        }
    }

    @Override
    public void start() {
        // Playback is requested before the controller refresh and the callback, so both follow the
        // new request.
        super.start();
        updateController();
        if (mCallback != null) {
            mCallback.onStart(mMediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        updateController();
        if (mCallback != null) {
            mCallback.onPause(mMediaPlayer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles the controller, but returning true for every action consumes
        // the whole gesture, so this view keeps receiving the move and up events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mController != null) {
            mController.toggle();
        }
        return true;
    }

    private void updateController() {
        if (mController != null) {
            mController.update();
        }
    }
}
