/*
 * Covers two rules. The app and ad parsers reject a whole list when any entry lacks a key, but
 * accept an empty array. A token registration the backend does not accept stores nothing.
 */
package tools.photo.video.apps.screenmirroring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import tools.photo.video.apps.screenmirroring.splashexit.c.SplashConfigLoader;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.AdsFetcher;
import tools.photo.video.apps.screenmirroring.splashexit.token.RegistrationIntentService;
import tools.photo.video.apps.screenmirroring.splashexit.token.TokenRegistrar;

public class RulesTest extends AppHost {

    @Test
    public void parsersDropAListWithAnIncompleteEntryAndKeepAnEmptyOne() throws Exception {
        // The second entry has only a name and a link, missing icon_link, banner and desc.
        JSONArray incomplete = new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"l\",\"icon_link\":\"i\","
                + "\"banner\":\"b\",\"desc\":\"d\"},{\"application_name\":\"B\",\"application_link\":\"l\"}]");
        assertNull(new SplashConfigLoader().parseApps(incomplete));
        assertNull(new AdsFetcher().parseAds(incomplete));
        assertEquals(0, new SplashConfigLoader().parseApps(new JSONArray()).size());
        assertEquals(0, new AdsFetcher().parseAds(new JSONArray()).size());
    }

    @Test
    public void tokenReplyWithStatusFalseLeavesTokenUnsent() throws Exception {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        new TokenRegistrar().register(service, "");
        // No condition marks the end of a rejected registration, so the looper is run for a fixed
        // second: 50 rounds of 20 ms.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // For the empty token, the stored flag stays false and the backend's record list stays
        // empty.
        assertFalse(AppConfig.getBooleanPreference(app, "token"));
        assertEquals(0, backend.registrations.size());
    }
}
