/*
 * Holds shared static state and helpers for an ad SDK. It builds tracking URLs and packs ad, app
 * and device details into a JavaScript init call for an ad WebView. Later events go into that same
 * WebView through eventReceiver, and a location update task can be scheduled on a caller's
 * handler. Static flags such as isRequestLon and cpaState can be changed by other code, so their
 * values at call time shape each helper's result. buildInitScript needs an Activity as its
 * Context, because it casts it for the location lookup and the display metrics.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility helpers for the AdsMOGO SDK
 * 
 */
public class AdsMogoUtil {
	/**
	 * SDK log prefix
	 */
	public static final String ADMOGO = "AdsMOGO SDK";
	public static final String VER = "1.5.9";
	public static List pendingList = new ArrayList();
	public static boolean enableFlag = true;
	/**
	 * When true, requestLocationUpdates returns without posting a task; that method reads this
	 * flag but never sets it.
	 */
	public static boolean isRequestLon = false;
	public static boolean isAdwoSplashSD = false;
	public static boolean initFlag = true;
	/**
	 * buildInitScript parses this with Integer.parseInt, so it must hold a decimal integer string
	 * such as "0".
	 */
	public static String cpaState = "0";
	/**
	 * Picks one third-level domain at random on each call, so repeated calls spread across them;
	 * with three entries, nextInt(3) gives index 0, 1 or 2. The list must be non-empty, since
	 * nextInt(0) throws IllegalArgumentException.
	 */
	public static String getImpStatUrl(){
		String serviceDomain = AdsMogoRequestDomain.getSecondDomain();
		String suffixDomain = AdsMogoRequestDomain.getThirdDomains().get(new Random().nextInt(
				AdsMogoRequestDomain.getThirdDomains().size()));
		// The parts are joined with no separators added, so the second domain, the suffix and the
		// stat path must carry their own dots and slashes.
		return "http://imp."+serviceDomain+suffixDomain+AdsMogoRequestDomain.js_urlStat;
	}
	/**
	 * Same random domain choice as getImpStatUrl; only the appended click path differs.
	 */
	public static String getClickUrl(){
		String serviceDomain = AdsMogoRequestDomain.getSecondDomain();
		String suffixDomain = AdsMogoRequestDomain.getThirdDomains().get(new Random().nextInt(
				AdsMogoRequestDomain.getThirdDomains().size()));
		return "http://imp."+serviceDomain+suffixDomain+AdsMogoRequestDomain.js_urlClick;
	}
	/**
	 * Build js init script
	 * @param context
	 *            Activity
	 * @param supportEvents 支持的事件
	 * @param adType 广告类型
	 * @param requestUrl 请求广告URL        
	 * @param implementUrl 广告展示地址
	 * @param clickUrl 广告点击地址        
	 * @param s2sClickUrl s2s点击地址
	 * @param nidAndType nidAndType
	 * @param adMaterialType 素材类型
	 * @param adMaterialNid 素材nid
	 * @param appId appId
	 * @param countryCode 国家代码
	 * @param thirdImpUrl 第三方展示地址
	 * @param thirdClickUrl 第三方点击地址
	 * @param adWidth 广告宽
	 * @param adHeight 广告高
	 * @param cType 计费方式
	 * @return Json script
	 */
	public static String buildInitScript(Context context,
			String supportEvents, int adType, String requestUrl,
			String implementUrl, String clickUrl,String s2sClickUrl,String nidAndType,String adMaterialType,
			String adMaterialNid, String appId,String countryCode,JSONArray thirdImpUrl,JSONArray thirdClickUrl,String adWidth,String adHeight,String cType) {
		JSONObject obj = new JSONObject();
		try {
			// supportEvents is wrapped in brackets as plain text, not as a JSONArray, so the
			// script gets a string such as "[1,2]".
			obj.put("supportEvents", "[" + supportEvents + "]");
			obj.put("version", "1.0");
			obj.put("os", 2);
			obj.put("adType", adType);
			obj.put("cType", cType);
			obj.put("requestUrl", requestUrl);
			obj.put("implementUrl", implementUrl);
			obj.put("clickUrl", clickUrl);
			obj.put("s2sClickUrl", s2sClickUrl);
			obj.put("nidAndType", nidAndType);
			obj.put("adMaterialType", adMaterialType);
			obj.put("adMaterialNid", adMaterialNid);
			obj.put("sdkVersion", 333);
			obj.put("appId", appId);
			obj.put("uuid", GetUserInfo.getDeviceID(context));
			obj.put("countryCode", countryCode);
			// This ten-slot format template is passed through unfilled for the script side to
			// fill.
			obj.put("opportunityUrl","/ins/chnc/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s");
			obj.put("thirdImpUrl",thirdImpUrl);
			obj.put("thirdClickUrl",thirdClickUrl);
			obj.put("imei", GetUserInfo.getImei(context));
			obj.put("mac", GetUserInfo.getIDByMAC(context));
			obj.put("networkType", GetUserInfo.getS2sNetworkType(context));
			obj.put("language", GetUserInfo.getLanguage());
			obj.put("appName", GetUserInfo.getApplicationName(context));
			obj.put("appPackageName", GetUserInfo.getPackageName(context));
			obj.put("adWidth", adWidth);
			obj.put("adHeight", adHeight);
			obj.put("imsi", GetUserInfo.getImsi(context));
			// Location is expected as "lat lon" split on a space; a result with fewer than two
			// parts gives empty latitude and longitude.
			String[] loc = GetUserInfo
					.getLocationFromGPSOrNET((Activity) context).split(" ");
			if (loc.length > 1) {
				obj.put("latitude", loc[0]);
				obj.put("longitude", loc[1]);
			} else {
				obj.put("latitude", "");
				obj.put("longitude", "");
			}
			
			obj.put("androidId", GetUserInfo.getAndroidId(context));
			// An SD card that can be used maps to 1, otherwise 2.
			obj.put("sdCardState",  GetUserInfo.IsCanUseSdCard()?1:2);
			obj.put("lac", GetUserInfo.getLac(context));
			obj.put("cell", GetUserInfo.getCell(context));
			// These metrics from the default display also feed screenHeight and screenWidth below.
			DisplayMetrics dm =new DisplayMetrics();
		    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		    obj.put("density", String.valueOf(dm.density));
			// An orientation value of 1 is reported as 2, and any other value as 1.
			obj.put("screenOrientation", GetUserInfo.getScreenOrientation(context)==1?2:1);
		    obj.put("cpaServiceState ", Integer.parseInt(cpaState));
		    // A tablet is reported as 2 and any other device as 1.
		    obj.put("deviceSizeState", GetUserInfo.isTabletDevice(context)?2:1);
		    String imsi = GetUserInfo.getImsi(context);
		    String operators = "";
			// The IMSI prefixes 46000 and 46002 both report "46000", 46001 and 46003 report
			// themselves, and any other IMSI leaves operators empty.
			if(imsi.startsWith("46000") || imsi.startsWith("46002")) {
				operators="46000";
			} else if(imsi.startsWith("46001")) {
				operators="46001";
			} else if(imsi.startsWith("46003")) {
				operators="46003";
			}
		    obj.put("operators", operators);
		    try {
				// Model and manufacturer are URL-encoded so spaces and symbols survive inside the
				// script; the raw value is used if UTF-8 encoding throws.
				obj.put("model", URLEncoder.encode(Build.MODEL, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				obj.put("model", Build.MODEL);
			}
		    obj.put("oSVersion", "Android_"+Build.VERSION.RELEASE);
		    obj.put("screenHeight", String.valueOf(dm.heightPixels));
		    obj.put("screenWidth", String.valueOf(dm.widthPixels));
		    try {
		    	obj.put("manufacturers", URLEncoder.encode(Build.MANUFACTURER,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				obj.put("manufacturers", Build.MANUFACTURER);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// JSONObject.quote turns the JSON text into a quoted JS string literal, so init receives a
		// string to parse rather than an object literal.
		return "javascript:adsMogoViewJs.init(" + JSONObject.quote(obj.toString()) + ");";
	}

	/**
	 * get values from hashtable
	 * @param values HashMap to get values
	 * @return A string by the values of HashMap , separated by ","
	 */
	public static String joinValues(HashMap values) {
		// Non-empty values are joined with commas in HashMap iteration order, which is undefined.
		// Values must be Strings or the cast throws. For example, {a:"x|y", b:"", c:"z"} gives
		// "x_y,z" or "z,x_y".
		String value = "";
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (Object key : values.keySet()) {
			value = (String) values.get(key);
			if (!TextUtils.isEmpty(value)) {
				// i counts the values appended so far, so only the first has no leading comma and
				// skipped empties leave no stray commas.
				if (i == 0) {
					buffer.append(value);
				} else {
					buffer.append("," + value);
				}
				i++;
			}
		}
		// Every "|" in the joined text becomes "_", including those inside values.
		return buffer.toString().replaceAll("\\|", "_");
	}

	/**
	 * Post a location request task to the handler
	 * 
	 * @param context
	 *            Activity
	 */
	public static void requestLocationUpdates(Context context, Handler handler,
			AdsMogoConfigCenter configCenter) {
		L.i(ADMOGO, "requestLocationUpdates isRequestLon:" + isRequestLon);
		// A null context or configCenter, or a request already flagged, ends the call before any
		// system service lookup.
		if (context == null || isRequestLon || configCenter == null) {
			L.e(ADMOGO, "context is null or isRequestLon is ture");
			return;
		}
		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (handler == null || locationManager == null) {
			return;
		}
		// The task runs later on the handler's thread, not within this call.
		handler.post(new LocationUpdateTask(locationManager, configCenter));
	}

	/**
	 * send event to webview
	 * @param adWebView Webview
	 * @param obj JSONObject event data
	 * @param supportEvents Is support the event
	 */
	public static void fireEventToWebView(WebView adWebView, JSONObject obj,
			boolean supportEvents) {
		// When supportEvents is false, the event is dropped without any script call.
		if (supportEvents) {
			// The payload is quoted the same way as in buildInitScript, so eventReceiver gets a
			// JSON string.
			String sourceString = "javascript:adsMogoViewJs.eventReceiver("
					+ JSONObject.quote(obj.toString()) + ");";
			L.e(ADMOGO, "事件触发时SDK发送  " + sourceString);
			adWebView.loadUrl(sourceString);
		}
	}

	/**
	 * 判断有无加速度传感器
	 */
	public static boolean hasAccelerometer(Activity activity) {
		SensorManager sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);

		// True only when the sensor service exists and reports a default accelerometer.
		return (sensorManager != null && sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null);
	}
	
}
