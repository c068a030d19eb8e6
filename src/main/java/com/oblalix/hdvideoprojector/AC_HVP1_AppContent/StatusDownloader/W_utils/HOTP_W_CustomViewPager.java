/*
 * ViewPager whose finger swiping can be switched off through the public swipeEnabled flag, which
 * starts out true.
 */
package com.oblalix.hdvideoprojector.AC_HVP1_AppContent.StatusDownloader.W_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HOTP_W_CustomViewPager extends ViewPager {
    public boolean swipeEnabled;

    public HOTP_W_CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false without calling super means the pager neither takes touches as page
        // drags nor consumes them.
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }
}
