/*
 * Exercises the launcher's skip screen: its animated background and cross-fading skip button, and
 * four app grids filled from the backend's list or the cached skip_json. It also covers tile taps
 * that open store links, the house-ad fetch, one-time token registration, and the network receiver
 * the screen holds while resumed. startOnline, shared by most tests, waits until the fourth grid
 * has tiles, which shows the online list has arrived.
 */
package tools.photo.video.apps.screenmirroring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import tools.photo.video.apps.screenmirroring.splashexit.activity.ExitActivity;
import tools.photo.video.apps.screenmirroring.splashexit.activity.SkipActivity;
import tools.photo.video.apps.screenmirroring.splashexit.activity.SplashActivity;
import tools.photo.video.apps.screenmirroring.splashexit.adapter.AppGridAdapter;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;
import tools.photo.video.apps.screenmirroring.splashexit.c.SplashConfigLoader;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.global.NetworkChangeReceiver;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.AdItem;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.PublisherInterstitial;
import tools.photo.video.apps.screenmirroring.splashexit.token.RegistrationIntentService;

public class SkipScreenTest extends AppHost {

    private SkipActivity startOnline() throws Exception {
        SkipActivity skip = start(SkipActivity.class, true);
        assertTrue(waitFor(() -> tiles(skip, R.id.rvAppList4).getChildCount() > 0));
        return skip;
    }

    @Test
    public void launcherStartsFullScreenSkipWithAnimatedBackgroundAndCrossFadeWhileResumed() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SkipActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SkipActivity> controller = Robolectric.buildActivity(SkipActivity.class, launch).setup();
        SkipActivity skip = controller.get();
        assertTrue((skip.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The container's frame animation is already running after setup.
        assertTrue(((AnimationDrawable) skip.findViewById(R.id.container).getBackground()).isRunning());
        // After one second, the skip button's background is a cross-fade ending in new_state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TransitionDrawable first = (TransitionDrawable) skip.findViewById(R.id.tvSkip).getBackground();
        assertEquals(R.drawable.new_state, shadowOf(first.getDrawable(1)).getCreatedFromResId());
        // Two seconds later, a new transition starts from new_state, so each fade begins where the
        // last one ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TransitionDrawable next = (TransitionDrawable) skip.findViewById(R.id.tvSkip).getBackground();
        assertEquals(R.drawable.new_state, shadowOf(next.getDrawable(0)).getCreatedFromResId());

        // While the screen is paused and stopped, the background is not swapped: four idle seconds
        // leave the same drawable.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertSame(next, skip.findViewById(R.id.tvSkip).getBackground());
        // After resuming, the next swap starts from new_state1.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TransitionDrawable resumed = (TransitionDrawable) skip.findViewById(R.id.tvSkip).getBackground();
        assertEquals(R.drawable.new_state1, shadowOf(resumed.getDrawable(0)).getCreatedFromResId());
    }

    @Test
    public void recycleOnlyGridAdapterStillMakesARowWhenNoneIsHandedIn() throws Exception {
        SkipActivity skip = start(SkipActivity.class, false);
        ArrayList<AppInfo> apps = new SplashConfigLoader().parseApps(new JSONObject(reply(1)).getJSONArray("data"));
        // getView with a null convertView must still inflate a row, here with both flags set.
        View row = new AppGridAdapter(skip, apps, true, true).getView(0, null, new FrameLayout(skip));
        assertEquals("App 0", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void onlineListIsCachedAndSplitIntoFourGrids() throws Exception {
        SkipActivity skip = startOnline();
        // The backend list holds 17 apps, split in list order as five, five, five and two across
        // the grids.
        assertEquals(5, tiles(skip, R.id.rvAppList1).getChildCount());
        assertEquals(5, tiles(skip, R.id.rvAppList2).getChildCount());
        assertEquals(5, tiles(skip, R.id.rvAppList3).getChildCount());
        assertEquals(2, tiles(skip, R.id.rvAppList4).getChildCount());
        assertEquals("[Photo Editor, Video Maker, Music Player, QR Scanner, File Manager]",
                texts(tiles(skip, R.id.rvAppList1)).toString());
        assertEquals("[GIF Maker, Photo Vault]", texts(tiles(skip, R.id.rvAppList4)).toString());
        // The raw reply is cached under skip_json for offline starts.
        assertTrue(AppConfig.getStringPreference(skip, "skip_json").contains("Photo Vault"));
    }

    @Test
    public void tileTapViewsItsLinkOrToastsWhenNothingHandlesIt() throws Exception {
        SkipActivity skip = startOnline();
        tiles(skip, R.id.rvAppList3).getChildAt(1).performClick();
        Intent view = shadowOf(skip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.wallpapers", view.getDataString());
        // From here on, Robolectric only starts activities that something resolves. The market
        // link does not resolve, so startActivity throws and the screen answers with its toast.
        shadowOf(app).checkActivities(true);
        tiles(skip, R.id.rvAppList4).getChildAt(0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipOpensSplash() throws Exception {
        SkipActivity skip = startOnline();
        skip.findViewById(R.id.tvSkip).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void houseAdsAreFetchedAndCached() throws Exception {
        SkipActivity skip = startOnline();
        // The ads fetch finishes on its own schedule, so it is awaited separately; each banner
        // name gets the images base prefixed.
        assertTrue(waitFor(() -> PublisherInterstitial.ads.size() == 3));
        for (AdItem ad : PublisherInterstitial.ads) {
            assertTrue(ad.getBannerLink().startsWith(AppConfig.imagesUrl + "banner"));
        }
        assertTrue(AppConfig.getStringPreference(skip, "ads_json").contains("Status Saver"));
    }

    @Test
    public void tokenIsRegisteredOnceAndServiceStops() throws Exception {
        startOnline();
        // The skip screen starts the registration service, but Robolectric only records the
        // intent, so the test runs the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<RegistrationIntentService> service =
                Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        assertTrue(waitFor(() -> AppConfig.getBooleanPreference(app, "token")));
        // The backend records the device token, here the package name, and the app id taken from
        // AppConfig.apiVersion.
        assertEquals(app.getPackageName(), backend.registrations.get(0).get("device_token"));
        assertEquals(AppConfig.apiVersion, backend.registrations.get(0).get("app_id"));
        assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
        // Once the token preference is set, a new skip screen starts no service.
        Robolectric.buildActivity(SkipActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineScreenUsesCacheAndHidesEmptyGrids() {
        // Seven cached apps fill the first grid with five and the second with two; the empty third
        // and fourth sections are hidden.
        AppConfig.saveStringPreference(app, "skip_json", reply(7));
        AppConfig.saveStringPreference(app, "ads_json", reply(1));
        SkipActivity skip = start(SkipActivity.class, false);
        assertEquals(5, tiles(skip, R.id.rvAppList1).getChildCount());
        assertEquals(2, tiles(skip, R.id.rvAppList2).getChildCount());
        assertEquals(View.GONE, skip.findViewById(R.id.llList3).getVisibility());
        assertEquals(View.GONE, skip.findViewById(R.id.llList4).getVisibility());
        // When offline, the cached ads_json feeds the static ad list.
        assertEquals("App 0", PublisherInterstitial.ads.get(0).getAppName());
    }

    @Test
    public void statusFalseIsCachedAndHidesTheAdsArea() throws Exception {
        // AppConfig.skipLinkPath is static and AppHost does not reset it, so finally restores it.
        // The unknown path makes the backend answer with status false.
        String path = AppConfig.skipLinkPath;
        AppConfig.skipLinkPath = "/app_link/unknown";
        try {
            SkipActivity skip = start(SkipActivity.class, true);
            assertTrue(waitFor(() -> skip.findViewById(R.id.llads).getVisibility() == View.GONE));
            // The failing reply is cached exactly as it came.
            assertEquals("{\"status\":false}", AppConfig.getStringPreference(skip, "skip_json"));
        } finally {
            AppConfig.skipLinkPath = path;
        }
    }

    @Test
    public void eachScreenListensForNetworkChangesOnlyWhileResumed() {
        // Each controller is paused before the next screen starts, so the count is one, not a
        // running total, for each screen.
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(SkipActivity.class, SplashActivity.class, ExitActivity.class)) {
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen).setup();
            assertEquals(1, receivers());
            controller.pause();
            assertEquals(0, receivers());
        }
    }

    /**
     * Counts registered NetworkChangeReceivers whose filter holds the connectivity action,
     * ignoring any other receivers.
     */
    private int receivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetworkChangeReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }
}
