/*
 * Shows the recorder panel and records the microphone as AAC into a new .m4a file in the app's
 * external files folder from the moment the panel is shown. The stop button stops the recorder and
 * passes the path and the whole seconds elapsed to the listener. dismiss deletes the file only
 * while a recording is still running, so the listener may dismiss after recordEnd without losing
 * the file.
 */
package cn.com.nordevo.utils.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.nordevo.R;
import cn.com.nordevo.interf.IVoiceManager;

import java.io.File;

/**
 * Records the voice into a file while shown. The stop button ends the recording and reports it to
 * the RecordListener; dismissing the window otherwise drops the recording.
 */
public class RecordPopupWindow extends PopupWindow implements IVoiceManager {

    public interface RecordListener {
        void recordEnd(String filePath, int timeSeconds);
    }

    private final Context context;
    private RecordListener recordListener;
    private MediaRecorder recorder;
    private String filePath;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not alter the measured length.
     */
    private long startTime;

    public RecordPopupWindow(Context context) {
        super(View.inflate(context, R.layout.popup_record, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        getContentView().findViewById(R.id.btn_record_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measured before stop; integer division drops the fraction, so 4.9 s gives 4.
                int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
                if (stop() && recordListener != null) {
                    recordListener.recordEnd(filePath, seconds);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // A failed start leaves recorder null, so later stop and dismiss calls leave the file
        // alone.
        start();
    }

    @Override
    public void dismiss() {
        // True only when a running recording stopped cleanly; after the stop button has already
        // stopped it, this is false and the file stays.
        if (stop()) {
            new File(filePath).delete();
        }
        super.dismiss();
    }

    /** Starts recording into a new file; false when the microphone could not be started. */
    @Override
    public boolean start() {
        filePath = new File(context.getExternalFilesDir(null), "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Released on any setup failure so the microphone is freed; the null recorder marks
            // that nothing is running.
            recorder.release();
            recorder = null;
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        return true;
    }

    /** Ends the recording; false when none was running or it was too short to keep. */
    @Override
    public boolean stop() {
        if (recorder == null) {
            return false;
        }
        boolean kept = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as
            // when it is stopped right after start; such a recording is not kept.
            recorder.stop();
        } catch (RuntimeException e) {
            kept = false;
        }
        recorder.release();
        recorder = null;
        return kept;
    }
}
