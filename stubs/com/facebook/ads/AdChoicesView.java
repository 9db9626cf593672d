// Stand-in for the Audience Network SDK (com.facebook.ads): only the members this app calls, no
// network or UI of its own. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
  public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
    super(context);
  }
}
