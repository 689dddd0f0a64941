// A stand-in for the Umeng share SDK's image media, which cannot be had here: an image given by
// resource id or URL, with its thumbnail and how it would be compressed.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, int resId) {
        // The context is unused here.
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
