/*
 * Checks the house interstitial. A loader bound to a host activity loads the ad's images from the
 * backend and reports ready. show2 then starts the ad screen, whose buttons toggle the policy
 * text, open the store link and close the ad. With no ads, the loader reports an error at once.
 */
package tools.photo.video.apps.screenmirroring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tools.photo.video.apps.screenmirroring.splashexit.pubads.AdsFetcher;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.PublisherInterstitial;

public class HouseAdTest extends AppHost {

    /**
     * Records listener calls in order; JUnit makes a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Showing from onReady starts the ad screen as soon as loading finishes, from the host whose
     * started intents the test can inspect.
     */
    private PublisherInterstitial loader(ScreenMirrorActivity host) {
        PublisherInterstitial loader = new PublisherInterstitial(host);
        loader.setListener(new PublisherInterstitial.AdListener() {
            @Override
            public void onReady() {
                events.add("ready");
                loader.show2();
            }

            @Override
            public void onError(String msg) {
                events.add(msg);
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
        return loader;
    }

    @Test
    public void requestedAdLoadsItsImagesThenShowsItsScreenUntilClosed() throws Exception {
        // PublisherInterstitial.ads is static; filling it with one parsed entry gives requestAd
        // something to load.
        PublisherInterstitial.ads = new AdsFetcher().parseAds(new JSONObject(reply(1)).getJSONArray("data"));
        ScreenMirrorActivity host = Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get();
        PublisherInterstitial loader = loader(host);
        loader.requestAd();
        assertTrue(waitFor(() -> loader.isReady()));
        assertEquals("[ready]", events.toString());
        // show2 only starts the ad screen; the test builds that screen from the started intent to
        // exercise it.
        Intent shown = shadowOf(host).getNextStartedActivity();
        ActivityController<PublisherInterstitial> shownScreen = Robolectric.buildActivity(PublisherInterstitial.class, shown).setup();
        PublisherInterstitial screen = shownScreen.get();
        assertTrue(((TextView) screen.findViewById(R.id.txtAdsAppName)).getText().toString().startsWith("App 0"));
        // The description is shown with a leading space.
        assertEquals(" About app 0", ((TextView) screen.findViewById(R.id.txtAdsDescription)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivAdsBanner)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivAdsIcon)).getDrawable()).getBitmap());

        View policy = screen.findViewById(R.id.txtAdsPolicy);
        screen.findViewById(R.id.ivAdsInfo).performClick();
        assertEquals(View.VISIBLE, policy.getVisibility());
        screen.findViewById(R.id.ivAdsInfo).performClick();
        assertEquals(View.GONE, policy.getVisibility());
        screen.findViewById(R.id.txtAdsInstall).performClick();
        assertEquals("market://details?id=app.0", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.ivAdsClose).performClick();
        assertTrue(screen.isFinishing());
        // Closing the ad screen clears the loader's ready state; the closed event is checked only
        // once the screen is destroyed.
        assertFalse(loader.isReady());
        shownScreen.destroy();
        assertEquals("[ready, closed]", events.toString());
    }

    @Test
    public void emptyListReportsNoAdsFound() {
        PublisherInterstitial loader = loader(Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get());
        loader.requestAd();
        // Checked without running the looper, so the error is reported inside requestAd itself.
        assertEquals("[No Ads Found]", events.toString());
        assertFalse(loader.isReady());
    }
}
