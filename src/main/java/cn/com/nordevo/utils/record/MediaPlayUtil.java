package cn.com.nordevo.utils.record;

import android.media.MediaPlayer;

/**
 * Plays one voice file or URL at a time.
 */
public class MediaPlayUtil {

    /**
     * One player for the whole app, so starting a sound stops the one before it.
     */
    private static MediaPlayUtil instance;
    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener;
    /** Length in ms of the last file that loaded; 0 until the current one has loaded. */
    private int duration;

    public static synchronized MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }

    /**
     * Applies only to players created by later play() calls.
     */
    public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops and releases the player; getDuration() keeps the length of the file that played. */
    public void stop() {
        if (player != null) {
            // Released rather than stopped, because each play() builds a new player.
            player.release();
            player = null;
        }
    }

    /** Starts playing once loaded; a file that fails to load leaves getDuration() at 0. */
    public void play(String pathOrUrl) {
        stop();
        // Reset before loading, so a pending or failed load reads 0.
        duration = 0;
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns at once. The length is known and playback starts only here.
                duration = mp.getDuration();
                mp.start();
            }
        });
        try {
            player.setDataSource(pathOrUrl);
            player.prepareAsync();
        } catch (Exception e) {
            // On a bad path or URL the player is released and nothing is reported, not even
            // completion.
            stop();
        }
    }

    public int getDuration() {
        return duration;
    }
}
