/*
 * Holds process-wide mutable statics for the splash, skip and exit features: the backend URL
 * pieces, links copied from the last successful response and lists of AppInfo. It also offers
 * helpers for a connectivity check and for string and boolean preferences. Every preference helper
 * opens the same private SharedPreferences file named after the app_name string resource.
 * SplashConfigLoader caches its raw responses in that file and reads baseUrl and apiVersion from
 * here.
 */
package tools.photo.video.apps.screenmirroring.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import tools.photo.video.apps.screenmirroring.R;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;

public class AppConfig {

  /**
   * SplashConfigLoader appends this as the last URL path segment after the module.
   */
  public static String apiVersion = "222";
    public static String baseUrl = "https://apps-backend.example/app/service";

    public static String imageBaseUrl = "https://apps-backend.example/app/images/";

  public static String appPath = "/GS/example_dev";
  public static String skipLinkPath = "/app_link/example_dev_splash_skip";
  public static String splashLinkPath = "/app_link/example_dev_splash";
  public static String exitLinkPath = "/app_link/example_dev_exit";
  public static String pubAdsLinkPath = "/app_link/example_dev_pubads";

  public static String imagesUrl = "https://apps-backend.example/app/images/";

  /**
   * Empty until SplashConfigLoader receives a response whose status is true.
   */
  public static String privacyLink = "";
  public static String acLink = "";

  public static boolean loaded = false;

  public static ArrayList<AppInfo> splashApps = new ArrayList<>();
  public static ArrayList<AppInfo> exitApps = new ArrayList<>();
  public static ArrayList<AppInfo> skipApps = new ArrayList<>();
  public static ArrayList<AppInfo> pubAdsApps = new ArrayList<>();
  public static ArrayList<AppInfo> otherApps = new ArrayList<>();
  public static ArrayList<AppInfo> featuredApps = new ArrayList<>();
  public static ArrayList<AppInfo> remainingApps = new ArrayList<>();

  public static ArrayList<String> names = new ArrayList<>();

  /**
   * True only when an active network exists and reports connected; no active network yields false.
   */
  public static Boolean isNetworkAvailable(final Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * A null context or an absent key both yield the empty string.
   */
  public static String getStringPreference(Context context, String key) {
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(
          context.getString(R.string.app_name), Context.MODE_PRIVATE);
      return preferences.getString(key, "");
    } else {
      return "";
    }
  }

  /**
   * Unlike the getters, the context must not be null here.
   */
  public static void saveStringPreference(Context context, String key, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences
        (context.getString(R.string.app_name), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    // commit writes synchronously, blocking the caller until the value is stored.
    editor.commit();
  }

  public static void saveBooleanPreference(Context context, String key, boolean value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences
        (context.getString(R.string.app_name), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  /**
   * A null context or an absent key both yield false.
   */
  public static boolean getBooleanPreference(Context context, String key) {
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(
          context.getString(R.string.app_name), Context.MODE_PRIVATE);
      return preferences.getBoolean(key, false);
    } else {
      return false;
    }
  }
}
