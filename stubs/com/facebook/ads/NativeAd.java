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

  public void a(AdListener listener) {
    this.listener = listener;
  }

  public void c() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.a(NativeAd.this);
        }
      }
    });
  }

  public String g() {
    return "Test ad";
  }

  public String h() {
    return "Test ad for placement " + placementId;
  }

  public String i() {
    return "Open";
  }

  public String j() {
    return "Sponsored";
  }

  public Drawable e() {
    return new ColorDrawable(Color.rgb(0x42, 0x67, 0xB2));
  }

  public static void a(Drawable icon, ImageView view) {
    view.setImageDrawable(icon);
  }

  /** Each registered view reports its clicks through the listener's b(Ad). */
  public void a(View adView, List<View> clickableViews) {
    for (View view : clickableViews) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.b(NativeAd.this);
          }
        }
      });
    }
  }
}
