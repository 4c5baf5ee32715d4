/*
 * The three things an adapter needs from its host: a weak Activity reference, the config center
 * and a Handler. AdsMogoAdapter posts its timeout on that Handler, so it must be non-null whenever
 * timers start.
 */
package com.adsmogo.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

/**
 * 适配器取得Activity、配置和Handler的接口
 */
public interface AdsMogoConfigInterface {
	WeakReference<Activity> getActivityReference();

	AdsMogoConfigCenter getAdsMogoConfigCenter();

	Handler getHandler();
}
