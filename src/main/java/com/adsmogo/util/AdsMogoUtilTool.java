/*
 * Remembers, per appid, the last day a status was handed out, in private SharedPreferences named
 * AdsMogoAudience.
 */
package com.adsmogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdsMogoUtilTool {
	/**
	 * 设备状态：1 第一次发送，2 另一天再次发送，0 当天已发送
	 */
	public static int getNewDeviceStatus(Context context, String appid) {
		SharedPreferences preferences = context.getSharedPreferences("AdsMogoAudience", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String lastDay = preferences.getString(appid, null);
		if (today.equals(lastDay)) {
			return 0;
		}
		// The first call ever returns 1 and the first call on a later day returns 2, both after
		// storing today; further calls that day return 0 without writing.
		preferences.edit().putString(appid, today).commit();
		return lastDay == null ? 1 : 2;
	}
}
