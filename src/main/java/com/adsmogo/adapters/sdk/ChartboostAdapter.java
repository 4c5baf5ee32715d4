package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 
 *Charboost适配器类
 *
 */
public class ChartboostAdapter extends AdsMogoAdapter {

	private AdsMogoConfigInterface adsMogoConfigInterface;
	private Activity activity;
	private AdsMogoConfigCenter configCenter;
	private Chartboost cb;

	public ChartboostAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			final Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * 处理初始化Charboost
	 */
	@Override
	public void handle() {
		// Each missing reference makes handle return without reporting a result, so the caller
		// hears nothing from this adapter. No timer has been started at this point.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		// Only ad type 128 is served. Any other type reports failure right away, before the ration
		// key is read.
		if (configCenter.getAdType() == 128) {
			// If startFullTimer throws, the plain timer is started instead, so a timeout still
			// ends the request.
			try {
				startFullTimer();// 启动计时器
			} catch (Exception e) {
				startTimer();
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
			return;
		}
		String Appid = "";// app id
		String Signature = ""; // (signature)

		try {
			// The ration key must be a JSON object with string fields AppID and AppSignature. A
			// missing field or malformed JSON makes getString throw, and that is reported as
			// failure.
			JSONObject json = new JSONObject(getRation().key);
			Appid = json.getString("AppID");
			Signature = json.getString("AppSignature");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getkey err:" + e);
			sendResult(false, null);
			return;
		}
		if (TextUtils.isEmpty(Appid) || TextUtils.isEmpty(Signature)) {
			L.e("AdsMOGO SDK", "getkey is null");
			sendResult(false, null);
			return;
		}
		try {
			// Success is not reported here. The delegate reports it later: didCacheInterstitial
			// marks the ad ready, didShowInterstitial reports success, and
			// didFailToLoadInterstitial reports failure.
			cb = Chartboost.sharedChartboost();
			// Start a new session with Chartboost
			cb.onCreate(activity, Appid, Signature, chartBoostDelegate);
			cb.startSession();
			// Chartboost caches the Interstitial Ad
			cb.cacheInterstitial();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "charboost err:" + e);
			sendResult(false, null);
			return;
		}
	}
	/**
	 * 统计点击次数
	 */
	public void sendCountClick(){
    	// This relies on handle having set configCenter. A click is counted on the core that
    	// matches the ad type, and any other type is ignored.
    	if(configCenter.getAdType()==128){
    		AdsMogoInterstitialCore core=adsMogoInterstitialCoreReference.get();
    		if (core != null) {
    			core.countClick(getRation());
    		} 
    	}else if(configCenter.getAdType()==2||configCenter.getAdType()==16){
    		AdsMogoCore core=adsMogoCoreReference.get();
    		if (core != null) {
    			core.countClick(getRation());
    		} 
    	}
	}

	/**
	 * 点击
	 */
	@Override
	public Ration click() {
		// Clicks are counted through the delegate's didClickInterstitial, not through this method.
		return null;
	}

	/** 退出app surface逻辑销毁 */
	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Charboost finish");
		// cb stays null when handle returned before creating the session. onStop is called before
		// onDestroy.
		if (cb != null) {
			cb.onStop(activity);
			cb.onDestroy(activity);
		}
	}

	/**
	 * 超时的时候调用sendResult(false, null)，其中会关闭计时器
	 */

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "charboost time out");
		sendResult(false, null);
	}

	/**
	 * 
	 * @param isSucceed
	 *            true,请求广告成功 false,请求广告失败
	 */
	private void sendResult(boolean isSucceed, ViewGroup v) {
		// The timer is stopped before the activity check, so it stops even when the activity is
		// finishing. The listener is cleared after its first use, so only the first success,
		// failure or timeout reaches it.
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener != null) {
			if (!isSucceed) {
				adsMogoCoreListener.requestAdFail(v);
			} else {
				adsMogoCoreListener.requestAdSuccess(v, 74);
			}
			adsMogoCoreListener = null;
		}

	}

	/**
	 * Charboost初始化监听类，包括http请求等信息的返回状态
	 */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
		// Called before requesting an interstitial via the Chartboost API.
		@Override
		public boolean shouldRequestInterstitial(String location) {
			L.i("AdsMOGO SDK",
					"SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
			return true;
		}

		// Called when an interstitial has been received, before it is presented
		// on screen.
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			L.i("AdsMOGO SDK",
					"SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
			return true;
		}

		// Called when an interstitial has been received and cached.
		@Override
		public void didCacheInterstitial(String location) {
			L.i("AdsMOGO SDK", "INTERSTITIAL '" + location + "' CACHED");
			sendReadyed();
		}

		// Called when an interstitial has failed to come back from the server.
		@Override
		public void didFailToLoadInterstitial(String location) {
			L.i("AdsMOGO SDK",
					"INTERSTITIAL '" + location + "' REQUEST FAILED");
			sendResult(false, null);
		}

		// Called when an interstitial has been dismissed.
		@Override
		public void didDismissInterstitial(String location) {
			L.i("AdsMOGO SDK", "INTERSTITIAL '" + location + "' DISMISSED");
			// The close listener fires on dismissal. didCloseInterstitial only logs, so it does
			// not notify the listener a second time.
			sendCloseed();
		}

		// Called when an interstitial has been closed.
		@Override
		public void didCloseInterstitial(String location) {
			L.i("AdsMOGO SDK", "INSTERSTITIAL '" + location + "' CLOSED");
		}

		// Called when an interstitial has been clicked.
		@Override
		public void didClickInterstitial(String location) {
			L.i("AdsMOGO SDK", "DID CLICK INTERSTITIAL '" + location
					+ "'");
			sendCountClick();
		}

		// Called when an interstitial has been displayed on the screen.
		@Override
		public void didShowInterstitial(String location) {
			L.d_developer("AdsMOGO SDK", "INTERSTITIAL '" + location + "' SHOWN");
			sendResult(true, null);
		}

		// Called when more apps page has failed to come back from the server.
		@Override
		public void didFailToLoadMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS REQUEST FAILED");
		}

		// Called when more apps page has been received and cached.
		@Override
		public void didCacheMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS CACHED");
		}

		// Called when more apps page has been dismissed.
		@Override
		public void didDismissMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS DISMISSED");
		}

		// Called when more apps page has been closed.
		@Override
		public void didCloseMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS CLOSED");
		}

		// Called when a user "clicks" an ad.
		@Override
		public void didClickMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS CLICKED");
		}

		// Called when more apps page has been displayed on the screen.
		@Override
		public void didShowMoreApps() {
			L.i("AdsMOGO SDK", "MORE APPS SHOWED");
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			L.i("AdsMOGO SDK", "SHOULD DISPLAY MORE APPS?");
			return true;
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public void didFailToLoadUrl(String url) {
		}
	};

	/** 显示插入广告 */
	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		// A new timer covers the show step. If cb is null because handle stopped early, nothing is
		// shown and the timer runs to requestTimeOut.
		try {
			startFullTimer();// 启动计时器
		} catch (Exception e) {
			startTimer();
		}
		if (cb != null) {
			cb.onStart(activity);
			cb.showInterstitial();
		}
	}

	/**
	 * 插屏广告缓存完成，就绪了
	 */
	private void sendReadyed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Ready is set even when no ready listener is attached. An empty ration name is replaced
		// by a fixed label.
		setReadyed(true);
		if (adsMogoReadyCoreListener != null) {
			adsMogoReadyCoreListener.onReadyed((TextUtils.isEmpty(getRation().name) ? "\u8865\u4f59"
					: getRation().name));
		}
		// The ready listener is cleared after this, so later cache callbacks do not notify again.
		adsMogoReadyCoreListener = null;
	}

	/**
	 * 当插入关闭了
	 */
	private void sendCloseed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialCloseed();
		}
		adsMogoInterstitialCloseedListener = null;
	}
}
