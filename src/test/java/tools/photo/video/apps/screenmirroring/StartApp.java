package tools.photo.video.apps.screenmirroring;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;

/**
 * Starts the app as Android would (launcher intent from the manifest, network up) against the
 * backend stand-in, and prints what the front screen shows. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        network(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup grid4 = screen.findViewById(R.id.rvAppList4);
        waitFor(() -> ((ViewGroup) grid4.getChildAt(0)).getChildCount() > 0);
        System.out.println("Backend stand-in: " + AppConfig.baseUrl);
        System.out.println("Front screen: " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
