/*
 * Robolectric tests that drive an interstitial adapter through ready, shown, clicked and closed,
 * then its failure paths, an audience report, the WebView script helpers and location updates.
 * Requests are checked against those recorded in StubServer.requests. Each test builds a fresh
 * WXEntryActivity and AdsMogoInterstitialCore, and listener callbacks are appended to calls so
 * their exact order can be asserted. Main-looper work is drained explicitly with idle or idleFor.
 */
package com.adsmogo.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adapters.sdk.ChartboostAdapter;
import com.adsmogo.controller.audience.AudienceSender;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.velnovia.tuhao2.mm.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoTest {
	/**
	 * Has both fields; interstitialFailures drops AppSignature to get a fail callback.
	 */
	private static final String KEY = "{\"AppID\":\"cb-app\",\"AppSignature\":\"cb-signature\"}";

	/**
	 * Fresh for every test, because JUnit creates a new instance per test method.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final AdsMogoConfigCenter center = new AdsMogoConfigCenter();
	private Activity activity;
	private AdsMogoInterstitialCore core;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		center.setAppid("test-app");
		center.setAdType(128);
		core = new AdsMogoInterstitialCore(activity, center);
	}

	private ChartboostAdapter adapter(String key) {
		Ration ration = new Ration();
		ration.key = key;
		ration.name = "Chartboost";
		// core is an AdsMogoInterstitialCore, so the adapter's interstitial reference is non-null.
		ChartboostAdapter adapter = new ChartboostAdapter(core, ration);
		adapter.setAdsMogoCoreListener(new AdsMogoCoreListener() {
			@Override
			public void requestAdSuccess(ViewGroup viewGroup, int adType) {
				calls.add("success " + adType);
			}

			@Override
			public void requestAdFail(ViewGroup viewGroup) {
				calls.add("fail");
			}
		});
		// Lambdas fit because both listener interfaces have a single method.
		adapter.setAdsMogoReadyCoreListener(name -> calls.add("ready " + name));
		adapter.setAdsMogoInterstitialCloseedListener(() -> calls.add("closed"));
		return adapter;
	}

	private void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Feeds a fix to the shadow LocationManager; idle then runs listener callbacks queued on
		// the main looper.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Substring match over every request recorded so far; nothing here clears that list.
	 */
	private List<String> requests(String part) {
		List<String> found = new ArrayList<String>();
		for (String request : StubServer.requests) {
			if (request.contains(part)) {
				found.add(request);
			}
		}
		return found;
	}

	@Test
	public void interstitialIsReadyShownClickedAndClosed() throws Exception {
		ChartboostAdapter adapter = adapter(KEY);
		adapter.handle();
		adapter.showInterstitialAd();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		dialog.dismiss();
		// Runs callbacks queued by dismiss before finish is called.
		shadowOf(Looper.getMainLooper()).idle();
		adapter.finish();
		// Expected order: ready from handle, success with type 74 after the click, then closed
		// after the dismiss. The 74 differs from the center's 128.
		assertEquals(Arrays.asList("ready Chartboost", "success 74", "closed"), calls);
		// The click report is sent on a background thread, so poll every 100 ms for up to 100
		// tries, about ten seconds.
		for (int i = 0; i < 100 && requests("/Click.ashx?aid=test-app&nw=Chartboost").isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Exactly one click request for one click.
		assertEquals(1, requests("/Click.ashx?aid=test-app&nw=Chartboost").size());
	}

	@Test
	public void interstitialFailures() {
		// Ad type 2 produces the first fail, straight from handle.
		center.setAdType(2);
		ChartboostAdapter unsupported = adapter(KEY);
		unsupported.handle();
		unsupported.finish();
		center.setAdType(128);
		// A key without AppSignature gives the second fail.
		adapter("{\"AppID\":\"cb-app\"}").handle();
		ChartboostAdapter timingOut = adapter(KEY);
		timingOut.handle();
		// Restarts the timer with the 60-second full timeout. idleFor advances the main looper 60
		// seconds, so requestTimeOut gives the last fail after ready.
		timingOut.startFullTimer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(Arrays.asList("fail", "fail", "ready Chartboost", "fail"), calls);
	}

	@Test
	public void audienceReportIsGeocodedAndSentOnceADay() {
		center.setAppid("audience-app");
		// With locationOn set to 1, the report is expected to carry the fix as ll.
		center.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn = 1;
		locate(39.91, 116.39);
		AudienceSender sender = new AudienceSender(core);
		sender.sendAudience();
		// A second call on the same day must not send again, as the count of 1 below checks.
		sender.sendAudience();
		// A geocoding request for the fix must have been made, and its city is expected in the
		// report as lc.
		assertTrue(!requests("https://maps.google.com/maps/api/geocode/json?latlng=39.91,116.39&").isEmpty());
		List<String> reports = requests("https://cfg.mogo.example/Audiance.ashx?aid=audience-app&");
		assertEquals(1, reports.size());
		assertTrue(reports.get(0), reports.get(0).contains("&cn=cn&lc=Beijing%2CBeijing&ll=39.91,116.39&new=1&"));
	}

	@Test
	public void webViewHelpers() throws Exception {
		locate(31.2, 121.5);
		// The click URL contains an apostrophe to check that it survives quoting in the script.
		String script = AdsMogoUtil.buildInitScript(activity, "1,2", 128, "req", "imp", "http://ads.example/?q=O'Brien",
				"s2s", "nid", "1", "2", "test-app", "cn", new JSONArray(), new JSONArray(), "320", "50", "1");
		assertTrue(script.startsWith("javascript:adsMogoViewJs.init(") && script.endsWith(");"));
		// Offset 30 is the length of javascript:adsMogoViewJs.init( and the last two characters
		// are the closing bracket and semicolon. What is left is a JSON string literal:
		// JSONTokener unquotes it and JSONObject then parses the inner text.
		JSONObject init = new JSONObject((String) new JSONTokener(script.substring(30, script.length() - 2)).nextValue());
		assertEquals("http://ads.example/?q=O'Brien", init.getString("clickUrl"));
		assertEquals("com.velnovia.tuhao2.mm", init.getString("appPackageName"));
		assertEquals("tuhao2", init.getString("appName"));
		// Latitude and longitude are compared as strings, taken from the fix set by locate.
		assertEquals("31.2", init.getString("latitude"));
		assertEquals("121.5", init.getString("longitude"));

		WebView webView = new WebView(activity);
		JSONObject event = new JSONObject().put("event", "click");
		AdsMogoUtil.fireEventToWebView(webView, event, false);
		// With false, nothing is loaded into the WebView; with true, the event goes to
		// eventReceiver as an escaped JSON string.
		assertNull(shadowOf(webView).getLastLoadedUrl());
		AdsMogoUtil.fireEventToWebView(webView, event, true);
		assertEquals("javascript:adsMogoViewJs.eventReceiver(\"{\\\"event\\\":\\\"click\\\"}\");",
				shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void locationUpdatesStoreLatitudeAndLongitude() {
		// Resets the shared static flag that LocationUpdateTask sets, so this test starts from
		// false.
		AdsMogoUtil.isRequestLon = false;
		AdsMogoUtil.requestLocationUpdates(activity, new Handler(Looper.getMainLooper()), center);
		// Runs tasks posted to the handler, so listeners are registered before the fix arrives.
		shadowOf(Looper.getMainLooper()).idle();
		locate(23.1, 113.3);
		// Stored with a comma, as LocationUpdateTask writes it.
		assertEquals("23.1,113.3", center.getLatitudeAndlongitude());
	}
}
