package com.tormevex.share;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for sharing.
 */
public class ImageUtils {

    /** The bitmap scaled to fit within w x h, keeping its proportions (share thumbs have a size limit). */
    public static Bitmap ratio(Bitmap src, float w, float h) {
        float scale = Math.min(w / src.getWidth(), h / src.getHeight());
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
