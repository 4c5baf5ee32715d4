/*
 * Static readers of device, network, app and location facts, most of them wrapping an Android
 * system service. Most of them turn failures or missing values into an empty string or 0, so
 * callers can build query strings without checks. The telephony readers share one helper and catch
 * any exception. getDeviceID falls back from the IMEI to the Android ID, and the two network-type
 * methods encode the same active network info in two ways.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 取得设备信息；设备拒绝时返回""或0
 */
public class GetUserInfo {

	/**
	 * Looked up afresh on every call; nothing is cached.
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Turns null into an empty string, so callers can call length() or concatenate without a null
	 * check.
	 */
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getImei(Context context) {
		try {
			// Any exception, including a SecurityException when the phone-state permission is
			// absent, yields an empty string.
			return orEmpty(telephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return orEmpty(telephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		// Not wrapped in try, unlike the telephony readers; only a null result is mapped to an
		// empty string.
		return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/** 设备标识：IMEI，没有时用Android ID */
	public static String getDeviceID(Context context) {
		String imei = getImei(context);
		// For example, a device without telephony gets an empty IMEI, so the Android ID is
		// returned instead.
		return imei.length() > 0 ? imei : getAndroidId(context);
	}

	public static String getIDByMAC(Context context) {
		try {
			// Any failure, such as no Wi-Fi service, ends in an empty string through the catch.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		try {
			// No active connection gives null, and so does any exception.
			return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/** 网络类型：wifi、mobile，未知为"" */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// For example, a type name of WIFI becomes wifi, and no active network gives an empty
		// string. Locale.US keeps the lowercasing independent of the device language.
		return info == null ? "" : orEmpty(info.getTypeName()).toLowerCase(Locale.US);
	}

	/** s2s的网络类型：1 wifi，2 移动网络，0 未知 */
	public static int getS2sNetworkType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null) {
			return 0;
		}
		// Every type that is not Wi-Fi counts as mobile and returns 2, Ethernet included.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 运营商代码，如46000 */
	public static String getOperators(Context context) {
		try {
			return orEmpty(telephony(context).getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, 720 by 1280 pixels gives 720x1280.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int getScreenOrientation(Context context) {
		// Returns the Configuration orientation constant as an int, such as ORIENTATION_PORTRAIT
		// or ORIENTATION_LANDSCAPE.
		return context.getResources().getConfiguration().orientation;
	}

	public static boolean isTabletDevice(Context context) {
		// Masks screenLayout down to its size bits and treats large and xlarge as tablets; small
		// and normal are not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 总内存（MB） */
	public static String getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Integer division drops the remainder; for example, 3221225472 bytes give 3072.
		return String.valueOf(info.totalMem / (1024 * 1024));
	}

	/** 处理器的描述（/proc/cpuinfo），已URL编码 */
	public static String getCpuInfo() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					// Splitting at the first colon only keeps values that contain colons whole;
					// the first line named Processor or model name wins.
					String[] pair = line.split(":", 2);
					String name = pair[0].trim();
					if (pair.length == 2 && (name.equals("Processor") || name.equals("model name"))) {
						// Encoding turns, for example, each space into a plus sign.
						return URLEncoder.encode(pair[1].trim(), "UTF-8");
					}
				}
			} finally {
				// Runs both when a match returns early and when the loop ends.
				reader.close();
			}
		} catch (Exception e) {
			L.w(AdsMogoUtil.ADMOGO, "cpuinfo err:" + e);
		}
		// Reached when the file can't be read or has no matching line.
		return "";
	}

	public static String getLanguage() {
		// Language code of the default locale, such as zh or en.
		return Locale.getDefault().getLanguage();
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			// A null versionName and a package lookup failure both give an empty string.
			return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static GsmCellLocation getGsmCellLocation(Context context) {
		try {
			// The cast throws for a cell location that is not GSM, such as CDMA; that case and a
			// denied permission both end in null.
			return (GsmCellLocation) telephony(context).getCellLocation();
		} catch (Exception e) {
			return null;
		}
	}

	public static int getLac(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		// 0 here means no location could be read; getLac itself may still report -1 when it is
		// unknown.
		return location == null ? 0 : location.getLac();
	}

	public static int getCell(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return location == null ? 0 : location.getCid();
	}

	public static boolean IsCanUseSdCard() {
		// True only for the mounted read-write state; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 最后的定位（GPS，没有时用网络），格式"纬度 经度"，没有为"" */
	public static String getLocationFromGPSOrNET(Activity activity) {
		try {
			LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			// GPS is preferred, and the network provider is asked only when GPS has no last fix.
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// For example, 39.91 and 116.39 give 39.91 116.39, joined by a space, unlike the comma
			// that LocationUpdateTask stores.
			return location == null ? "" : location.getLatitude() + " " + location.getLongitude();
		} catch (Exception e) {
			return "";
		}
	}
}
