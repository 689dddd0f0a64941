/*
 * Holds one tag's id, text, deletable flag and background colour. The two-argument constructor
 * makes a grey, non-deletable tag.
 */
package cn.com.nordevo.view.tagview;

import android.graphics.Color;

/**
 * One chip of a TagView.
 */
public class Tag {

    public int id;
    public String text;
    public boolean isDeletable;
    public int layoutColor;

    public Tag(int id, String text) {
        this(id, text, false, Color.GRAY);
    }

    public Tag(int id, String text, boolean isDeletable, int layoutColor) {
        this.id = id;
        this.text = text;
        this.isDeletable = isDeletable;
        this.layoutColor = layoutColor;
    }
}
