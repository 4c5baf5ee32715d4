/*
 * Holds the Activity weakly, along with the config center and a main-looper Handler, and hands
 * them to adapters through AdsMogoConfigInterface. countClick reports one click to the click URL
 * on a new background thread.
 */
package com.adsmogo.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * 广告核心：为适配器提供Activity、配置和主线程Handler
 */
public class AdsMogoCore implements AdsMogoConfigInterface {
	private final WeakReference<Activity> activityReference;
	private final AdsMogoConfigCenter configCenter;
	/**
	 * Bound to the main looper, so adapter timeouts posted here run on the UI thread whichever
	 * thread builds the core.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdsMogoCore(Activity activity, AdsMogoConfigCenter configCenter) {
		this.activityReference = new WeakReference<Activity>(activity);
		this.configCenter = configCenter;
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	@Override
	public AdsMogoConfigCenter getAdsMogoConfigCenter() {
		return configCenter;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 统计点击，在子线程中发送
	 */
	public void countClick(Ration ration) {
		// Only the ration name is URL-encoded; the appid is appended as is. The one-argument
		// encode uses the platform default charset.
		final String url = AdsMogoUtil.getClickUrl() + "?aid=" + configCenter.getAppid() + "&nw="
				+ URLEncoder.encode(ration.name);
		// The request runs off the calling thread because Android refuses network I/O on the main
		// thread. The status code, or -1 on failure, is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				L.d(AdsMogoUtil.ADMOGO, "countClick status code-->"
						+ new AdsMogoNetWorkHelper().getStatusCodeByGetType(url));
			}
		}).start();
	}
}
