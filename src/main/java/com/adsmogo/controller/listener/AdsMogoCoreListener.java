/*
 * Callbacks an adapter uses to report a request that succeeded, with its view group and an ad
 * type, or one that failed.
 */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

/**
 * 广告请求结果监听
 */
public interface AdsMogoCoreListener {
	void requestAdSuccess(ViewGroup viewGroup, int adType);

	void requestAdFail(ViewGroup viewGroup);
}
