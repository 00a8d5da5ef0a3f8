/*
 * Stand-in for the TagView library's tag (not served by any registry): the text and the looks
 * that TagView gives the tag's view.
 */
package com.cunoraz.tagview;

import android.graphics.drawable.Drawable;

public class Tag {

    public String text;
    public Drawable background;
    /** Kept for the callers; the stand-in shows no delete mark. */
    public boolean isDeletable;
    public int tagTextColor;
    /** In sp. */
    public float tagTextSize;

    public Tag(String text) {
        this.text = text;
    }
}
