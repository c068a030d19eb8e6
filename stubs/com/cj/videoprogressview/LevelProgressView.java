/*
 * Stand-in for the com.cj.videoprogressview library (not served by any registry): the base of
 * LightProgressView and VolumeProgressView, a vertical bar that draws a level from 0 to 1 with a
 * label under it.
 */
package com.cj.videoprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

abstract class LevelProgressView extends View {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int fillColor;
    final String label;
    float progress;

    LevelProgressView(Context context, AttributeSet attrs, int fillColor, String label) {
        super(context, attrs);
        this.fillColor = fillColor;
        this.label = label;
    }

    /** Sets the level shown, clamped to 0..1, and redraws. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = Math.max(12f, getWidth() / 4f);
        float barBottom = getHeight() - textSize * 1.5f;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), barBottom, paint);
        paint.setColor(fillColor);
        canvas.drawRect(0, barBottom * (1 - progress), getWidth(), barBottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label + " " + Math.round(progress * 100) + "%", getWidth() / 2f, getHeight() - textSize / 3f, paint);
    }
}
