package promo;

/**
 * One promoted app of the config's splash or exit list: its name, icon URL and the link that
 * opens it (a web or store URL, or a bare package id).
 */
public class PromoApp {

    public String name;
    public String iconUrl;
    public String link;

    public PromoApp(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
