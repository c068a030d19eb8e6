/*
 * Stand-in for com.cj.videoprogressview.LightProgressView (library not served by any registry):
 * shows the screen brightness level as a yellow bar.
 */
package com.cj.videoprogressview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class LightProgressView extends LevelProgressView {

    public LightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, Color.YELLOW, "Light");
    }
}
