/*
 * Collects under one class the view ids that the promo banners and the in-house ad dialog look up,
 * so code using them depends on this class rather than on R directly. A layout change that removes
 * any of these ids breaks compilation here.
 */
package app.promo;

import com.oblalix.hdvideoprojector.R;

/**
 * View ids the promo banners and the in-house ad dialog look up; each equals the R field of the same name.
 */
public final class IdResources {
    /**
     * Each field is a plain int with no type check, so passing one to findViewById on a layout
     * that lacks that id yields null.
     */
    public static final int iv_anim = R.id.iv_anim;
    public static final int llPersonalAd = R.id.llPersonalAd;
    public static final int llPersonalAdCenter = R.id.llPersonalAdCenter;
    public static final int native_ad_media = R.id.native_ad_media;
    public static final int native_ad_title = R.id.native_ad_title;
    public static final int native_ad_social_context = R.id.native_ad_social_context;
    public static final int txt_rate = R.id.txt_rate;
    public static final int txt_download = R.id.txt_download;
    public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
    public static final int adPersonalCloseBtn = R.id.adPersonalCloseBtn;
    public static final int userCount = R.id.userCount;
    public static final int adPersonalLlPlayStore = R.id.adPersonalLlPlayStore;
    public static final int querkaText = R.id.querkaText;
    public static final int ad_stars = R.id.ad_stars;
    public static final int int_bg = R.id.int_bg;
    public static final int native_ad_icon = R.id.native_ad_icon;
    public static final int llcus3 = R.id.llcus3;
    public static final int main = R.id.main;
    public static final int aa = R.id.aa;
    public static final int adPersonalLlCloseInstallBtns = R.id.adPersonalLlCloseInstallBtns;
    public static final int cvTopAd = R.id.cvTopAd;
    public static final int adPersonalLlCloseInstallBtnsCenter = R.id.adPersonalLlCloseInstallBtnsCenter;
    public static final int banner = R.id.banner;
    public static final int ImgClose = R.id.ImgClose;
}
