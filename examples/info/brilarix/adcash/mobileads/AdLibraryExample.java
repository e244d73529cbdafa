/*
 * Drives the ad library's banner, interstitial and conversion paths in turn against a
 * LoopbackAdServer. The server is built first because its constructor points the library's base
 * addresses at itself before any ad loads. Each wait goes through LoopbackAdServer.await, which
 * idles the main looper while the network replies come in, and the server's requests are printed
 * at the end.
 */
package info.brilarix.adcash.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad library under Robolectric against a loopback ad server: a banner on an activity, an
 * interstitial shown and closed, and a conversion. Prints each listener event and each request
 * that the server saw. Run it with the README's command; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryExample {

	/**
	 * Each callback prints the given name first, so banner and interstitial events can be told
	 * apart in the output.
	 */
	static AdcashView.AdListener printing(final String name) {
		return new AdcashView.AdListener() {
			public void onAdLoaded() { System.out.println(name + ": onAdLoaded"); }
			public void onAdFailedToLoad(int errorCode) { System.out.println(name + ": onAdFailedToLoad " + errorCode); }
			public void onAdLeftApplication() { System.out.println(name + ": onAdLeftApplication"); }
			public void onAdOpened() { System.out.println(name + ": onAdOpened"); }
			public void onAdClosed() { System.out.println(name + ": onAdClosed"); }
		};
	}

	@Test
	public void run() throws Exception {
		try (LoopbackAdServer server = new LoopbackAdServer()) {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

			AdcashBannerView banner = new AdcashBannerView("42", activity);
			banner.setAdListener(printing("banner"));
			activity.setContentView(banner);
			banner.loadAd();
			// loadAd returns before the ad arrives, so this waits until the banner holds a child
			// view rather than sleeping for a fixed time.
			LoopbackAdServer.await(() -> banner.getChildCount() > 0);
			System.out.println("banner refresh rate: " + banner.getAutoRefreshRate() + " s");

			AdcashInterstitial interstitial = new AdcashInterstitial("43", activity);
			interstitial.setAdListener(printing("interstitial"));
			// As AdManager's comment notes, resume registers the receiver for the close and
			// left-app broadcasts, so it comes before the ad is shown and closed.
			interstitial.resume();
			interstitial.loadAd();
			LoopbackAdServer.await(() -> interstitial.isReady());
			interstitial.showAd();
			// Robolectric records the started intent instead of launching it, so the
			// interstitial's activity is built by hand from that intent on the next line.
			Intent shown = shadowOf(activity).getNextStartedActivity();
			AdcashInterstitialActivity adActivity = Robolectric.buildActivity(AdcashInterstitialActivity.class, shown).setup().get();
			shadowOf(adActivity.getMainLooper()).idle();
			FrameLayout layout = (FrameLayout) ((FrameLayout) adActivity.findViewById(android.R.id.content)).getChildAt(0);
			((Button) layout.getChildAt(1)).performClick();
			shadowOf(adActivity.getMainLooper()).idle();

			new AdcashConversionTracker(activity).reportConversion("555", null);
			// Two ad loads came before this, so a third request means the conversion has reached
			// the server.
			LoopbackAdServer.await(() -> server.requests.size() == 3);
			banner.destroy();
			for (String request : server.requests) {
				System.out.println("server saw: " + request);
			}
		}
	}
}
