/*
 * Holds one app entry as three strings (a display name, an app link and an icon link) that
 * SplashConfigLoader fills from each JSON array element and callers read back through getters.
 */
package tools.photo.video.apps.screenmirroring.splashexit.b;

public class AppInfo {
  private String applicationName, applicationLink,iconLink;

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getApplicationLink() {
    return applicationLink;
  }

  public void setApplicationLink(String applicationLink) {
    this.applicationLink = applicationLink;
  }

  public String getIconLink() {
    return iconLink;
  }

  public void setIconLink(String iconLink) {
    this.iconLink = iconLink;
  }
}
