/*
 * Fetches the ad feed over HTTP with Volley, caches the raw reply in preferences, and turns its
 * data array into AdItem objects for the calling screen. fetchAds builds the URL and queues a GET
 * request. On reply it hands the array to parseAds and passes the result to the Context, which is
 * cast to OnAdsLoaded. Network errors, a false status and thrown exceptions all report null
 * instead, so the receiver must treat null as "no ads".
 */
package tools.photo.video.apps.screenmirroring.splashexit.pubads;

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

import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;

public class AdsFetcher {

    /**
     * Reads five string keys from each element in array order. The banner value gets
     * AppConfig.imagesUrl prefixed, so a banner "b1.png" becomes imagesUrl + "b1.png". An empty
     * array yields an empty list, not null.
     */
    public ArrayList<AdItem> parseAds(JSONArray jResults) {

        ArrayList<AdItem> ads = new ArrayList<>();

        try {

            for (int i = 0; i < jResults.length(); i++) {
                AdItem ad = new AdItem();
                ad.setAppName(jResults.getJSONObject(i).getString("application_name"));
                ad.setLink(jResults.getJSONObject(i).getString("application_link"));
                ad.setIconLink(jResults.getJSONObject(i).getString("icon_link"));
                ad.setBannerLink(AppConfig.imagesUrl + jResults.getJSONObject(i).getString("banner"));
                ad.setDescription(jResults.getJSONObject(i).getString("desc"));
                ads.add(ad);
            }
            return ads;

        } catch (Exception e) {
            // One missing key or non-object element discards the whole batch, so callers get null
            // rather than a partial list.
            return null;
        }

    }

    /**
     * The request URL is baseUrl + module + "/" + apiVersion. context must implement
     * OnAdsLoaded, or the cast throws ClassCastException on every path.
     */
    public void fetchAds(final Context context, String module) {

        try {

            // A new queue is made for each call, and each listener stops it after the single
            // reply, so the queue does not outlive this request.
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.baseUrl + module + "/" + AppConfig.apiVersion;

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();

                            try {

                                Log.e("reponseads", response.toString());

                                if (response != null) {

                                    // The raw reply is cached under "ads_json" before the status
                                    // is checked, so a reply whose status is false is cached as
                                    // well.
                                    AppConfig.saveStringPreference(context, "ads_json", response.toString());

                                    // A missing or non-boolean "status" key throws, and the catch
                                    // below turns that into a null callback.
                                    if (response.getBoolean("status")) {

                                        JSONArray jResults = response.getJSONArray("data");
                                        if (jResults != null) {
                                            callback = (OnAdsLoaded) context;
                                            callback.onAdsLoaded(parseAds(jResults));
                                        } else {
                                            callback = (OnAdsLoaded) context;
                                            callback.onAdsLoaded(null);
                                        }

                                    } else {
                                        callback = (OnAdsLoaded) context;
                                        callback.onAdsLoaded(null);
                                    }

                                } else {
                                    callback = (OnAdsLoaded) context;
                                    callback.onAdsLoaded(null);
                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                                callback = (OnAdsLoaded) context;
                                callback.onAdsLoaded(null);
                            }


                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            callback = (OnAdsLoaded) context;
                            callback.onAdsLoaded(null);
                        }
                    }
            );

            // Queuing returns at once; one of the two listeners runs later, when the reply or the
            // error arrives.
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            callback = (OnAdsLoaded) context;
            callback.onAdsLoaded(null);
        }
    }

    /**
     * Written just before each use from the current Context, so it holds whichever Context
     * reported last.
     */
    OnAdsLoaded callback;

    /**
     * Receives the parsed list, or null on any failure. An empty list means the status was true
     * but the data array was empty.
     */
    public interface OnAdsLoaded {
        void onAdsLoaded(ArrayList<AdItem> ads);
    }

}
