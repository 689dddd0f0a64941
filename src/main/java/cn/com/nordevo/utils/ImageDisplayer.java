/*
 * Binds local photo files into image views through the xUtils image loader, from one lazily
 * created shared instance.
 */
package cn.com.nordevo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import org.xutils.x;

/**
 * Shows picked photos from local files, the thumbnail when there is one.
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;

    public static synchronized ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    public void displayBmp(ImageView iv, String thumbnailPath, String sourcePath) {
        // A null or empty thumbnailPath, or one whose file is gone, falls back to sourcePath.
        boolean thumb = !TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists();
        x.image().bind(iv, thumb ? thumbnailPath : sourcePath);
    }
}
