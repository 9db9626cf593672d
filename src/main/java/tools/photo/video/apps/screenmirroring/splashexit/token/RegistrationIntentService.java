/*
 * For each handled intent, the service sends its own package name as the device token through a
 * TokenRegistrar and passes itself as the callback context. The registrar's result arrives in
 * onTokenResult, which stops the service. If an exception is thrown while the request is being
 * built or queued, the "sentTokenToServer" preference is set to false instead.
 */
package tools.photo.video.apps.screenmirroring.splashexit.token;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class RegistrationIntentService extends IntentService  implements TokenRegistrar.TokenCallback {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void sendRegistration(String token) {
        TokenRegistrar tokenRegistrar = new TokenRegistrar();
        // Passing this works only because the service implements TokenCallback, since the
        // registrar casts the context to that interface to report its result.
        tokenRegistrar.register(this, token);
    }

    @Override
    public void onTokenResult(boolean status) {
        // The status is ignored, so the service stops after a success and after a failure alike.
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // The package name is sent as the device token
            String token = getPackageName();
            sendRegistration(token);
            Log.e("hr", "onHandleIntent: " + token);
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
