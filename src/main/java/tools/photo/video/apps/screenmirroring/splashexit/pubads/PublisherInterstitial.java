/*
 * Loads one randomly chosen ad from the shared ads list and shows it as a full-screen interstitial
 * activity. An instance built with a Context acts as the loader, and the instance the system
 * creates for the activity displays what the loader gathered. The two instances share all ad
 * content and flags through static fields, and the activity finds the loader's listener through
 * currentInstance. A caller sets a listener, calls requestAd, waits for onReady once the banner,
 * icon and text are all present, then calls show2. Closing, pressing back or destroying the
 * activity resets the shared state so that another ad can be requested.
 */
package tools.photo.video.apps.screenmirroring.splashexit.pubads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import tools.photo.video.apps.screenmirroring.R;

public class PublisherInterstitial extends AppCompatActivity {

    /**
     * Set by the Context constructor to the most recently built loader instance. It is held
     * weakly, so it keeps no loader or its Context alive.
     */
    private static WeakReference<PublisherInterstitial> currentInstance;

    /**
     * Default callbacks do nothing, except that onClosed clears the shared ad state; a subclass
     * that overrides onClosed without calling super skips that reset, though onDestroy resets
     * before calling it.
     */
    public static class AdListener {

        public void onReady() {
        }

        public void onError(String msg) {
        }

        public void onClosed() {
            resetState();
        }
    }

    /**
     * The system uses this constructor when the activity is started; onCreate then gives the
     * displayed instance its context and the loader's listener.
     */
    public PublisherInterstitial() {
    }

    /**
     * Only onCreate's layout choice sets this; it decides whether the app name gets the random
     * size suffix.
     */
    private boolean isLayoutOne = false;

    /**
     * Builds a loader: it registers itself as currentInstance and clears any ad state left in the
     * static fields by an earlier loader.
     */
    public PublisherInterstitial(Context context) {
        this.context = context;
        currentInstance = new WeakReference<>(this);
        resetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // If the loader has been garbage collected, listener stays null, and this activity's close
        // then reports nothing.
        PublisherInterstitial loader = currentInstance == null ? null : currentInstance.get();
        listener = loader == null ? null : loader.listener;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pick one of the two layouts at random
        Random rd = new Random();
        // nextInt(100) gives 0 to 99, of which 50 are even, so each layout is picked half the
        // time.
        int n = rd.nextInt(100);
        if (n % 2 == 0) {
            setContentView(R.layout.publisher_interstitial1);
            isLayoutOne = true;
        } else {
            setContentView(R.layout.publisher_interstitial2);
            isLayoutOne = false;
            TextView downloadCount = findViewById(R.id.txtAdsCount);
            // nextInt(500001) gives 0 to 500000; adding 500000 puts the shown count between 500000
            // and 1000000 inclusive.
            int num = new Random().nextInt(500000 + 1) + 500000;
            downloadCount.setText("(" + num + ")");

            if (new Random().nextInt(100) % 2 == 0) {
                ((ImageView) findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_4);
            } else {
                ((ImageView) findViewById(R.id.ivAdsStar)).setImageResource(R.drawable.ads_star_5);
            }
        }

        iconView = findViewById(R.id.ivAdsIcon);
        bannerView = findViewById(R.id.ivAdsBanner);
        closeView = findViewById(R.id.ivAdsClose);
        infoView = findViewById(R.id.ivAdsInfo);
        policyView = findViewById(R.id.txtAdsPolicy);
        appNameView = findViewById(R.id.txtAdsAppName);
        descriptionView = findViewById(R.id.txtAdsDescription);

        if (isLayoutOne) {
            // For example, a name "Cast" with a random 42 shows as "Cast (420K)".
            appNameView.setText(appName + " (" + new Random().nextInt(100) + "0K)");
        } else {
            appNameView.setText(appName);
        }

        descriptionView.setText(description);
        // The bitmaps and texts come from the static fields the loader filled; if show2 ran before
        // onReady, these may still be empty or null.
        bannerView.setImageBitmap(bannerBitmap);
        iconView.setImageBitmap(iconBitmap);
        // Hides the policy link again after two seconds
        hideTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (policyVisible) {
                    policyVisible = false;
                    policyView.setVisibility(View.GONE);
                }
            }
        };

        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping info toggles the policy text. Hiding it cancels the timer, so a later
                // auto-hide cannot act on a text that was shown again.
                if (policyView.getVisibility() == View.VISIBLE) {
                    policyVisible = false;
                    policyView.setVisibility(View.GONE);
                    hideTimer.cancel();
                } else {
                    policyView.setVisibility(View.VISIBLE);
                    policyVisible = true;
                    hideTimer.start();
                }
            }
        });

        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri
                        .parse("http://policy.example/"));
                startActivity(i);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is reset before finish; onDestroy resets again and then notifies the
                // listener.
                resetState();
                finish();
            }
        });

        findViewById(R.id.txtAdsInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // installLink is the ad's store link. If no app can open it, a toast is shown
                    // instead of crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installLink));
                    startActivity(intent);
                } catch (ActivityNotFoundException error) {
                    if (context != null) {
                        Toast.makeText(context, "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting here clears adShowing, which lets the loader request the next ad.
        resetState();
        if (listener != null) {
            listener.onClosed();
        }
    }


    /**
     * requestAd draws from this shared list, which must hold items first or the listener gets "No
     * Ads Found". The list is shuffled in place on each request.
     */
    public static ArrayList<AdItem> ads = new ArrayList<>();


    /**
     * Clears every static ad field, including both flags, so checkReady cannot pass until a new
     * ad's fields and bitmaps are all set again.
     */
    private static void resetState() {
        appName = "";
        description = "";
        installLink = "";
        bannerBitmap = null;
        iconBitmap = null;
        adShowing = false;
        adReady = false;
    }

    public Boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Reports online only when an active network exists and is connected; a network that is
        // merely connecting counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Loads the banner asynchronously into the static field, then rechecks readiness. A failure
     * resets all state and reports an error. With no context, nothing loads and onReady never
     * fires.
     */
    private void loadBanner(String bannerLink) {
        if (context != null) {
            Glide.with(context).load(bannerLink).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    PublisherInterstitial.bannerBitmap = bitmap;
                    checkReady();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    reportError("Can't load ad try again");
                }

            });
        }
    }

    private void loadAd(AdItem ad) {
        try {
            // Both image loads start before the text fields are set. A bitmap callback that
            // arrives first therefore fails the check, and the checkReady call below covers that
            // order.
            loadBanner(ad.getBannerLink());
            loadIcon(ad.getIconLink());
            appName = ad.getAppName();
            // The leading space keeps description non-empty, so an empty feed description becomes
            // " " and still passes checkReady.
            description = " " + ad.getDescription();
            installLink = ad.getLink();
            checkReady();
        } catch (Exception e) {
            reportError(e.getMessage() + "");
        }

    }

    private void loadIcon(String imageLink) {
        if (context != null) {
            Glide.with(context)
                    .load(imageLink)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> animation) {
                            PublisherInterstitial.iconBitmap = b;
                            checkReady();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            reportError("Can't load ad1 try again");
                        }
                    });
        }
    }

    /**
     * Clears all shared state before notifying, so a listener that calls requestAd again starts
     * from a clean state.
     */
    private void reportError(String error) {
        resetState();
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * Acts only while not yet ready, so onReady fires at most once per ad until a reset. For
     * example, if the banner arrives first, the icon is still null and the check fails; when the
     * icon arrives, all five fields are present and onReady fires.
     */
    private void checkReady() {
        if (!adReady) {
            Log.e("error",this + " "+ appName + " " + description + " " + installLink + " " + bannerBitmap + " " + iconBitmap);
            if (!appName.equalsIgnoreCase("") && !description.equalsIgnoreCase("") && !installLink.equalsIgnoreCase("") && bannerBitmap != null && iconBitmap != null) {
                adReady = true;
                if (listener != null) {
                    listener.onReady();
                }
            } else {
                adReady = false;
            }
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the display activity and marks an ad as showing, which blocks requestAd until a
     * reset. It does not check isReady.
     */
    public void show2() {
        if (context != null) {
            Intent i = new Intent(context, PublisherInterstitial.class);
            context.startActivity(i);
            adShowing = true;
        }
    }

    /**
     * Loads only when online, with a listener set and no ad showing. The three refusal branches
     * just log and clear adReady, without calling the listener.
     */
    public void requestAd() {

        if (isOnline(context)) {
            if (listener != null) {
                if (!adShowing) {

                    if (ads == null || ads.size() <= 0) {
                        if (ads == null || ads.size() <= 0) {
                            reportError("No Ads Found");
                            return;
                        } else {
                            return;
                        }
                    } else {
                        // Shuffling in place makes ads.get(0) a random pick, and it also reorders
                        // the shared list for every other user of it.
                        Collections.shuffle(ads);
                        try {
                            if (ads.get(0) != null) {
                                loadAd(ads.get(0));
                            } else {
                                reportError("No Ads Found");
                            }
                        } catch (Exception e) {
                            reportError(e.getMessage() + "");
                            return;
                        }

                    }

                } else {
                    adReady = false;
                    Log.v("PubAdInterstitial", "Can't load while showing ad.");
                }
            } else {
                adReady = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            }
        } else {
            adReady = false;
            Log.v("PubAdInterstitial", "Check your internet connection.");
        }
    }

    public boolean isReady() {
        return adReady;
    }

    @Override
    public void onBackPressed() {
        // Clears state before the default back handling finishes the activity; onDestroy then
        // resets again and notifies the listener.
        resetState();
        super.onBackPressed();
    }

    /**
     * These are static because the loader and the displayed activity are separate instances that
     * must see the same ad.
     */
    private static String appName = "";
    private static String description = "";
    private static String installLink = "";
    private static Bitmap iconBitmap;
    private static Bitmap bannerBitmap;
    private static boolean adShowing = false;
    private static boolean adReady = false;

    private ImageView iconView;
    private ImageView bannerView;
    private ImageView closeView;
    private ImageView infoView;
    private TextView policyView;
    private TextView appNameView;
    private TextView descriptionView;
    /**
     * Replaced on every onCreate, so it always refers to the timer of the most recently created
     * activity.
     */
    private static CountDownTimer hideTimer;
    /**
     * Lets the timer skip hiding the policy text when a tap has already hidden it.
     */
    private boolean policyVisible;
    /**
     * For a loader, this is the Context it was built with; for the displayed activity, onCreate
     * sets it to the activity itself.
     */
    private Context context;
    /**
     * Set on the loader through setListener; the displayed activity copies it from the loader in
     * onCreate.
     */
    private PublisherInterstitial.AdListener listener;
}
