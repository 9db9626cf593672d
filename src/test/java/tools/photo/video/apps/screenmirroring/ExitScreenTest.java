/*
 * Drives the exit screen against the backend. Its grid loads the exit list online, or from the
 * cached exit_json when offline. The privacy link and a delayed rate dialog open web or store
 * pages. The back panel's yes path thanks the user, calls System.exit and goes home. Each test
 * relies on AppHost having reset the static AppConfig lists and flags before it runs.
 */
package tools.photo.video.apps.screenmirroring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tools.photo.video.apps.screenmirroring.splashexit.activity.ExitActivity;
import tools.photo.video.apps.screenmirroring.splashexit.activity.SkipActivity;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;

public class ExitScreenTest extends AppHost {

    /**
     * Name on the first laid-out tile, or null while the grid has no children yet, so waitFor can
     * poll it before the list arrives.
     */
    private static String first(ExitActivity exit) {
        RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
        return grid.getChildCount() == 0 ? null
                : ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString();
    }

    @Test
    public void gridShowsBackendExitListAndPrivacyLinkAndRateDialogOnce() throws Exception {
        ExitActivity exit = start(ExitActivity.class, true);
        // Polls for up to ten seconds; the backend's exit list has Weather first and holds eight
        // entries, which the next line checks.
        assertTrue(waitFor(() -> "Weather".equals(first(exit))));
        assertEquals(8, ((RecyclerView) exit.findViewById(R.id.ad_inter_recycle_view)).getAdapter().getItemCount());
        assertTrue(AppConfig.getStringPreference(exit, "exit_json").contains("Weather"));

        exit.findViewById(R.id.ll_privacypolicy).performClick();
        assertEquals(backend.origin() + "/privacy", shadowOf(exit).getNextStartedActivity().getDataString());

        // Right after start no dialog exists; the rate dialog appears only once the looper is
        // advanced 1.5 seconds of clock time.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.tv_rateNow).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        assertTrue(!rate.isShowing());
        // A second exit screen started after rating shows no new dialog within the same delay, so
        // the rate prompt is shown at most once across starts.
        start(ExitActivity.class, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineGridComesFromCachedExitJson() {
        AppConfig.saveStringPreference(app, "exit_json", reply(2));
        assertEquals("App 0", first(start(ExitActivity.class, false)));
    }

    @Test
    public void panelOpensOnBackClosesOnNoAndYesThanksThenGoesHome() {
        ExitActivity exit = start(ExitActivity.class, false);
        View panel = exit.findViewById(R.id.exit_dialog);
        assertEquals(View.GONE, panel.getVisibility());
        exit.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        exit.onBackPressed();
        exit.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        // The thanks dialog's done button calls System.exit. This manager turns that call into a
        // SecurityException carrying the status, so the test JVM keeps running and status 0 can be
        // checked.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes, including the one for restoring
            // the previous manager in the finally block.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            thanks.findViewById(R.id.ll_done).performClick();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Even after the exit attempt, the screen has asked for the home screen and is finishing.
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void homeRelaunchesTheLauncherScreen() {
        ExitActivity exit = start(ExitActivity.class, false);
        exit.findViewById(R.id.btnHome).performClick();
        Intent launch = shadowOf(exit).getNextStartedActivity();
        assertEquals(SkipActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());
        // Advancing the clock past the rate delay shows no dialog once the screen has left for the
        // launcher screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
