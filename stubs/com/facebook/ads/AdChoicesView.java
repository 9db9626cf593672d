// Stand-in for the Audience Network SDK (com.facebook.ads): only the members this app calls, no
// network or UI of its own. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class AdChoicesView extends ImageView {
  public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
    super(context);
  }
}
