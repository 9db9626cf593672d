// Stand-in for the Audience Network SDK (com.facebook.ads): only the members this app calls, no
// network or UI of its own. See README.md.
package com.facebook.ads;

/** a(Ad) loaded, a(Ad, AdError) failed, b(Ad) clicked, c(Ad) impression logged. */
public interface AdListener {
  void a(Ad ad);

  void a(Ad ad, AdError error);

  void b(Ad ad);

  void c(Ad ad);
}
