/*
 * Posts an app id and a device token as form parameters to the configured registration URL with
 * Volley, then reports the outcome through TokenCallback. The Context the caller passes also
 * serves as the callback, so it must implement TokenCallback. Every result path casts the context
 * before reporting. Only a reply whose JSON "status" is true stores the "token" preference and
 * reports true. A false status, a body that is not JSON, a network error or an exception during
 * setup all report false.
 */
package tools.photo.video.apps.screenmirroring.splashexit.token;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;

public class TokenRegistrar {

    /**
     * This field holds nothing until a result arrives, and each result path sets it again from the
     * context.
     */
    TokenCallback callback;

    public void register(final Context context, final String deviceToken) {

        try {
            // Each call builds a new request queue, stopped once its reply is in.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            String registerUrl = AppConfig.baseUrl + AppConfig.appPath;

            StringRequest request = new StringRequest(
                    Request.Method.POST, registerUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Stopping the queue here shuts down this call's queue after its
                            // single reply, so its dispatcher threads do not stay alive.
                            requestQueue.stop();
                            try {
                                Log.e("token", "hr" + response);
                                if (response != null) {
                                    // A body that is not a JSON object throws JSONException, and
                                    // getBoolean below also throws if "status" is missing. The
                                    // catch turns both into a false result.
                                    JSONObject object = new JSONObject(response);
                                    if (object != null) {
                                        if (object.getBoolean("status")) {
                                            AppConfig.saveBooleanPreference(context, "token", true);
                                            callback = (TokenCallback) context;
                                            callback.onTokenResult(true);
                                        } else {
                                            callback = (TokenCallback) context;
                                            callback.onTokenResult(false);
                                        }
                                    } else {
                                        callback = (TokenCallback) context;
                                        callback.onTokenResult(false);
                                    }
                                } else {
                                    callback = (TokenCallback) context;
                                    callback.onTokenResult(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (TokenCallback) context;
                                callback.onTokenResult(false);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            callback = (TokenCallback) context;
                            callback.onTokenResult(false);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("app_id", AppConfig.apiVersion);
                    params.put("device_token", deviceToken);
                    return params;
                }
            };
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback = (TokenCallback) context;
            callback.onTokenResult(false);

        }
    }

    /**
     * The Context given to register implements this interface, and the result is true only when
     * the server replied with status true.
     */
    public interface TokenCallback {
        void onTokenResult(boolean result);
    }
}
