/*
 * One long test that prints what a user would see instead of asserting: the toasts after billing
 * init and after an order, the ad callbacks, and the city and location stored after an audience
 * report. Network work is awaited by polling recorded requests. The ready listener calls
 * showInterstitialAd itself, so the dialog is expected to exist right after handle returns.
 */
package com.velnovia.tuhao2.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.adapters.sdk.ChartboostAdapter;
import com.adsmogo.controller.audience.AudienceSender;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.velnovia.tuhao2.mm.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The start: runs WXEntryActivity under Robolectric against the stand-in server, orders a paycode as
 * the native game would, then, as the ad library's example, shows an interstitial and sends an audience
 * report on that Activity. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Started before the Activity, so requests made during its setup reach the server.
		StubServer.start();
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Drains the main looper so the billing init toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("shown: " + ShadowToast.getTextOfLatestToast());
		// Waits for the config request made during setup, then allows one more second for its
		// handling.
		awaitRequest("adconfig.asp");
		Thread.sleep(1000);

		WXEntryActivity.order("YOUR_PAYCODE_01");
		// Lets the handler show the order result toast before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("shown: " + ShadowToast.getTextOfLatestToast());

		AdsMogoConfigCenter center = new AdsMogoConfigCenter();
		center.setAppid("launcher-app");
		center.setAdType(128);
		center.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn = 1;
		Ration ration = new Ration();
		ration.key = "{\"AppID\":\"launcher-cb\",\"AppSignature\":\"launcher-signature\"}";
		ration.name = "Chartboost";
		AdsMogoInterstitialCore core = new AdsMogoInterstitialCore(activity, center);
		final ChartboostAdapter adapter = new ChartboostAdapter(core, ration);
		adapter.setAdsMogoCoreListener(new AdsMogoCoreListener() {
			@Override
			public void requestAdSuccess(ViewGroup viewGroup, int adType) {
				System.out.println("ad: success " + adType);
			}

			@Override
			public void requestAdFail(ViewGroup viewGroup) {
				System.out.println("ad: fail");
			}
		});
		// Shows the interstitial as soon as it is ready, so no separate show call is needed.
		adapter.setAdsMogoReadyCoreListener(name -> {
			System.out.println("ad: ready " + name);
			adapter.showInterstitialAd();
		});
		adapter.setAdsMogoInterstitialCloseedListener(() -> System.out.println("ad: closed"));
		adapter.handle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		adapter.finish();
		// The click report goes out on a background thread, so wait for it before moving on.
		awaitRequest("Click.ashx");

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.22);
		location.setLongitude(121.48);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// sendAudience runs on its own thread and join waits for it; the idle afterwards runs
		// anything it posted to the main looper before the city and location are printed.
		Thread audience = new Thread(() -> new AudienceSender(core).sendAudience());
		audience.start();
		audience.join();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("ad: city " + center.getCityName() + ", location " + center.getLatitudeAndlongitude());
	}

	private static void awaitRequest(String part) throws InterruptedException {
		// Polls every 100 ms, up to 100 times (about ten seconds), and returns silently if the
		// request never appears.
		for (int i = 0; i < 100 && StubServer.requests.stream().noneMatch(r -> r.contains(part)); i++) {
			Thread.sleep(100);
		}
	}
}
