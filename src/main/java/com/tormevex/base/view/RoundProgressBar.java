/*
 * Draws a stroked ring in roundColor, then over it an arc in cricleProgressColor that starts at
 * the top and sweeps clockwise for progress percent. When textIsDisplayable and progress is above
 * 0, it also draws the number. Setters store a value and call postInvalidate, which may be called
 * from any thread.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around a button that fills clockwise with the progress (0..100), with the percentage in
 * the middle when text is displayable.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int roundColor = 0x33000000;
    private int cricleProgressColor = 0xff2e9d5b;
    private float roundWidth = 3;
    private boolean textIsDisplayable = true;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = roundWidth / 2;
        // Inset by half the stroke, because the stroke is centred on the path; this keeps the ring
        // inside the view's bounds.
        RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawOval(oval, paint);
        paint.setColor(cricleProgressColor);
        // -90 degrees is the top, and each percent sweeps 3.6 degrees; progress 25 sweeps 90
        // degrees and ends at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        if (textIsDisplayable && progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(getHeight() / 4f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text size is a quarter of the height. Adding a third of that size to the centre
            // lowers the baseline, so the digits sit near the middle.
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }
}
