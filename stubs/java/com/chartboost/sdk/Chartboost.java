/*
 * Stand-in for the Chartboost SDK (an ad network): only the members ChartboostAdapter calls.
 * No ad server is asked: a started session caches one interstitial at once, and the shown
 * interstitial is a plain Dialog with one "Ad" button.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class Chartboost {
	private static final String LOCATION = "Default";
	private static final Chartboost sharedChartboost = new Chartboost();

	private Activity activity;
	private ChartboostDelegate delegate;
	private boolean sessionStarted;
	private boolean interstitialCached;

	public static Chartboost sharedChartboost() {
		return sharedChartboost;
	}

	/**
	 * The app ID and signature are ignored in this stub, whereas the real SDK uses them to
	 * identify the app to Chartboost's servers.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
		sessionStarted = false;
	}

	public void startSession() {
		sessionStarted = true;
	}

	/**
	 * This stub calls the delegate back at once, on the calling thread, whereas the real SDK
	 * answers only after fetching an ad over the network.
	 */
	public void cacheInterstitial() {
		if (!sessionStarted) {
			delegate.didFailToLoadInterstitial(LOCATION);
		} else if (delegate.shouldRequestInterstitial(LOCATION)) {
			interstitialCached = true;
			delegate.didCacheInterstitial(LOCATION);
		}
	}

	public void onStart(Activity activity) {
		this.activity = activity;
	}

	public void showInterstitial() {
		if (!interstitialCached || !delegate.shouldDisplayInterstitial(LOCATION)) {
			return;
		}
		interstitialCached = false;
		final ChartboostDelegate shownDelegate = delegate;
		Dialog dialog = new Dialog(activity);
		Button ad = new Button(activity);
		ad.setText("Ad");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shownDelegate.didClickInterstitial(LOCATION);
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				shownDelegate.didDismissInterstitial(LOCATION);
				shownDelegate.didCloseInterstitial(LOCATION);
			}
		});
		dialog.show();
		shownDelegate.didShowInterstitial(LOCATION);
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		sessionStarted = false;
		interstitialCached = false;
		this.activity = null;
	}
}
