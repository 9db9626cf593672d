/*
 * Exercises the splash screen: two grids showing the splash list, with the exit list prefetched
 * into AppConfig.remainingApps, plus the like and rate buttons and a native ad. It also covers the
 * start button leading through the mirroring screen to the house ad, the storage permission
 * request, a one-time vendor auto-start dialog, and back opening the exit screen. Online tests
 * wait on the backend; offline ones read the cached splash_json.
 */
package tools.photo.video.apps.screenmirroring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.photo.video.apps.screenmirroring.splashexit.activity.ExitActivity;
import tools.photo.video.apps.screenmirroring.splashexit.activity.SplashActivity;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.AdsFetcher;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.PublisherInterstitial;

public class SplashScreenTest extends AppHost {

    private static RecyclerView grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the laid-out child at position, not the adapter item, so it only works for children
     * already attached.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.appname)).getText().toString();
    }

    @Test
    public void onlineGridsShowSplashListAndPrefetchExitList() throws Exception {
        SplashActivity splash = start(SplashActivity.class, true);
        RecyclerView top = grid(splash, R.id.ad_inter_recycle_view);
        RecyclerView bottom = grid(splash, R.id.ad_inter_recycle_view1);
        // Both the splash list in the top grid and the eight-entry exit list must arrive before
        // the checks.
        assertTrue(waitFor(() -> top.getChildCount() > 0 && AppConfig.remainingApps.size() == 8));
        assertEquals(8, top.getAdapter().getItemCount());
        assertEquals(8, bottom.getAdapter().getItemCount());
        assertEquals("Video Cutter", name(top, 0));
        // Like swaps in the bottom grid; one looper pass lets it lay out children before its first
        // name is read.
        splash.findViewById(R.id.likeus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Status Saver", name(bottom, 0));
        assertTrue(AppConfig.getStringPreference(splash, "splash_json").contains("Video Cutter"));
        assertTrue(AppConfig.getStringPreference(splash, "exit_json").contains("Weather"));
        // The prefetched exit list keeps the backend's order, with Weather first.
        assertEquals("Weather", AppConfig.remainingApps.get(0).getApplicationName());
    }

    @Test
    public void splashTileViewsItsLinkOrToastsWhenNothingHandlesIt() throws Exception {
        SplashActivity splash = start(SplashActivity.class, true);
        RecyclerView top = grid(splash, R.id.ad_inter_recycle_view);
        assertTrue(waitFor(() -> top.getChildCount() > 0));
        // Clicks go to the card inside each tile, not to the tile itself.
        top.getChildAt(2).findViewById(R.id.cardview_cardall).performClick();
        assertEquals("market://details?id=com.example.pdfreader", shadowOf(splash).getNextStartedActivity().getDataString());
        // From here on, startActivity throws for intents that nothing resolves, and the screen
        // shows its toast instead.
        shadowOf(app).checkActivities(true);
        top.getChildAt(0).findViewById(R.id.cardview_cardall).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadHidesAdsLikeAndRate() throws Exception {
        // The unknown path makes the load fail. splashLinkPath is static and AppHost does not
        // reset it, so finally restores it.
        String path = AppConfig.splashLinkPath;
        AppConfig.splashLinkPath = "/app_link/unknown";
        try {
            SplashActivity splash = start(SplashActivity.class, true);
            assertTrue(waitFor(() -> splash.findViewById(R.id.adspart).getVisibility() == View.GONE));
            assertEquals(View.GONE, splash.findViewById(R.id.likeus).getVisibility());
            assertEquals(View.GONE, splash.findViewById(R.id.rateus).getVisibility());
        } finally {
            AppConfig.splashLinkPath = path;
        }
    }

    @Test
    public void offlineGridsComeFromCachedSplashJson() {
        AppConfig.saveStringPreference(app, "splash_json", reply(3));
        SplashActivity splash = start(SplashActivity.class, false);
        RecyclerView bottom = grid(splash, R.id.ad_inter_recycle_view1);
        assertEquals(3, grid(splash, R.id.ad_inter_recycle_view).getAdapter().getItemCount());
        assertEquals("App 0", name(grid(splash, R.id.ad_inter_recycle_view), 0));
        assertEquals(3, bottom.getAdapter().getItemCount());
        // The cached reply's ac_link is also loaded into the static AppConfig.acLink.
        assertEquals("a", AppConfig.acLink);
    }

    @Test
    public void nativeAdFillsItsContainer() throws Exception {
        SplashActivity splash = start(SplashActivity.class, true);
        View ad = splash.findViewById(R.id.native_ad_container);
        // The container fills only after the ad arrives, so the test waits for the title view to
        // appear.
        assertTrue(waitFor(() -> ad.findViewById(R.id.native_ad_title) != null));
        for (int id : new int[] {R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_social_context, R.id.native_ad_call_to_action}) {
            assertFalse(((TextView) ad.findViewById(id)).getText().toString().isEmpty());
        }
        assertNotNull(((ImageView) ad.findViewById(R.id.native_ad_icon)).getDrawable());
        // Exactly one choices view is added to its container.
        assertEquals(1, ((android.view.ViewGroup) ad.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void likeTogglesGridsAndRateOpensTheStoreOrThePlayPage() {
        SplashActivity splash = start(SplashActivity.class, false);
        ImageView like = splash.findViewById(R.id.iv_likeus);
        // The first tap shows the rl_ad3 section, hides rl_ad1 and switches the icon and label to
        // their selected look; the second tap reverses this.
        splash.findViewById(R.id.likeus).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_ad3).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_ad1).getVisibility());
        assertEquals(R.drawable.ic_like_h, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(splash.getResources().getColor(R.color.selectedcolor), ((TextView) splash.findViewById(R.id.tv_likeus)).getCurrentTextColor());
        splash.findViewById(R.id.likeus).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_ad1).getVisibility());
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());

        splash.findViewById(R.id.rateus).performClick();
        assertEquals(R.drawable.ic_rateapp_h, shadowOf(((ImageView) splash.findViewById(R.id.iv_rateus)).getDrawable()).getCreatedFromResId());
        // Without activity checks, the market intent is started directly.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());
        Intent web = new Intent("android.intent.action.VIEW", android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // With activity checks on, the market intent no longer resolves, so rate falls back to the
        // store's web page for the package, which this resolve entry lets start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        shadowOf(app).checkActivities(true);
        splash.findViewById(R.id.rateus).performClick();
        assertEquals(web.getData(), shadowOf(splash).getNextStartedActivity().getData());
    }

    @Test
    public void startOpensMirroringAndItsOkShowsTheHouseAd() throws Exception {
        // Seeding one ad lets the house ad become ready once mirroring returns.
        PublisherInterstitial.ads = new AdsFetcher().parseAds(new JSONObject(reply(1)).getJSONArray("data"));
        SplashActivity splash = start(SplashActivity.class, true);
        splash.findViewById(R.id.ll_start).performClick();
        ShadowActivity.IntentForResult mirror = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ScreenMirrorActivity.class.getName(), mirror.intent.getComponent().getClassName());
        assertEquals(1234, mirror.requestCode);
        // Feeding RESULT_OK back under the pinned request code is what leads to the house-ad
        // screen.
        shadowOf(splash).receiveResult(mirror.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> {
            // peek leaves the intent queued, so polling does not consume it.
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && PublisherInterstitial.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test
    public void mirroringButtonOpensCastSettingsAndReportsOk() {
        ScreenMirrorActivity mirror = Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get();
        mirror.findViewById(R.id.btnMirror).performClick();
        // RESULT_OK holds from creation on, before the screen is ever finished.
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(mirror).getNextStartedActivity().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        // With activity checks on, the cast action resolves to nothing, so the second tap shows
        // the toast.
        shadowOf(app).checkActivities(true);
        mirror.findViewById(R.id.btnMirror).performClick();
        assertEquals("No cast screen on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStorageShowsToastAndFinishes() {
        SplashActivity splash = start(SplashActivity.class, false);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(java.util.Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                java.util.Arrays.asList(request.requestedPermissions));
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; one denied permission of the two is
        // enough to toast and finish.
        splash.onRequestPermissionsResult(124, request.requestedPermissions, new int[] {0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void autoStartDialogOpensVendorScreenOnce() {
        // Setting maker and brand to the vendor the screen checks for makes it show the auto-start
        // dialog on start.
        ShadowBuild.setManufacturer("xiaomi");
        ShadowBuild.setBrand("xiaomi");
        SplashActivity splash = start(SplashActivity.class, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txtDescription2)).getText().toString()
                .contains(splash.getString(R.string.app_name)));
        dialog.findViewById(R.id.txtOk).performClick();
        // OK opens that vendor's security screen and stores isPermission, so the next start shows
        // no new dialog.
        assertEquals("com.miui.securitycenter", shadowOf(splash).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(AppConfig.getBooleanPreference(splash, "isPermission"));
        start(SplashActivity.class, false);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOpensExitScreen() {
        SplashActivity splash = start(SplashActivity.class, false);
        splash.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // Back starts the exit screen for a result, under this request code.
        assertEquals(1020, exit.requestCode);
    }
}
