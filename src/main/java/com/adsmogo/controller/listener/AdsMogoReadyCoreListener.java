/*
 * Single callback fired with the ration name when an interstitial can be shown.
 */
package com.adsmogo.controller.listener;

/**
 * 插屏广告就绪监听
 */
public interface AdsMogoReadyCoreListener {
	void onReadyed(String name);
}
