package cn.com.nordevo.utils;

import android.widget.ImageView;

import cn.com.nordevo.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoaderUtils {

    /** Shows the avatar at url, with the default avatar while loading or on failure. */
    public static void displayAvatar(String url, ImageView iv, boolean crop) {
        // The same default avatar is shown while loading and on failure. crop sizes the image to
        // the view.
        x.image().bind(iv, url, new ImageOptions.Builder().setCrop(crop)
                .setLoadingDrawableId(R.drawable.icon_avatar_default)
                .setFailureDrawableId(R.drawable.icon_avatar_default).build());
    }
}
