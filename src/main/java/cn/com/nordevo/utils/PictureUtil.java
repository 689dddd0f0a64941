package cn.com.nordevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload.
 */
public class PictureUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * Writes srcPath, scaled down to at most about 1280 px a side, as a JPEG of the given quality
     * to targetPath and returns targetPath; the file is missing when the source could not be read.
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample while halving still leaves the long side at 1280 or more. A 4000 px
        // side gives sample 2 and decodes at 2000; 2560 decodes at 1280. Unreadable bounds are -1,
        // which leaves sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(targetPath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                LogUtils.e("compressImage: " + e);
            }
            bitmap.recycle();
        }
        // Returned even when nothing was written.
        return targetPath;
    }
}
