/*
 * Builds its bar in code: a play/pause icon on the left, a spacer, and a fullscreen text button on
 * the right, pinned to the bottom of this frame. Clicks call straight into the UniversalVideoView
 * set through setVideoView. update() repaints the icon and label from the player's state, and
 * toggle() shows or hides the bar.
 */
package cn.com.nordevo.view.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bar over the bottom of a UniversalVideoView with play/pause and fullscreen buttons; a tap on
 * the video shows or hides it.
 */
public class UniversalMediaController extends FrameLayout {

    /**
     * Set only by setVideoView. Both click handlers call it directly.
     */
    private UniversalVideoView mPlayer;
    private final LinearLayout mBar;
    private final ImageView mPlayButton;
    private final TextView mScaleButton;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(0x99000000);
        mPlayButton = new ImageView(context);
        mPlayButton.setPadding(padding, padding, padding, padding);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between playing and paused, based on the state the player
                // reports at that moment.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        });
        mScaleButton = new TextView(context);
        mScaleButton.setTextColor(Color.WHITE);
        mScaleButton.setPadding(padding, padding, padding * 2, padding);
        mScaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.setFullscreen(!mPlayer.isFullscreen());
            }
        });
        mBar.addView(mPlayButton);
        // A zero-size view with weight 1 takes up the free width, pushing the fullscreen button to
        // the right edge.
        mBar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        mBar.addView(mScaleButton);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Before a player is set, the bar shows the play icon and the enter-fullscreen label.
        update();
    }

    void setVideoView(UniversalVideoView player) {
        mPlayer = player;
        update();
    }

    /** Shows or hides the bar. */
    void toggle() {
        mBar.setVisibility(mBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** Brings the buttons in line with the player's state. */
    void update() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The label is "退出全屏" (exit fullscreen) while in fullscreen and "全屏" (fullscreen)
        // otherwise.
        mScaleButton.setText(mPlayer != null && mPlayer.isFullscreen() ? "退出全屏" : "全屏");
    }
}
