package app.promo;

/**
 * The in-house ad of the config, shown by NativeAdDialog. The rating is kept as text, as the
 * config gives it.
 */
public class AdData {

    public String iconUrl, mediaUrl, title, socialContext, rating, downloads, link;

    public AdData(String iconUrl, String mediaUrl, String title, String socialContext, String rating, String downloads, String link) {
        this.iconUrl = iconUrl;
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.socialContext = socialContext;
        this.rating = rating;
        this.downloads = downloads;
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public String getRating() {
        return rating;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getLink() {
        return link;
    }
}
