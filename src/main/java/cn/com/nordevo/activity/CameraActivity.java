package cn.com.nordevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * Records a video with the system camera; answers result code 102 with the file as "path", or
 * nothing when the recording was cancelled.
 */
public class CameraActivity extends Activity {

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera app is already running, so only the path is restored and no
        // second recording starts.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            return;
        }
        // The time in ms in the name gives each recording its own file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video_" + System.currentTimeMillis() + ".mp4");
        path = file.getPath();
        // The camera app writes to a file:// Uri, which the default VM policy forbids.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Request code 1 is the only request, so onActivityResult does not check it.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without setResult the caller gets RESULT_CANCELED and no "path".
        if (resultCode == RESULT_OK) {
            setResult(102, new Intent().putExtra("path", path));
        }
        finish();
    }
}
