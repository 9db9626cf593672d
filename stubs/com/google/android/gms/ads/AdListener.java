// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): only the members this app
// calls, no network or UI of its own. See README.md.
package com.google.android.gms.ads;

/** a() opened, a(int) failed, b() loaded, c() closed, d() left the app. */
public abstract class AdListener {
  public void a() {
  }

  public void a(int errorCode) {
  }

  public void b() {
  }

  public void c() {
  }

  public void d() {
  }
}
