/*
 * Holds one advertised app's name, store link, icon and banner image addresses, and description,
 * as a plain mutable bean with no checks, so any field stays null until it is set.
 */
package tools.photo.video.apps.screenmirroring.splashexit.pubads;

public class AdItem {
    private String appName;
    private String link;
    private String iconLink;
    /**
     * AdsFetcher stores a full address here: the configured image base URL joined with the feed's
     * banner value.
     */
    private String bannerLink;
    private String description;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
