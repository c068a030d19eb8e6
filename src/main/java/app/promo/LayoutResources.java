package app.promo;

import com.oblalix.hdvideoprojector.R;

/**
 * Layout resource ids of the promo banners and the in-house ad dialog; each equals the R field of the same name.
 */
public final class LayoutResources {
    public static final int qureka_anim_header = R.layout.qureka_anim_header;
    public static final int qureka_anim = R.layout.qureka_anim;
    public static final int cust_int = R.layout.cust_int;
    public static final int cust_int1 = R.layout.cust_int1;
    public static final int cust_int2 = R.layout.cust_int2;
}
