/*
 * ViewPager transformer: pages at or left of centre keep normal size and slide, hidden once fully
 * off-screen, while a page between centre and the right edge is held in place, fading and scaling
 * between 0.75 and 1.
 */
package utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change effect of the image viewers: the leaving page fades and shrinks behind the next.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    public enum Type {
        DEPTH
    }

    public DepthPageTransformer(Type type) {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position >= 1) {
            page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            return;
        }
        page.setAlpha(1 - position);
        page.setTranslationX(page.getWidth() * -position);
        // At position 0.5: alpha 0.5, scale 0.875.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
