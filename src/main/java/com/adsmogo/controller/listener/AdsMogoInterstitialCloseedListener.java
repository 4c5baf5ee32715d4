/*
 * Single callback telling the owner that a shown interstitial has been closed.
 */
package com.adsmogo.controller.listener;

/**
 * 插屏广告关闭监听
 */
public interface AdsMogoInterstitialCloseedListener {
	void onInterstitialCloseed();
}
