/*
 * Stand-in for com.cj.videoprogressview.VolumeProgressView (library not served by any registry):
 * shows the sound volume level as a cyan bar.
 */
package com.cj.videoprogressview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class VolumeProgressView extends LevelProgressView {

    public VolumeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, Color.CYAN, "Volume");
    }
}
