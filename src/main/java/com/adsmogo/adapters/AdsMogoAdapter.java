/*
 * Base for per-network ad adapters. Each adapter keeps the Ration it serves and a weak reference
 * to its config interface, plus weak references to that same object as an AdsMogoCore or an
 * AdsMogoInterstitialCore when it is one. Listeners are set after construction. Subclasses
 * implement handle, click, finish and requestTimeOut. startTimer and startFullTimer post one
 * shared runnable on the config interface's Handler, and that runnable calls requestTimeOut unless
 * shoutdownTimer removes it first.
 */
package com.adsmogo.adapters;

import android.os.Handler;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.controller.listener.AdsMogoInterstitialCloseedListener;
import com.adsmogo.controller.listener.AdsMogoReadyCoreListener;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * 广告平台适配器的基类
 */
public abstract class AdsMogoAdapter {
	/** 请求超时（毫秒） */
	private static final int TIMEOUT = 30000;
	/** 全屏广告请求超时（毫秒） */
	private static final int FULL_TIMEOUT = 60000;

	/**
	 * Weak references keep the adapter from holding the config object, the core or the
	 * interstitial core alive, so get() returns null once they are collected.
	 */
	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	protected WeakReference<AdsMogoInterstitialCore> adsMogoInterstitialCoreReference;
	protected WeakReference<AdsMogoCore> adsMogoCoreReference;
	protected AdsMogoCoreListener adsMogoCoreListener;
	protected AdsMogoReadyCoreListener adsMogoReadyCoreListener;
	protected AdsMogoInterstitialCloseedListener adsMogoInterstitialCloseedListener;

	private final Ration ration;
	private boolean readyed;
	/**
	 * One instance per adapter, so removeCallbacks in shoutdownTimer finds exactly what startTimer
	 * posted.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		this.ration = ration;
		adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
		// Only an AdsMogoCore fills the core reference; any other AdsMogoConfigInterface leaves it
		// holding null, and the interstitial reference is non-null only for an
		// AdsMogoInterstitialCore.
		AdsMogoCore core = adsMogoConfigInterface instanceof AdsMogoCore ? (AdsMogoCore) adsMogoConfigInterface : null;
		adsMogoCoreReference = new WeakReference<AdsMogoCore>(core);
		adsMogoInterstitialCoreReference = new WeakReference<AdsMogoInterstitialCore>(
				core instanceof AdsMogoInterstitialCore ? (AdsMogoInterstitialCore) core : null);
	}

	public abstract void handle();

	public abstract Ration click();

	public abstract void finish();

	public abstract void requestTimeOut();

	/** 显示插屏广告 */
	public void showInterstitialAd() {
	}

	public Ration getRation() {
		return ration;
	}

	public void setReadyed(boolean readyed) {
		this.readyed = readyed;
	}

	public void setAdsMogoCoreListener(AdsMogoCoreListener adsMogoCoreListener) {
		this.adsMogoCoreListener = adsMogoCoreListener;
	}

	public void setAdsMogoReadyCoreListener(AdsMogoReadyCoreListener adsMogoReadyCoreListener) {
		this.adsMogoReadyCoreListener = adsMogoReadyCoreListener;
	}

	public void setAdsMogoInterstitialCloseedListener(
			AdsMogoInterstitialCloseedListener adsMogoInterstitialCloseedListener) {
		this.adsMogoInterstitialCloseedListener = adsMogoInterstitialCloseedListener;
	}

	/** 启动计时器，超时调用requestTimeOut() */
	protected void startTimer() {
		startTimer(TIMEOUT);
	}

	/** 启动全屏广告的计时器 */
	protected void startFullTimer() {
		startTimer(FULL_TIMEOUT);
	}

	/**
	 * Cancels any pending timeout before posting, so a second start restarts the countdown instead
	 * of firing twice. For example, startFullTimer gives a delay of 60000 ms, after which
	 * requestTimeOut runs on the Handler's thread.
	 */
	private void startTimer(int timeout) {
		shoutdownTimer();
		adsMogoConfigInterfaceReference.get().getHandler().postDelayed(timeoutRunnable, timeout);
	}

	/** 关闭计时器 */
	protected void shoutdownTimer() {
		// Does nothing when the config interface has been collected or returns no Handler.
		AdsMogoConfigInterface configInterface = adsMogoConfigInterfaceReference.get();
		Handler handler = configInterface == null ? null : configInterface.getHandler();
		if (handler != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
	}
}
