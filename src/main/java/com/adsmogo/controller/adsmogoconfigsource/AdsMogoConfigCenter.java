/*
 * Mutable holder for one app's ad settings: appid, ad type, country, city and the latest location
 * string, plus the config data list. It has plain getters and setters with no synchronization, and
 * LocationUpdateTask writes the location from its callbacks.
 */
package com.adsmogo.controller.adsmogoconfigsource;

/**
 * 配置中心
 */
public class AdsMogoConfigCenter {
	public AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();
	private String appid;
	private int adType;
	/**
	 * Starts as an empty string, while cityName and the location start as null.
	 */
	private String countryCode = "";
	private String cityName;
	private String latitudeAndlongitude;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}
}
