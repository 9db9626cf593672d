// Stand-in for the Audience Network SDK (com.facebook.ads): only the members this app calls, no
// network or UI of its own. See README.md.
package com.facebook.ads;

public interface AdListener {
  void onAdLoaded(Ad ad);

  void onError(Ad ad, AdError error);

  void onAdClicked(Ad ad);

  void onLoggingImpression(Ad ad);
}
