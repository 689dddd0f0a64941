// A stand-in for the Umeng share SDK's board settings, which cannot be had here. The stand-in board is
// a plain dialog list, so the item background shape changes nothing.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }
}
