/*
 * Runs the exit screen: a four-column grid of promoted apps, a slide-up confirmation panel, an
 * interstitial ad and a one-time rate dialog. The app list comes from SplashConfigLoader through
 * the onConfigLoaded callback when a network is available, and from the cached "exit_json"
 * preference otherwise. The back key and the no button show and hide the panel. Yes shows the ad
 * if it is ready, then a thank-you dialog whose button ends the process. A NetworkChangeReceiver
 * is created and registered in each onResume and unregistered in onPause.
 */
package tools.photo.video.apps.screenmirroring.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.screenmirroring.R;
import tools.photo.video.apps.screenmirroring.splashexit.adapter.SplashItemAdapter;
import tools.photo.video.apps.screenmirroring.splashexit.b.AppInfo;
import tools.photo.video.apps.screenmirroring.splashexit.c.SplashConfigLoader;
import tools.photo.video.apps.screenmirroring.splashexit.global.AppConfig;
import tools.photo.video.apps.screenmirroring.splashexit.global.NetworkChangeReceiver;

public class ExitActivity extends AppCompatActivity implements SplashConfigLoader.LoadCallback {
	
	private InterstitialAd interstitialAd;
	RelativeLayout exitDialog;
	LinearLayout privacyButton;
	BroadcastReceiver networkReceiver;
	RecyclerView appList;
	public static ArrayList<AppInfo> exitApps = new ArrayList<>();
	SplashConfigLoader loader;
	TextView noButton, yesButton,homeButton;

	private void showRateDialog(final Context context) {
		// The flag is set as soon as the dialog is built, so the onCreate check skips scheduling
		// it again even when the user only closes it.
		AppConfig.loaded = true;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rateus);
		// Not cancelable, so back or an outside tap does not close it; only the close icon or the
		// rate button dismisses it.
		dialog.setCancelable(false);


		ImageView closeDialog = dialog.findViewById(R.id.ivCloseRate);
		LinearLayout btnRate = dialog.findViewById(R.id.tv_rateNow);

		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The market scheme opens the store page, and "isRate" keeps the dialog from
					// coming back. Any failure shows a toast, and finally dismisses the dialog
					// either way.
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
					AppConfig.saveBooleanPreference(ExitActivity.this, "isRate", true);
				} catch (Exception e) {
					Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				} finally {
					dialog.dismiss();
				}
			}
		});
		closeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * A new adapter is built on every call, so the grid's whole list is replaced rather than
	 * updated in place.
	 */
	private void setAppAdapter(ArrayList<AppInfo> apps) {

		SplashItemAdapter adapter = new SplashItemAdapter(ExitActivity.this, apps);

		appList.setAdapter(adapter);

	}

	private void loadApps(boolean exit, boolean skip) {
		// The loader gets this activity as its LoadCallback, and the two flags come back unchanged
		// in onConfigLoaded, which only acts when exit is true.
		loader.loadConfig(ExitActivity.this, AppConfig.exitLinkPath, exit, skip);
	}

	private void showThankYouDialog(Context context) {

		// Fullscreen translucent theme, and the window is stretched to fill the parent in both
		// directions.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thankyou);

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dialog.setCancelable(false);
		// Every key event except a back-key release is consumed. The release goes on to the
		// dialog's normal handling, which does not close a non-cancelable dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					return false; // pass on to be processed as normal
				}
				return true;
			}

		});

		LinearLayout done = dialog.findViewById(R.id.ll_done);

		done.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View view) {
				// Sends the user to the home screen, finishes this activity, and then System.exit
				// ends the whole process.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				finish();
				System.exit(0);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The ad unit id comes from a string resource. The listener's only added action is reloading
	 * after each close, so the next yes press can find a loaded ad.
	 */
	private void setupInterstitialAd(Context context){
		this.interstitialAd = new InterstitialAd(context);
		this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
		this.interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				loadInterstitialAd();
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
	}

	/**
	 * Offline source: expects cached JSON shaped like {"data":[...]} under "exit_json". An empty
	 * or missing preference, or an empty array, leaves the current adapter as it is. Malformed
	 * JSON or a missing "data" key is logged and ignored.
	 */
	private void loadExitJson() {
		String json = AppConfig.getStringPreference(this, "exit_json");
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if(jsonArray.length()!=0){
					setAppAdapter(loader.parseApps(jsonArray));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private void loadInterstitialAd() {
		if (this.interstitialAd != null) {
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	private void showInterstitialAd() {
		// The ad shows only when isLoaded() reports true. Otherwise yes goes straight to the thank-you
		// dialog.
		if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
		}
	}
	
	@Override
	public void onConfigLoaded(ArrayList<AppInfo> apps, boolean exit, boolean skip) {
		// Only exit-list results replace the list. Null becomes an empty list, so the shared
		// AppConfig.remainingApps is never set to null here.
		if (exit) {
			if (apps == null) {
				apps = new ArrayList<AppInfo>();
			}
			// This static list is shared, so refreshApps can show it at once the next time, before
			// a fresh load finishes.
			AppConfig.remainingApps = apps;
			setAppAdapter(AppConfig.remainingApps);
		}
	}

	/**
	 * Online, any non-empty cached list is shown straight away, then a fresh exit list is
	 * requested (exit true, skip false) and replaces it through onConfigLoaded. Offline, the
	 * cached JSON is used instead.
	 */
	public void refreshApps() {
		if (AppConfig.isNetworkAvailable(ExitActivity.this)) {
			if (AppConfig.remainingApps.size() > 0) {
				setAppAdapter(AppConfig.remainingApps);
			}
			loadApps(true, false);
		} else {
			loadExitJson();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is never called, so back never leaves this screen: it only slides the panel up
		// when the panel is hidden, and does nothing while it is visible.
		if(exitDialog.getVisibility()==View.GONE){
			exitDialog.setVisibility(View.VISIBLE);
			exitDialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide));
		}

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_exit);
		setupInterstitialAd(this);
		loadInterstitialAd();
		loader = new SplashConfigLoader();

		appList = this.findViewById(R.id.ad_inter_recycle_view);
		appList.setHasFixedSize(true);
		appList.setLayoutFrozen(true);

		// Four columns, vertical.
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
		mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

		appList.setLayoutManager(mLayoutManager);

		privacyButton = this.findViewById(R.id.ll_privacypolicy);
		privacyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any failure to open the link, such as no app to handle it, is only logged.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(AppConfig.privacyLink))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		
		noButton = this.findViewById(R.id.btnNo);
		yesButton = this.findViewById(R.id.btnYes);
		homeButton = this.findViewById(R.id.btnHome);

		exitDialog =this.findViewById(R.id.exit_dialog);
		exitDialog.setSelected(true);
		
		homeButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View arg0) {
				finish();
				// Restarts this app's own launcher activity with CLEAR_TOP after this screen is
				// finished.
				Intent startMain = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
				startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ad call returns at once, so the thank-you dialog is opened straight after,
				// whether or not an ad appeared.
				showInterstitialAd();
				showThankYouDialog(ExitActivity.this);
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the panel only when it is visible, playing the slide-down animation that
				// mirrors the slide-up in onBackPressed.
				if(exitDialog.getVisibility()==View.VISIBLE){
					exitDialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down));
					exitDialog.setVisibility(View.GONE);
				}
			}
		});

		// The rate dialog is scheduled 1.5 s after creation, and only if it has not been shown
		// this process and the "isRate" preference is false. A screen finished by then shows none.
		if(!AppConfig.loaded && !AppConfig.getBooleanPreference(this, "isRate")){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the activity is finishing by the time the delay ends, no dialog is
					// attached to it.
					if (!isFinishing()) {
						showRateDialog(ExitActivity.this);
					}
				}
			},1500);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the registration in onResume. Each resume creates a new receiver, and
		// only that instance is unregistered here.
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}


}
