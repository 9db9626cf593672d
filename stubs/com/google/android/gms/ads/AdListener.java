// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
// calls, no network or UI of its own. See README.md.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdOpened() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdLoaded() {
  }

  public void onAdClosed() {
  }

  public void onAdLeftApplication() {
  }
}
