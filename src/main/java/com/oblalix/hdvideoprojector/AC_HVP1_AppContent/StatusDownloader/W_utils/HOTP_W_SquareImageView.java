/*
 * ImageView that makes its measured height equal to its width.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HOTP_W_SquareImageView extends ImageView {
    public HOTP_W_SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces what super.onMeasure computed, setting both measured dimensions from
        // widthMeasureSpec.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new width as the height too, so size-change handling in super sees a square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
