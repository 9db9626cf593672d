/*
 * Fetches an app list with one GET request per call and hands the parsed result to the caller's
 * context through LoadCallback. loadConfig builds the URL from AppConfig's base URL, the module
 * path and the API version. It caches the raw response under a preference key chosen by the exit
 * and skip flags and copies two links into AppConfig. It then calls onConfigLoaded with the list,
 * or with null on a false status, network error or parse exception.
 */
package tools.photo.video.apps.screenmirroring.splashexit.c;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;

public class SplashConfigLoader {

  /**
   * Set by casting the context just before each callback call, so nothing needs to assign it
   * beforehand.
   */
  private LoadCallback callback;

  // The given context must implement LoadCallback; it receives the result.
  public void loadConfig(final Context appContext, final String module,
                         final boolean exit,
                         final boolean skip) {
    try {
      // A new queue per call; both listeners stop it once this single request completes.
      RequestQueue requestQueue =
          Volley.newRequestQueue(appContext);
      // For example, passing splashLinkPath as module with apiVersion "222" gives baseUrl +
      // "/app_link/example_dev_splash/222".
      String url = AppConfig.baseUrl + module + "/"
          + AppConfig.apiVersion;
      JsonObjectRequest jsonObjReq =
          new JsonObjectRequest(
              Request.Method.GET, url, new JSONObject(),
              new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                  requestQueue.stop();
                  try {
                    Log.e("reponse splsh exit", " hr " + response.toString());
                    if (response != null) {
                      // exit wins over skip: if both flags are true the response is saved only
                      // under exit_json.
                      if (exit) {
                        AppConfig.saveStringPreference(appContext, "exit_json",
                            response.toString());
                      } else if (skip) {
                        AppConfig.saveStringPreference(appContext, "skip_json",
                            response.toString());
                      } else {
                        AppConfig.saveStringPreference(appContext, "splash_json",
                            response.toString());
                      }
                      // Apps are delivered only when status is true; false reports null, and a
                      // missing status key throws into the catch, which also reports null.
                      if (response.getBoolean("status")) {
                        // These statics change only on a true status, so earlier values survive a
                        // failed load.
                        AppConfig.privacyLink = response.getString("privacy_link");
                        AppConfig.acLink = response.getString("ac_link");
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray != null) {
                          // The context passed to loadConfig must implement LoadCallback, or this
                          // cast fails.
                          callback = (LoadCallback) appContext;
                          // parseApps returns null if any element lacks a field, so even a true
                          // status can report null.
                          callback.onConfigLoaded(parseApps(jsonArray), exit, skip);
                        }
                      } else {
                        callback = (LoadCallback) appContext;
                        callback.onConfigLoaded(null, exit, skip);
                      }
                    } else {
                      callback = (LoadCallback) appContext;
                      callback.onConfigLoaded(null, exit, skip);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    callback = (LoadCallback) appContext;
                    callback.onConfigLoaded(null, exit, skip);
                  }
                }
              }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              requestQueue.stop();
              callback = (LoadCallback) appContext;
              callback.onConfigLoaded(null, exit, skip);
            }
          });
      // Returns at once; the listeners run later when Volley delivers the result.
      requestQueue.add(jsonObjReq);
    } catch (Exception e) {
      e.printStackTrace();
      callback = (LoadCallback) appContext;
      callback.onConfigLoaded(null, exit, skip);
    }
  }

  /**
   * Builds one AppInfo per element in array order; an empty array gives an empty list, but one
   * element missing any of the three keys discards the whole list and returns null.
   */
  public ArrayList<AppInfo> parseApps(JSONArray array) {
    try {
      ArrayList<AppInfo> appInfoList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        AppInfo info = new AppInfo();
        info.setApplicationName(array.getJSONObject(i).getString("application_name"));
        info.setApplicationLink(array.getJSONObject(i).getString("application_link"));
        info.setIconLink(array.getJSONObject(i).getString("icon_link"));
        appInfoList.add(info);
      }
      return appInfoList;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * array is null on every failure path; exit and skip echo the flags passed to loadConfig.
   */
  public interface LoadCallback {
    public void onConfigLoaded(ArrayList<AppInfo> array, boolean exit, boolean skip);
  }
}
