// Stand-in for the Audience Network SDK (com.facebook.ads): only the members this app calls, no
// network or UI of its own. See README.md.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Loading answers on the main looper with one plain test ad whose texts are held here. */
public class NativeAd implements Ad {
  private final String placementId;
  private AdListener listener;

  public NativeAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onAdLoaded(NativeAd.this);
        }
      }
    });
  }

  public String getAdTitle() {
    return "Test ad";
  }

  public String getAdBody() {
    return "Test ad for placement " + placementId;
  }

  public String getAdCallToAction() {
    return "Open";
  }

  public String getAdSocialContext() {
    return "Sponsored";
  }

  public Drawable getAdIcon() {
    return new ColorDrawable(Color.rgb(0x42, 0x67, 0xB2));
  }

  public static void downloadAndDisplayImage(Drawable icon, ImageView view) {
    view.setImageDrawable(icon);
  }

  /** Each registered view reports its clicks through the listener's onAdClicked. */
  public void registerViewForInteraction(View adView, List<View> clickableViews) {
    for (View view : clickableViews) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onAdClicked(NativeAd.this);
          }
        }
      });
    }
  }
}
