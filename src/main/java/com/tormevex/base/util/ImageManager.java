/*
 * Loads URLs into ImageViews through Glide, using the application context so loads follow the
 * app's lifecycle rather than one screen's. A null or empty URL returns early and leaves the view
 * as it is. The rounded variants add RoundTransform. It can first crop the bitmap to a
 * width/height ratio around its centre, then paints the result through a shader into a rounded
 * rectangle.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images into views through Glide, with rounded corners (a radius larger than the view makes
 * a circle).
 */
public class ImageManager {
    public static void bindImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context app = view.getContext().getApplicationContext();
        Glide.with(app).load(url).into(view);
    }

    public static void bindCircleImage(ImageView view, String url, int radius) {
        // A ratio of 0 skips cropping, leaving only the rounded corners.
        bindCircleImageCenterCrop(view, url, radius, 0);
    }

    /** ratio (width / height) above 0 crops the image to that shape around its centre. */
    public static void bindCircleImageCenterCrop(ImageView view, String url, int radius, float ratio) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context app = view.getContext().getApplicationContext();
        Glide.with(app).load(url).transform(new RoundTransform(app, radius, ratio)).into(view);
    }

    static class RoundTransform extends BitmapTransformation {
        private final int radius;
        private final float ratio;

        RoundTransform(Context context, int radius, float ratio) {
            super(context);
            this.radius = radius;
            this.ratio = ratio;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
            int w = src.getWidth();
            int h = src.getHeight();
            int x = 0;
            int y = 0;
            if (ratio > 0) {
                // Example: a 400x200 bitmap with ratio 1: since 400 > 200, x = 100 and w = 200,
                // keeping the middle square.
                if (w > h * ratio) {
                    x = (int) ((w - h * ratio) / 2);
                    w = (int) (h * ratio);
                } else {
                    // The image is tall for the ratio: a 200x400 bitmap at ratio 1 gives y = 100
                    // and h = 200.
                    y = (int) ((h - w / ratio) / 2);
                    h = (int) (w / ratio);
                }
            }
            // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width
            // or height.
            Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix m = new android.graphics.Matrix();
            // Shifting the shader by (-x, -y) makes the cropped region start at the output's
            // top-left corner.
            m.setTranslate(-x, -y);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            // The corner radius is capped at half the shorter side, so a large radius such as 9999
            // draws a circle on a square crop.
            float r = Math.min(radius, Math.min(w, h) / 2f);
            canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
            return out;
        }

        @Override
        public String getId() {
            // Glide keys its cache on this id, so loads with a different radius or ratio do not
            // share transformed bitmaps.
            return "round-" + radius + "-" + ratio;
        }
    }
}
