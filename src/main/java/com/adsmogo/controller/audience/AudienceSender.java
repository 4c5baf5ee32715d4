package com.adsmogo.controller.audience;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送用户信息类
 *
 */
public final class AudienceSender {

	private AdsMogoConfigInterface configInterface;

	private Handler handler;

	public AudienceSender(AdsMogoConfigInterface adsMogoConfigInterface) {
		this.configInterface = adsMogoConfigInterface;
		// The handler stays null when no config interface is given. sendAudience then returns
		// early anyway.
		if(configInterface!=null){
			handler = configInterface.getHandler();
		}
	}
	
	/**
	 * 解析城市信息
	 */
	private static String parseLocation(String jsonString) {
	    String state = "";
	    String locality = "";

	    try {
	      JSONObject locationJson = new JSONObject(jsonString);
	      JSONArray addressComponents = locationJson.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
	      for (int i = 0; i < addressComponents.length(); i++) {
	        JSONObject component = addressComponents.getJSONObject(i);
	        JSONArray types = component.getJSONArray("types");
	        String type = types.getString(0);

	        if (type.equals("locality")) {
	          locality = component.getString("long_name");
	        } else if (type.equals("administrative_area_level_1")) {
	          state = component.getString("long_name");
	        }
	      }
	    } catch (JSONException e) {
	      L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
	      return "";
	    }

	    // Both parts are required. For example "StateName" and "CityName" give
	    // "StateName,CityName", and anything less gives "".
	    if (TextUtils.isEmpty(locality) || TextUtils.isEmpty(state)) {
	      return "";
	    }

	    return state + "," + locality;
	}
	
	/**
	 * 解析国家代码
	 */
	private static String parseCountryCode(String jsonString) {
	    String code = "";

	    try {
	      JSONObject locationJson = new JSONObject(jsonString);
	      JSONArray addressComponents = locationJson.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
	      for (int i = 0; i < addressComponents.length(); i++) {
	        JSONObject component = addressComponents.getJSONObject(i);
	        JSONArray types = component.getJSONArray("types");
	        if (types.length() > 1 && types.getString(1).equals("political"))
	          code = component.getString("short_name");
	      }
	    } catch (JSONException e) {
	      L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
	      return "";
	    }

	    return TextUtils.isEmpty(code) ? "" : code.toLowerCase();
	}

	/**
	 * 发送用户信息
	 */
	public final void sendAudience() {
		L.d_developer("AdsMOGO SDK", "sendAudiance start");
		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"AdsMogoAudiance sendAudiance adsMogoConfigInterface is null");
			return;
		}
		AdsMogoConfigCenter configCenter = configInterface
				.getAdsMogoConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		Activity activity = activityReference.get();
		if (activity == null) {
			return;
		}
		String appid = configCenter.getAppid();

		int newdevice = AdsMogoUtilTool.getNewDeviceStatus(activity, appid);

		// 是否有条件发送定位信息
		boolean locationOn = configCenter.adsMogoConfigDataList.getCurConfigData()
				.getExtra().locationOn == 1;
		if (locationOn) {
			try {
				// 定位失败时跳出，继续发送用户信息
				locate: {
					if (configInterface == null) {
						L.i("AdsMOGO SDK",
								"AdsMogoConfigServiceSource  startLocationAndGeocode adsMogoConfigInterface is null");
						break locate;
					}
					AdsMogoConfigCenter configCenter1 = configInterface
							.getAdsMogoConfigCenter();
					if (configCenter1 == null) {
						L.e("AdsMOGO SDK", "configCenter is null");
						break locate;
					}
					WeakReference<Activity> activityReference1 = configInterface.getActivityReference();
					if (activityReference1 == null) {
						break locate;
					}
					Activity activity1 = activityReference1.get();
					if (activity1 == null) {
						break locate;
					}
					LocationManager locationManager = (LocationManager)activity1.getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					try{
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}catch(Exception e){
						L.e("AdsMOGO SDK", ""+e.getMessage());
					}
					try{
					// GPS is tried first and the network provider is the fallback. If the network
					// lookup throws, requestLocationUpdates is skipped, because both calls share
					// one try.
					if (location == null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					AdsMogoUtil.requestLocationUpdates(activity1,handler,configCenter1);// 开始位置监听
					}catch(Exception e){
						L.e("AdsMOGO SDK", ""+e.getMessage());
					}
					if (location == null) {
						L.w("AdsMOGO SDK", "location is null");
					} else {
						// The value is "latitude,longitude", for example 31.2 and 121.5 give
						// "31.2,121.5".
						StringBuilder sb = new StringBuilder();
						sb.append(location.getLatitude()).append(",")
								.append(location.getLongitude());
						L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->"+sb.toString());
						configCenter1.setLatitudeAndlongitude(sb.toString());
						String geoURL = "https://maps.google.com/maps/api/geocode/json?latlng="+ sb.toString()+"&sensor=false&language=zh-cn";
						AdsMogoNetWorkHelper adsMogoNetWorkHelper = new AdsMogoNetWorkHelper();
						// The geocode response is fetched before sending continues. An empty
						// response leaves the country code and city name unchanged.
						String response = adsMogoNetWorkHelper.getContentByGetType(geoURL);
						if (TextUtils.isEmpty(response)) {
							L.e("AdsMOGO SDK", "adsmogo geocode fail");
						} else {
							String cc = parseCountryCode(response);
							if (!TextUtils.isEmpty(cc)) {
								configCenter1.setCountryCode(cc);
							}
							String cn = parseLocation(response);
							if (!TextUtils.isEmpty(cn)) {
								configCenter1.setCityName(cn);
							}
						}

					}
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK",
						"startLocationAndGeocode is Exception", e);
			}
		}

		// A third-level domain is picked at random for each call. An empty domain list makes
		// nextInt(0) throw IllegalArgumentException.
		String suffixDomain = AdsMogoRequestDomain.getThirdDomains().get(
				new Random().nextInt(
						AdsMogoRequestDomain.getThirdDomains().size()));
		String uid = GetUserInfo.getDeviceID(activity);
		String pn = GetUserInfo.getPackageName(activity);
		String uv = GetUserInfo.getVersionName(activity);
		String uc = GetUserInfo.getVersionCode(activity) + "";
		String nt = GetUserInfo.getNetworkType(activity);
		String mn = GetUserInfo.getOperators(activity);
		// Encoding keeps spaces and symbols in the release string and model name from breaking the
		// query.
		String os = URLEncoder.encode(Build.VERSION.RELEASE);
		String dn = URLEncoder.encode(Build.MODEL);
		String si = GetUserInfo.getScreenSize(activity);
		String cpuInfo = GetUserInfo.getCpuInfo();
		String memoryInfo = GetUserInfo.getMemoryInfo(activity);

		String countryCode = configCenter.getCountryCode();
		// A null city name becomes "". Otherwise it is URL-encoded here, while the country code is
		// passed as stored.
		String cityName = configCenter.getCityName() == null ? ""
				: URLEncoder.encode(configCenter.getCityName());
		String lc = configCenter.getLatitudeAndlongitude() == null ? ""
				: configCenter.getLatitudeAndlongitude();
		String imei = GetUserInfo.getImei(activity);
		String anid = GetUserInfo.getAndroidId(activity);
		// Colons are stripped, for example "00:11:22:33:44:55" becomes "001122334455".
		String mac = GetUserInfo.getIDByMAC(activity).replace(":", "");
		// Values fill the placeholders by position, 20 in all. si=%s%s joins screen size and CPU
		// info with no separator. ra gets memory info, cn the country code, lc the city name, and
		// ll the latitude/longitude.
		final String requestUrlFormat = "https://cfg."
				+ AdsMogoRequestDomain.getSecondDomain()
				+ suffixDomain
				+ "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s&imei=%s&anid=%s&mac=%s";

		// The request is sent only when newdevice is nonzero, and that value is passed as the new
		// parameter.
		if (newdevice != 0) {
			String audianceUrl = String.format(requestUrlFormat, appid, uid,
					AdsMogoUtil.VER, pn, uv, uc, nt, mn, os, dn, si, cpuInfo,
					memoryInfo, countryCode, cityName, lc, newdevice, imei, anid, mac);
			AdsMogoNetWorkHelper adsMogoNetWorkHelper = new AdsMogoNetWorkHelper();
			L.d("AdsMOGO SDK", audianceUrl);
			L.d_developer(
					"AdsMOGO SDK",
					"sendAudiance finish status code-->"
							+ adsMogoNetWorkHelper
									.getStatusCodeByGetType(audianceUrl));
		} else {
			L.d_developer("AdsMOGO SDK", "Do not send audianceUrl");
		}
	}

}
