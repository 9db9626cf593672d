/*
 * Shows a full-screen "skip" page that lists promoted apps in up to four horizontal grids, runs an
 * animated background, cross-fades the skip button and shows AdMob interstitials. onCreate binds
 * the views, click handlers and ads. initContent then either fetches fresh data, which returns
 * through onConfigLoaded and onAdsLoaded, or rebuilds the lists from JSON cached in preferences.
 * showAppLists splits one app list into four shared static lists in AppConfig, and the item click
 * handlers read those same lists by position. The network receiver is registered in onResume and
 * unregistered in onPause, so the two calls must stay paired.
 */
package tools.photo.video.apps.screenmirroring.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.screenmirroring.R;
import tools.photo.video.apps.screenmirroring.splashexit.adapter.AppGridAdapter;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.global.NetworkChangeReceiver;
import tools.photo.video.apps.screenmirroring.splashexit.horizontalgridview.GridAdapterView;
import tools.photo.video.apps.screenmirroring.splashexit.horizontalgridview.TwoWayGridView;
import tools.photo.video.apps.screenmirroring.splashexit.c.SplashConfigLoader;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.AdItem;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.AdsFetcher;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.screenmirroring.splashexit.token.RegistrationIntentService;

public class SkipActivity extends AppCompatActivity implements SplashConfigLoader.LoadCallback, AdsFetcher.OnAdsLoaded {
    private String pendingState = "0";
    /**
     * Carries the repeating cross-fade; onPause clears every pending callback on it with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    // The skip button's cross-fade; onResume starts it on handler and onPause clears handler.
    private Runnable crossfade;
    /**
     * Created anew and registered in each onResume, then unregistered in onPause.
     */
    NetworkChangeReceiver networkReceiver;

    /**
     * The nine backgrounds the skip button cycles through; the cross-fade wraps its indices back
     * to 0 at the array length.
     */
    int[] stateDrawables = new int[]{R.drawable.original_state, R.drawable.new_state, R.drawable.new_state1, R.drawable.new_state2, R.drawable.new_state3, R.drawable.new_state4, R.drawable.new_state5, R.drawable.new_state6, R.drawable.new_state7};
    /**
     * Taken from the background of the container view in onCreate, so that background must be an
     * animation-list drawable or the cast fails.
     */
    AnimationDrawable backgroundAnimation;
    SplashConfigLoader listParser;
    AppGridAdapter adapter;
    AppGridAdapter adapter4;
    TwoWayGridView appList1;
    TwoWayGridView appList2;
    TwoWayGridView appList3;
    TwoWayGridView appList4;
    /**
     * Loaded in onCreate and shown as soon as its load finishes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Loaded in onCreate but shown only when the skip button is tapped.
     */
    private InterstitialAd splashInterstitial;
    TextView skipView;
    LinearLayout adsLayout;
    LinearLayout list1Layout, list2Layout, list3Layout, list4Layout, startLayout;
    private AdsFetcher publisherAds;

    /**
     * Builds the skip-button interstitial on the shared AdMob unit id; its listener only logs load
     * failures, and the load itself is started by requestInterstitial.
     */
    private void initInterstitial(Context context) {
        this.splashInterstitial = new InterstitialAd(context);
        this.splashInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.splashInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The logged value is the SDK's load error code.
                Log.e("error", " " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * The result arrives asynchronously in onConfigLoaded with the same exit and skip flags.
     */
    private void loadData(boolean exit, boolean skip) {
        listParser.loadConfig(this, AppConfig.skipLinkPath, exit, skip);
    }

    /**
     * Rebuilds all four grids from one ordered list; the shared lists are cleared first, so
     * repeated calls replace rather than append.
     */
    private void showAppLists(ArrayList<AppInfo> availableApps) {
        AppConfig.exitApps.clear();
        AppConfig.pubAdsApps.clear();
        AppConfig.skipApps.clear();
        AppConfig.otherApps.clear();

        // Split into groups of five: 0-4, 5-9, 10-14 and the rest
        if (availableApps.size() > 0) {
            // With 12 apps, indices 0-4 go to exitApps, 5-9 to skipApps, 10-11 to pubAdsApps and
            // none to otherApps, so grid four is hidden.
            for (int i = 0; i < availableApps.size(); i++) {
                if (i < 5) {
                    AppConfig.exitApps.add(availableApps.get(i));
                } else if (i < 5 || i >= 10) {
                    if (i < 10 || i >= 15) {
                        AppConfig.otherApps.add(availableApps.get(i));
                    } else {
                        AppConfig.pubAdsApps.add(availableApps.get(i));
                    }
                } else {
                    AppConfig.skipApps.add(availableApps.get(i));
                }
            }
        }

        // Each grid is shown only when its list is non-empty; otherwise its whole container is set
        // to GONE.
        if (AppConfig.exitApps.size() > 0) {
            list1Layout.setVisibility(View.VISIBLE);
            appList1.setVisibility(View.VISIBLE);
            adapter = new AppGridAdapter(this, AppConfig.exitApps, true, false);
            this.appList1.setAdapter(adapter);

        } else {
            list1Layout.setVisibility(View.GONE);
        }

        if (AppConfig.skipApps.size() > 0) {
            list2Layout.setVisibility(View.VISIBLE);
            appList2.setVisibility(View.VISIBLE);
            // The adapter field is reused for the first three grids, so afterwards it holds only
            // the third grid's adapter; grid four keeps its own in adapter4.
            adapter = new AppGridAdapter(this, AppConfig.skipApps, true, false);
            this.appList2.setAdapter(adapter);

        } else {
            list2Layout.setVisibility(View.GONE);
        }
        if (AppConfig.pubAdsApps.size() > 0) {
            list3Layout.setVisibility(View.VISIBLE);
            appList3.setVisibility(View.VISIBLE);
            adapter = new AppGridAdapter(this, AppConfig.pubAdsApps, true, false);
            this.appList3.setAdapter(adapter);

        } else {
            list3Layout.setVisibility(View.GONE);
        }
        if (AppConfig.otherApps.size() > 0) {
            list4Layout.setVisibility(View.VISIBLE);
            appList4.setVisibility(View.VISIBLE);
            adapter4 = new AppGridAdapter(this, AppConfig.otherApps, true, false);
            this.appList4.setAdapter(adapter4);
        } else {
            list4Layout.setVisibility(View.GONE);
        }
    }


    /**
     * Results are delivered to onAdsLoaded.
     */
    private void loadPublisherAds() {
        this.publisherAds.fetchAds(this, AppConfig.pubAdsLinkPath);
    }

    /**
     * Runs only while the "token" preference is false, so the registration service starts once
     * until that flag is set.
     */
    private void registerToken() {
        if (!AppConfig.getBooleanPreference(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    /**
     * Offline path: rebuilds the grids from the cached "skip_json" object, whose "data" array
     * holds the apps.
     */
    private void loadSkipList() {
        String skip_json = AppConfig.getStringPreference(this, "skip_json");
        if (!TextUtils.isEmpty(skip_json)) {
            try {
                JSONArray skipData = new JSONObject(skip_json).getJSONArray("data");
                // An empty array changes nothing on screen, while a parse result that is null or
                // has no entries hides the whole ads area.
                if (skipData.length() != 0) {
                    ArrayList<AppInfo> parsedApps = this.listParser.parseApps(skipData);
                    if (parsedApps == null) {
                        this.adsLayout.setVisibility(View.GONE);
                    } else if (parsedApps.size() > 0) {
                        showAppLists(parsedApps);

                    } else {
                        this.adsLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A missing "data" key or malformed JSON ends up here and leaves the screen as it
                // was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline path: restores the publisher ad list from the cached "ads_json", but only when its
     * "status" is true.
     */
    private void loadAdsList() {
        String adsJson = AppConfig.getStringPreference(this, "ads_json");
        if (!TextUtils.isEmpty(adsJson)) {
            try {
                JSONObject adsObject = new JSONObject(adsJson);
                // getBoolean throws when "status" is absent, which the catch below absorbs.
                if (adsObject.getBoolean("status")) {
                    ArrayList<AdItem> parsedAds;
                    JSONArray adsData = adsObject.getJSONArray("data");
                    // An empty "data" array leaves PublisherInterstitial.ads as it was; a null
                    // parse result stores an empty list instead of null.
                    if (adsData.length() != 0) {
                        ArrayList<AdItem> parsedList = this.publisherAds.parseAds(adsData);
                        if (parsedList == null) {
                            parsedAds = new ArrayList<>();
                        } else {
                            parsedAds = parsedList;
                        }
                        PublisherInterstitial.ads = parsedAds;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if initInterstitial has not yet run.
     */
    private void requestInterstitial() {
        if (this.splashInterstitial != null) {
            this.splashInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the ad only when it is non-null and isLoaded() reports it ready. Otherwise the
     * user simply moves on without an ad.
     */
    private void showInterstitialIfLoaded() {
        if (this.splashInterstitial != null && this.splashInterstitial.isLoaded()) {
            this.splashInterstitial.show();
        }
    }

    /**
     * The load is requested before the listener is attached. The listener's onAdLoaded() shows this
     * ad at once if isLoaded() reports it ready.
     */
    private void initAdmobInterstitial() {
        // Uses the same ad unit as splashInterstitial.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // Load failures are ignored, so this ad is simply never shown.
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
                // isLoaded() is checked before show(), the same guard used in
                // showInterstitialIfLoaded.
                if (SkipActivity.this.interstitialAd.isLoaded()) {
                    SkipActivity.this.interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Null or empty results are stored as an empty list, so PublisherInterstitial.ads is never set
     * to null here.
     */
    @Override
    public void onAdsLoaded(ArrayList<AdItem> ads) {
        PublisherInterstitial.ads = ads == null || ads.size() <= 0 ? new ArrayList<>() : ads;
    }

    @Override
    public void onConfigLoaded(ArrayList<AppInfo> parsedApps, boolean exit, boolean skip) {
        // A null or empty result hides the whole ads area. Results of another list (skip false)
        // are never displayed here.
        if (parsedApps == null || parsedApps.size() <= 0) {
            this.adsLayout.setVisibility(View.GONE);
            return;
        }
        // Only the skip list updates the cache: AppConfig.featuredApps is replaced and then split
        // into the grids.
        if (skip) {
            if (parsedApps != null) {
                AppConfig.featuredApps = parsedApps;
                this.adsLayout.setVisibility(View.VISIBLE);
            } else {
                AppConfig.featuredApps = new ArrayList<>();
            }
            showAppLists(AppConfig.featuredApps);
        }
    }

    /**
     * Online, it fetches ads, registers the token, shows any cached featured apps at once and then
     * requests fresh ones; offline, it reads both lists from preferences. Nothing else in this
     * class calls it.
     */
    public void initContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            loadPublisherAds();
            registerToken();
            // Cached apps from an earlier load fill the grids before the network answer arrives,
            // and onConfigLoaded replaces them later.
            if (AppConfig.featuredApps.size() > 0) {
                showAppLists(AppConfig.featuredApps);
            }
            // exit false and skip true mark this as the skip list, the only kind onConfigLoaded
            // displays.
            loadData(false, true);
            return;
        }
        // The ads list is restored first; the two offline loaders read separate preferences and do
        // not depend on each other.
        loadAdsList();
        loadSkipList();
    }

    /**
     * It is empty and does not call super, so the back key neither closes this screen nor
     * navigates away.
     */
    public void onBackPressed() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        // One-element arrays hold the cross-fade's from and to indices, letting the anonymous
        // runnable change them while capturing them as effectively final locals.
        int[] fromIndex = new int[]{0};
        int[] toIndex = new int[]{1};
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar, making the page full-screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_skip);
        this.publisherAds = new AdsFetcher();
        this.backgroundAnimation = (AnimationDrawable) findViewById(R.id.container).getBackground();
        // Each animation frame fades in and out over one second.
        this.backgroundAnimation.setEnterFadeDuration(1000);
        this.backgroundAnimation.setExitFadeDuration(1000);
        // Both interstitials are requested here, so the first one may appear over this page as
        // soon as it loads.
        initAdmobInterstitial();
        initInterstitial(this);
        requestInterstitial();
        this.listParser = new SplashConfigLoader();
        this.adsLayout = findViewById(R.id.llads);
        this.startLayout = findViewById(R.id.llstart);
        this.list1Layout = findViewById(R.id.llList1);
        this.list2Layout = findViewById(R.id.llList2);
        this.list3Layout = findViewById(R.id.llList3);
        this.list4Layout = findViewById(R.id.llList4);
        this.appList1 = findViewById(R.id.rvAppList1);
        this.appList2 = findViewById(R.id.rvAppList2);
        this.appList3 = findViewById(R.id.rvAppList3);
        this.appList4 = findViewById(R.id.rvAppList4);
        this.skipView = findViewById(R.id.tvSkip);
        // Opens SplashActivity and then shows the interstitial if it is ready; this activity
        // itself is not finished here.
        this.skipView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SkipActivity.this.startActivity(new Intent(SkipActivity.this, SplashActivity.class));
                showInterstitialIfLoaded();

            }
        });
        // Each grid's click handler indexes into the same AppConfig list its adapter was built
        // from, so a list must not change without its adapter being rebuilt.
        this.appList1.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {

                    // Opens the app's link with ACTION_VIEW; when no installed activity can handle
                    // it, a toast is shown and nothing opens.
                    SkipActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.exitApps.get(position).getApplicationLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.appList2.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    SkipActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.skipApps.get(position).getApplicationLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.appList3.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    SkipActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.pubAdsApps.get(position).getApplicationLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.appList4.setOnItemClickListener(new GridAdapterView.OnItemClickListener() {
            public void onItemClick(GridAdapterView<?> parent, View view, int position, long id) {
                try {
                    SkipActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.otherApps.get(position).getApplicationLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SkipActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cross-fade the skip button background through the state drawables
        crossfade = new Runnable() {
                          @Override
                          public void run() {
                              // The outer runnable runs once, from onResume; it hands the work to
                              // an inner runnable that reschedules itself.
                              runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {


                                      Resources res = getApplicationContext().getResources();
                                      // The first pass fades drawable 0 into 1, the next 1 into 2,
                                      // and so on, up to 8 into 0.
                                      TransitionDrawable crossfader = new TransitionDrawable(new Drawable[]{res.getDrawable(stateDrawables[fromIndex[0]]), res.getDrawable(stateDrawables[toIndex[0]])});

                                      crossfader.setCrossFadeEnabled(true);

                                      skipView.setBackgroundDrawable(crossfader);
                                      crossfader.startTransition(4000);
                                      // Both indices advance by one and wrap at the array length.
                                      // After the 8-to-0 step, from becomes 9 and wraps to 0 while
                                      // to becomes 1, and the cycle starts over.
                                      fromIndex[0]++;
                                      toIndex[0]++;
                                      if (toIndex[0] == stateDrawables.length) {
                                          toIndex[0] = 0;
                                      }
                                      if (fromIndex[0] == stateDrawables.length) {
                                          fromIndex[0] = 0;
                                      }

                                      // Here this is the inner runnable, so later rounds post it
                                      // directly; a new transition replaces the current one every
                                      // 2000 ms, halfway through its 4000 ms fade.
                                      handler.postDelayed(this, 2000);
                                  }
                              });
                          }
                      };
    }

    /**
     * Stops the receiver, the cross-fade loop and the background animation, which onResume starts
     * again.
     */
    protected void onPause() {
        super.onPause();
        // Valid only because onResume registered this receiver; calling it without that
        // registration throws.
        unregisterReceiver(networkReceiver);
        // The null token removes every pending runnable on this handler, which stops the
        // cross-fade loop.
        handler.removeCallbacksAndMessages(null);
        if (this.backgroundAnimation != null && this.backgroundAnimation.isRunning()) {
            this.backgroundAnimation.stop();
        }
    }

    protected void onResume() {
        super.onResume();
        // A fresh receiver instance is created on every resume.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Starts the cross-fade one second after resume; onPause removes it again.
        handler.postDelayed(crossfade, 1000);
        if (this.backgroundAnimation != null && !this.backgroundAnimation.isRunning()) {
            this.backgroundAnimation.start();
        }
    }
}
