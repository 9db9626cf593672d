/*
 * Runs a full-screen start screen with a button that opens ScreenMirrorActivity, a
 * com.facebook.ads native ad, two four-column grids of promoted apps and a pair of like/rate
 * toggles. App lists arrive through SplashConfigLoader, which calls back onConfigLoaded because
 * this activity implements its LoadCallback. When the device is offline, loadAds falls back to
 * JSON cached in preferences under "splash_json". State shared with other screens lives in the
 * static AppConfig lists splashApps and remainingApps and in the preference flags "isPermission"
 * and "token". onCreate must run first, because it binds every view and creates configLoader
 * before loadAds or any callback uses them.
 */
package tools.photo.video.apps.screenmirroring.splashexit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.screenmirroring.R;
import tools.photo.video.apps.screenmirroring.ScreenMirrorActivity;
import tools.photo.video.apps.screenmirroring.splashexit.adapter.SplashItemAdapter;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;
import tools.photo.video.apps.screenmirroring.splashexit.c.SplashConfigLoader;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.global.NetworkChangeReceiver;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.screenmirroring.splashexit.token.RegistrationIntentService;

public class SplashActivity extends AppCompatActivity implements SplashConfigLoader.LoadCallback {
    /**
     * Created in onCreate and used both for remote loads and for parsing cached JSON, so loadAds
     * and loadSplashJson depend on onCreate having run.
     */
    SplashConfigLoader configLoader;
    NativeAd nativeAd;
    /**
     * adContainer is the fixed host from the layout; nativeAdView is re-inflated and swapped into
     * it on every successful native ad load.
     */
    LinearLayout adContainer, nativeAdView;
    /**
     * These three sections are shown or hidden together: hidden when no promoted apps are
     * available, shown once a splash list arrives.
     */
    LinearLayout adsPart;
    LinearLayout likeUsLayout;
    ImageView likeIcon;
    TextView likeText;
    LinearLayout startLayout;
    LinearLayout rateUsLayout;
    ImageView rateIcon;
    TextView rateText;
    /**
     * A fresh receiver is built in each onResume, so the instance unregistered in onPause is
     * always the one last registered.
     */
    NetworkChangeReceiver networkReceiver;
    Animation zoomInAnim, zoomOutAnim;
    TextView permissionText;


    /**
     * Both grids show the same apps; the bottom one shows them in reverse order.
     */
    RecyclerView topRecycler, bottomRecycler;
    /**
     * Two alternative panels; the like and rate handlers keep exactly one of them visible.
     */
    LinearLayout rlAd1, rlAd3;
    private PublisherInterstitial interstitialAd;
    /**
     * Owned copy for the bottom grid, so reversing it never reorders the caller's list, which may
     * be the shared AppConfig.splashApps.
     */
    ArrayList<AppInfo> bottomApps = new ArrayList<>();

    /**
     * The top grid's adapter gets the caller's list object itself, in its original order.
     */
    private void setAppAdapter(ArrayList<AppInfo> appInfoList) {
        topRecycler.setAdapter(new SplashItemAdapter(SplashActivity.this, appInfoList));
    }

    /**
     * Clearing first means repeated calls replace the contents rather than append. Example: input
     * [A, B, C] leaves the top grid as A, B, C and the bottom grid as C, B, A.
     */
    private void setBottomAdapter(ArrayList<AppInfo> appInfoList) {
        bottomApps.clear();
        bottomApps.addAll(appInfoList);
        Collections.reverse(bottomApps);
        bottomRecycler.setAdapter(new SplashItemAdapter(SplashActivity.this, bottomApps));
    }

    /**
     * Shows a translucent, non-cancelable dialog whose only way out is the OK button. That button
     * tries to open a device-specific auto-start settings screen and then, whatever the outcome,
     * dismisses the dialog and records "isPermission" so onCreate does not show it again.
     */
    private void showPermissionDialog(SplashActivity splashActivity) {
        final Dialog dialog = new Dialog(splashActivity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        dialog.setCancelable(false);

        zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoomin);// Create object of Animation class
        zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoomout);// Create object of Animation class
        permissionText = dialog.findViewById(R.id.textView);
        // The zoom-in pulse hands off to zoom-out when it ends; the zoom-out listener does
        // nothing, so the text pulses once.
        permissionText.startAnimation(zoomInAnim);
        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                permissionText.startAnimation(zoomOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ((TextView) dialog.findViewById(R.id.txtDescription2)).setText(String.format(getString(R.string.description2), getString(R.string.app_name)));

        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first three cases match Build.BRAND ignoring case, while the later ones test
                // Build.MANUFACTURER, the last with a case-sensitive contains. Starting an
                // explicit component that is not installed throws ActivityNotFoundException. The
                // catch below logs it, and the finally still runs.
                try {
                    if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        SplashActivity.this.startActivity(intent);
                    } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                        SplashActivity.this.startActivity(intent);
                    } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        SplashActivity.this.startActivity(intent);
                    } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                        // Each failed startActivity falls through to the next candidate component,
                        // three in total. If none exists, the error is swallowed and only the
                        // finally block takes effect.
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                            SplashActivity.this.startActivity(intent);
                        } catch (Exception ex) {
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                                SplashActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                    SplashActivity.this.startActivity(intent);
                                } catch (Exception exx) {
                                    // no autostart screen found, ignored
                                }
                            }
                        }
                    } else if (Build.MANUFACTURER.contains("vivo")) {
                        // Same three-step fallback as above, each try moving on to the next
                        // component when the previous one cannot be started.
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                            SplashActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                                SplashActivity.this.startActivity(intent);

                            } catch (Exception ex) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                    SplashActivity.this.startActivity(intent);
                                } catch (Exception exx) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } finally {
                    // Runs on success, on failure and on a brand with no matching branch, so the
                    // dialog always closes once OK is tapped.
                    dialog.dismiss();
                    // Persisting the flag means a failed launch still counts as handled, and the
                    // dialog is never shown again on later starts.
                    AppConfig.saveBooleanPreference(SplashActivity.this, "isPermission", true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Only runs on API 23 and above, where permissions are granted at runtime. checkPermission
     * fills permissionsNeeded with each ungranted permission, and both are asked for in one
     * request with code 124, which onRequestPermissionsResult matches. If both are already
     * granted, nothing is requested.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            List<String> permissionsNeeded = new ArrayList<>();
            if (!checkPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add("Read Storage");
            }
            if (!checkPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add("Write Storage");
            }

            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 124);
            }
        }
    }

    /**
     * Appends the permission to permissionsNeeded whenever it is not granted, whatever the
     * rationale state. It returns false only when the permission is not granted and no rationale
     * should be shown, and true otherwise, including on API levels below 23. Example: write denied
     * earlier with rationale pending means the permission is added and true is returned.
     */
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * The registration service is started on every call until the "token" preference reads true.
     */
    private void registerToken() {
        if (!AppConfig.getBooleanPreference(this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Offline path: rebuilds the grids from the last config string stored under "splash_json". A
     * missing or empty string does nothing. Malformed JSON or a missing "data" array throws
     * JSONException, which is printed and leaves the UI as it was.
     */
    private void loadSplashJson() {
        String splashData = AppConfig.getStringPreference(this, "splash_json");
        if (!TextUtils.isEmpty(splashData)) {
            try {
                JSONObject splashJObj = new JSONObject(splashData);
                Log.e("xx", " " + splashJObj.toString());
                // The link fields replace the AppConfig defaults only when present and non-empty;
                // otherwise the existing values stay.
                if (splashJObj.optString("ac_link") != null && !TextUtils.isEmpty(splashJObj.optString("ac_link")))
                    AppConfig.acLink = splashJObj.optString("ac_link");
                if (splashJObj.optString("privacy_link") != null && !TextUtils.isEmpty(splashJObj.optString("privacy_link")))
                    AppConfig.privacyLink = splashJObj.optString("privacy_link");
                JSONArray jsonArray = splashJObj.getJSONArray("data");
                // An empty "data" array leaves the screen untouched, unlike an empty parsed list,
                // which hides the app sections.
                if (jsonArray.length() != 0) {
                    ArrayList<AppInfo> appInfoList = configLoader.parseApps(jsonArray);

                    if (appInfoList == null) {
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    } else if (appInfoList.size() > 0) {
                        setAppAdapter(appInfoList);
                        setBottomAdapter(appInfoList);
                    } else {
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener shows the interstitial as soon as it finishes loading. Requesting an ad is
     * therefore the whole show step, and nothing needs to poll for readiness.
     */
    private void setupInterstitial() {
        interstitialAd = new PublisherInterstitial(this);
        interstitialAd.setListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onReady() {
                super.onReady();
                Log.e("adload finish", " ");
                interstitialAd.show2();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Log.e("error", " " + error);
            }

            @Override
            public void onClosed() {
                super.onClosed();
            }
        });
    }

    /**
     * Only starts a request, and only when one isn't already loaded; display happens later in
     * onReady.
     */
    private void showInterstitial() {
        if (interstitialAd != null && !interstitialAd.isReady()) {
            Log.e("adload start", " ");
            interstitialAd.requestAd();
        }
    }

    /**
     * With moreApps true, a non-empty list is only stored in AppConfig.remainingApps for other
     * screens, and the UI is left alone. With moreApps false, a non-empty list makes the app
     * sections visible, becomes AppConfig.splashApps and fills both grids. An empty or null splash
     * list hides the sections, while an empty more-apps list changes nothing.
     */
    @Override
    public void onConfigLoaded(ArrayList<AppInfo> appInfoList, boolean moreApps, boolean skip) {
        if (appInfoList != null && appInfoList.size() > 0) {
            if (moreApps) {
                AppConfig.remainingApps = appInfoList == null ? new ArrayList<>() : appInfoList;
            } else {
                if (appInfoList != null) {
                    adsPart.setVisibility(View.VISIBLE);
                    likeUsLayout.setVisibility(View.VISIBLE);
                    rateUsLayout.setVisibility(View.VISIBLE);
                } else {
                    appInfoList = new ArrayList<>();
                }
                AppConfig.splashApps = appInfoList;
                setAppAdapter(AppConfig.splashApps);
                setBottomAdapter(AppConfig.splashApps);
            }
        } else if (!moreApps) {
            adsPart.setVisibility(View.GONE);
            likeUsLayout.setVisibility(View.GONE);
            rateUsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Online, it loads the native ad and registers the token. It then repaints the grids at once
     * from any cached splashApps before the fresh splash request returns. The more-apps list is
     * requested only while AppConfig.remainingApps is empty, so it is fetched once per process as
     * long as that list holds items. Offline, only the cached JSON is used.
     */
    public void loadAds() {
        if (AppConfig.isNetworkAvailable(this)) {
            loadNativeAd();
            registerToken();
            if (AppConfig.splashApps.size() > 0) {
                setAppAdapter(AppConfig.splashApps);
                setBottomAdapter(AppConfig.splashApps);
            }
            loadConfig(false, false);
            if (AppConfig.remainingApps.size() <= 0) {
                loadConfig(true, false);
            }
        } else {
            loadSplashJson();
        }
    }

    /**
     * moreApps selects the exit link path rather than the splash path. The flag is passed through
     * unchanged so onConfigLoaded can tell the two results apart.
     */
    private void loadConfig(boolean moreApps, boolean skip) {
        configLoader.loadConfig(SplashActivity.this, moreApps ? AppConfig.exitLinkPath : AppConfig.splashLinkPath, moreApps, skip);
    }

    /**
     * Builds a new NativeAd on each call, with the placement id taken from a string resource. On
     * load, it inflates a fresh ad_unit view, replaces whatever adContainer held and fills it from
     * the ad's metadata.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(SplashActivity.this, getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Create native UI using the ad metadata.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(nativeAdView);

                ImageView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                nativeAdMedia.setNativeAd(nativeAd);

                LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and the call-to-action button are registered as clickable; the
                // icon, media and body are not.
                List<View> clickableViewList = new ArrayList<>();
                clickableViewList.add(nativeAdTitle);
                clickableViewList.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(adContainer, clickableViewList);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Load failures are only logged, so the container keeps any previously shown ad.
                Log.i("jj", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1020 from the exit screen reaches this method too but triggers nothing
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        // An interstitial is requested only when ScreenMirrorActivity, started with request code
        // 1234, returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            showInterstitial();
        }
    }

    /**
     * Back never finishes this activity directly; it opens ExitActivity for a result with request
     * code 1020.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
        startActivityForResult(intent, 1020);
    }

    /**
     * setContentView must precede the findViewById calls, and the listeners below rely on those
     * fields being bound. The permission dialog is shown last, after the grids are configured, and
     * only while "isPermission" is unset on one of the listed manufacturers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        setupInterstitial();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestStoragePermissions();

        configLoader = new SplashConfigLoader();

        adContainer = findViewById(R.id.native_ad_container);
        adsPart = findViewById(R.id.adspart);

        rlAd1 = findViewById(R.id.rl_ad1);
        rlAd3 = findViewById(R.id.rl_ad3);

        likeUsLayout = findViewById(R.id.likeus);
        likeIcon = findViewById(R.id.iv_likeus);
        likeText = findViewById(R.id.tv_likeus);
        startLayout = findViewById(R.id.ll_start);
        rateUsLayout = findViewById(R.id.rateus);
        rateIcon = findViewById(R.id.iv_rateus);
        rateText = findViewById(R.id.tv_rateus);

        // Request code 1234 is what onActivityResult checks, so a RESULT_OK return from the mirror
        // screen triggers the interstitial.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SplashActivity.this, ScreenMirrorActivity.class);
                startActivityForResult(mainIntent, 1234);
            }
        });
        // Toggles between the two panels and highlights the like icon only while rlAd3 is showing.
        // The rate icon is reset to normal on every tap either way.
        likeUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlAd3.getVisibility() == View.VISIBLE) {
                    rlAd3.setVisibility(View.GONE);
                    rlAd1.setVisibility(View.VISIBLE);
                    likeIcon.setImageResource(R.drawable.ic_like);
                    likeText.setTextColor(getResources().getColor(R.color.normalcolor));
                } else {
                    rlAd3.setVisibility(View.VISIBLE);
                    rlAd1.setVisibility(View.GONE);
                    likeIcon.setImageResource(R.drawable.ic_like_h);
                    likeText.setTextColor(getResources().getColor(R.color.selectedcolor));
                }

                rateIcon.setImageResource(R.drawable.ic_rateapp);
                rateText.setTextColor(getResources().getColor(R.color.normalcolor));
            }
        });
        // If rlAd3 is visible, it switches back to rlAd1 and clears both highlights; otherwise it
        // highlights rate. In both cases it then opens the app's store listing.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (rlAd3.getVisibility() == View.VISIBLE) {
                    rlAd3.setVisibility(View.GONE);
                    rlAd1.setVisibility(View.VISIBLE);
                    likeIcon.setImageResource(R.drawable.ic_like);
                    likeText.setTextColor(getResources().getColor(R.color.normalcolor));
                    rateIcon.setImageResource(R.drawable.ic_rateapp);
                    rateText.setTextColor(getResources().getColor(R.color.normalcolor));
                } else {
                    rateIcon.setImageResource(R.drawable.ic_rateapp_h);
                    rateText.setTextColor(getResources().getColor(R.color.selectedcolor));
                    likeIcon.setImageResource(R.drawable.ic_like);
                    likeText.setTextColor(getResources().getColor(R.color.normalcolor));
                }

                Intent goToMarket = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                // These flags open the store as a separate task document that is not kept in this
                // app's back history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Used when no app handles the market: scheme, so the store page opens in a
                    // browser instead.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

            }
        });

        // set up the recycler views
        topRecycler = findViewById(R.id.ad_inter_recycle_view);
        // Four columns per row; with its layout frozen, the RecyclerView ignores scroll requests.
        topRecycler.setHasFixedSize(true);
        topRecycler.setLayoutFrozen(true);
        GridLayoutManager inter_gridLayout = new GridLayoutManager(this, 4);
        inter_gridLayout.setOrientation(GridLayoutManager.VERTICAL);
        topRecycler.setLayoutManager(inter_gridLayout);

        // set up the recycler views
        bottomRecycler = findViewById(R.id.ad_inter_recycle_view1);
        bottomRecycler.setHasFixedSize(true);
        bottomRecycler.setLayoutFrozen(true);
        GridLayoutManager gridLayout1 = new GridLayoutManager(SplashActivity.this, 4);
        inter_gridLayout.setOrientation(GridLayoutManager.VERTICAL);
        bottomRecycler.setLayoutManager(gridLayout1);

        // A Huawei-manufactured device passes this test, but the OK handler branches on
        // Build.BRAND. Unless the brand reads Honor, such a device gets no settings screen, only
        // the dismissal and the saved flag.
        if (!AppConfig.getBooleanPreference(this, "isPermission") &&
                (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ||
                        Build.MANUFACTURER.equalsIgnoreCase("Letv") ||
                        Build.MANUFACTURER.equalsIgnoreCase("oppo") ||
                        Build.MANUFACTURER.equalsIgnoreCase("vivo") ||
                        Build.MANUFACTURER.equalsIgnoreCase("huawei") ||
                        Build.MANUFACTURER.equalsIgnoreCase("Honor"))) {
            showPermissionDialog(SplashActivity.this);
        }


    }

    /**
     * Pairs with the registration in onResume, so the receiver only listens while this activity is
     * in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Both permissions default to granted so that one not included in the request counts as
        // granted, then real results overwrite the defaults. Example: read granted and write
        // denied gives a toast and finish(); both granted returns quietly. Other request codes go
        // to the superclass.
        if (requestCode == 124) {
            // Fill with results
            Map<String, Integer> results = new HashMap<String, Integer>();
            results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            results.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++)
                results.put(permissions[i], grantResults[i]);
            if (results.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Registers a new receiver for connectivity changes, handing it this activity each time the
     * screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
