package tools.photo.video.apps.screenmirroring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.pubads.PublisherInterstitial;

/**
 * The host's part for the tests and the start example: the backend stand-in behind AppConfig's
 * URLs, the connectivity broadcast that Android holds, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected static Backend backend;
    protected Application app;

    /** Starts the backend stand-in once, points AppConfig at it and clears what a run leaves. */
    @Before
    public void host() throws Exception {
        if (backend == null) {
            backend = new Backend(Paths.get("stubs", "backend"), 0);
        }
        AppConfig.baseUrl = backend.origin() + Backend.SERVICE;
        AppConfig.imagesUrl = backend.origin() + Backend.IMAGES;
        AppConfig.featuredApps = new ArrayList<>();
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.remainingApps = new ArrayList<>();
        AppConfig.loaded = false;
        PublisherInterstitial.ads = new ArrayList<>();
        backend.registrations.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** Sends the sticky connectivity broadcast; offline, no network is active. */
    protected void network(boolean online) {
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts a screen as Android does, after the connectivity broadcast, and runs the looper. */
    protected <T extends Activity> T start(Class<T> screen, boolean online) {
        network(online);
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** A backend reply whose data holds n apps with the keys of both app lists and house ads. */
    protected static String reply(int n) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < n; i++) {
            data.append(i == 0 ? "" : ",").append("{\"application_name\":\"App ").append(i)
                    .append("\",\"application_link\":\"market://details?id=app.").append(i)
                    .append("\",\"icon_link\":\"").append(AppConfig.imagesUrl).append("icon1.png")
                    .append("\",\"banner\":\"banner1.png\",\"desc\":\"About app ").append(i).append("\"}");
        }
        return "{\"status\":true,\"privacy_link\":\"p\",\"ac_link\":\"a\",\"data\":[" + data + "]}";
    }

    /** The tiles that a skip grid shows. */
    protected static ViewGroup tiles(Activity activity, int grid) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(grid)).getChildAt(0);
    }

    /** The texts of the shown TextViews below view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
