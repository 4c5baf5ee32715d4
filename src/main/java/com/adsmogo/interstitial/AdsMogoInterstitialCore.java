/*
 * Adds no behaviour to AdsMogoCore. Its type alone is what AdsMogoAdapter checks to fill the
 * interstitial core reference.
 */
package com.adsmogo.interstitial;

import android.app.Activity;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

/**
 * 插屏广告核心
 */
public class AdsMogoInterstitialCore extends AdsMogoCore {
	public AdsMogoInterstitialCore(Activity activity, AdsMogoConfigCenter configCenter) {
		super(activity, configCenter);
	}
}
