/*
 * Stateless helpers that screens call directly for feedback, input, sizing, validation and media.
 * Nothing is kept between calls, and the toast uses the application context, so it works from any
 * screen.
 */
package cn.com.nordevo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.nordevo.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UIUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean hasNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hides the soft keyboard. */
    public static void foldUpKey(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the window's root view when nothing has focus, so a window token is still
        // there to pass.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** dp to px. */
    public static int dip(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dip(context, dp);
    }

    /** Returns true when phone is NOT an 11-digit mainland mobile number. */
    public static boolean isInvalidPhone(String phone) {
        // matches needs the whole string: a 1, then a digit from 3 to 9, then nine more digits,
        // eleven in all, so a leading + or any spaces fail.
        return phone == null || !phone.matches("1[3-9]\\d{9}");
    }

    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A frame of the local video, or null. */
    public static Bitmap getLocalVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** Downloads an image; call it off the main thread. Null when it cannot be read. */
    public static Bitmap getBitmap(String url) throws MalformedURLException {
        URL u = new URL(url);
        // Blocks on network I/O and closes the stream on exit; decodeStream gives null when the
        // data is not an image.
        try (InputStream in = u.openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
