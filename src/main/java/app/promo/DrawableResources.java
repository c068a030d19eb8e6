package app.promo;

import com.oblalix.hdvideoprojector.R;

/**
 * Drawable resource ids the promo banners load; each equals the R field of the same name.
 */
public final class DrawableResources {
    public static final int qc1 = R.drawable.qc1;
    public static final int qc2 = R.drawable.qc2;
    public static final int qc3 = R.drawable.qc3;
    public static final int qc4 = R.drawable.qc4;
    public static final int pc1 = R.drawable.pc1;
    public static final int pc2 = R.drawable.pc2;
    public static final int pc3 = R.drawable.pc3;
    public static final int pc4 = R.drawable.pc4;
    public static final int mc1 = R.drawable.mc1;
    public static final int mc2 = R.drawable.mc2;
    public static final int mc3 = R.drawable.mc3;
    public static final int mc4 = R.drawable.mc4;
}
