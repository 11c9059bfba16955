package com.tormevex.diandu.view;

import com.tormevex.diandu.DianDuLine;

/**
 * A tappable rectangle on the page image for one line, in page-image pixels; index is the line's
 * 1-based place on the page.
 */
public class Anchor {
    public final DianDuLine line;
    public final int id;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;
    public final int index;
    public final String enText;

    public Anchor(DianDuLine line, int id, int left, int right, int top, int bottom, int index, String enText) {
        this.line = line;
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.index = index;
        this.enText = enText;
    }
}
