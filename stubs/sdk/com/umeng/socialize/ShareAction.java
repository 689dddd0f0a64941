// A stand-in for the Umeng share SDK, which cannot be had here: open() shows a dialog listing the
// platforms it was given and hands a pick to the board listener; share() does no real sharing and
// reports start and success to the UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private UMWeb mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private Dialog mBoard;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    /** Reports the share of the media to the chosen platform as started and done. */
    public void share() {
        // onError and onCancel are never called here.
        mCallback.onStart(mPlatform);
        mCallback.onResult(mPlatform);
    }

    /** Shows the board: one row per platform of the display list. */
    public void open(ShareBoardConfig config) {
        // The config is ignored here, while Umeng applies it to the board's look.
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDisplayList[i].name();
        }
        mBoard = new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBoardListener.onclick(new SnsPlatform(mDisplayList[which]), mDisplayList[which]);
            }
        }).show();
    }

    public void close() {
        if (mBoard != null) {
            mBoard.dismiss();
        }
    }
}
