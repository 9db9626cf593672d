/*
 * Forwards every broadcast it receives to the activity given at construction, calling the refresh
 * method that matches the activity's type: skip, splash or exit. Built with the no-argument
 * constructor, or with a context of any other type, it does nothing because no branch matches.
 */
package tools.photo.video.apps.screenmirroring.splashexit.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tools.photo.video.apps.screenmirroring.splashexit.activity.ExitActivity;
import tools.photo.video.apps.screenmirroring.splashexit.activity.SkipActivity;
import tools.photo.video.apps.screenmirroring.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

  /**
   * Stays null when the no-argument constructor is used.
   */
  Context hostActivity;

  public NetworkChangeReceiver() {
  }

  public NetworkChangeReceiver(Context activity) {
    hostActivity = activity;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (hostActivity instanceof SkipActivity) {
      ((SkipActivity) hostActivity).initContent();
    } else if (hostActivity instanceof SplashActivity) {
      ((SplashActivity) hostActivity).loadAds();
    } else if (hostActivity instanceof ExitActivity) {
      ((ExitActivity) hostActivity).refreshApps();
    }
  }
}
