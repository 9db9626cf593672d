// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
// calls, no network or UI of its own. See README.md.
package com.google.android.gms.ads;

public class AdRequest {
  private AdRequest() {
  }

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
