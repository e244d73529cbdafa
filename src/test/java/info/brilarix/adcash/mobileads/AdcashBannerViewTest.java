/*
 * Runs AdcashBannerView end to end against a LoopbackAdServer and records listener callbacks, in
 * order, as strings in events. The tests reach into package fields such as mAutoRefreshTimer and
 * mTimeOutListener to check timer state directly and to fire a refresh without waiting. They cover
 * request parameters, refresh-rate rules, failure codes, zone validation, click-through, and how
 * pause, visibility, auto-refresh and destroy start or stop the timer.
 */
package info.brilarix.adcash.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdcashBannerViewTest {

	private LoopbackAdServer server;
	private Activity activity;
	private AdcashBannerView banner;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new LoopbackAdServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is attached to the activity so that its visibility and layout behave as they
		// would on screen.
		banner = new AdcashBannerView("42", activity);
		banner.setAdListener(new AdcashView.AdListener() {
			public void onAdLoaded() { events.add("loaded"); }
			public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
			public void onAdLeftApplication() { events.add("left"); }
			public void onAdOpened() { events.add("opened"); }
			public void onAdClosed() { events.add("closed"); }
		});
		activity.setContentView(banner);
	}

	@After
	public void tearDown() {
		banner.destroy();
		server.close();
	}

	/**
	 * Waits only for the first callback, whatever it is. The tests then check which event arrived.
	 */
	private void load() throws Exception {
		banner.loadAd();
		assertTrue(LoopbackAdServer.await(() -> !events.isEmpty()));
	}

	@Test
	public void loadShowsTheCreativeAndStartsTheRefreshTimer() throws Exception {
		load();
		assertEquals("[loaded]", events.toString());
		String request = server.requests.get(0);
		// The default Robolectric device is a normal mdpi phone in portrait, which gives udid=psd
		// and o=p. tz= checks only that the key is present.
		for (String param : new String[] {"r=42", "sdk=2.0.0", "udid=psd", "dnt=0", "tz=", "mpl=native", "mplv=2.0.0", "o=p", "bn=com.example.ads"}) {
			assertTrue(request, request.contains(param));
		}
		MRAIDView view = (MRAIDView) banner.getChildAt(0);
		assertEquals(LoopbackAdServer.CREATIVE + "\n", shadowOf(view).getLastLoadDataWithBaseURL().data);
		// A height of 50 matches the psd banner size from the size-provider test.
		assertEquals(50, view.getLayoutParams().height);
		assertEquals(45, banner.getAutoRefreshRate());
		assertTrue(banner.mAutoRefreshTimer.isTimerRunning());

		banner.setZoneId("43");
		// Calling the timeout listener directly triggers the refresh at once. The new request must
		// use zone 43, so a changed zone is applied on the next refresh.
		banner.mTimeOutListener.onTimerFinished();
		assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 2));
		assertTrue(server.requests.get(1), server.requests.get(1).contains("r=43"));
	}

	@Test
	public void zoneIdFromXml() {
		AdcashBannerView fromXml = new AdcashBannerView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.zone_id, "77").build());
		assertEquals("77", fromXml.getZoneId());
		fromXml.destroy();
	}

	@Test
	public void refreshRateRules() throws Exception {
		server.refreshRate = "10";
		load();
		// A server rate of 10 is below what is accepted, and the banner uses 60 instead.
		assertEquals(60, banner.getAutoRefreshRate());

		banner.mRefreshRateData = "0";
		banner.mAutoRefreshTimer.stop();
		// A fresh timer means isTimerRunning reflects only the next onRequestReadyActions call; a
		// rate of "0" must leave it stopped.
		banner.mAutoRefreshTimer = new AutoRefreshTimer();
		banner.onRequestReadyActions();
		assertFalse(banner.mAutoRefreshTimer.isTimerRunning());

		banner.setAutoRefreshRate(40);
		banner.onRequestReadyActions();
		assertEquals(40, banner.getAutoRefreshRate());
		banner.setAutoRefreshRate(20);
		// After a publisher rate of 40 has been applied, setting 20 leaves the timer's publisher
		// rate at 40.
		assertEquals(40, banner.mAutoRefreshTimer.getAutoRefreshRateSetFromPub());
	}

	@Test
	public void failuresReachTheListenerAndStartTheRetryTimer() throws Exception {
		server.status = 204;
		load();
		server.status = 500;
		banner.loadAd();
		assertTrue(LoopbackAdServer.await(() -> events.size() == 2));
		server.close();
		banner.loadAd();
		assertTrue(LoopbackAdServer.await(() -> events.size() == 3));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		banner.loadAd();
		assertTrue(LoopbackAdServer.await(() -> events.size() == 4));
		// The codes map as follows: 204 gives 2, 500 gives 3, a closed server gives 4, and no
		// active network gives 1. Every failure falls back to the default rate and keeps the timer
		// running for a retry.
		assertEquals("[failed 2, failed 3, failed 4, failed 1]", events.toString());
		assertEquals(AdcashBannerView.DEFAULT_REFRESH_RATE, banner.getAutoRefreshRate());
		assertTrue(banner.mAutoRefreshTimer.isTimerRunning());
	}

	@Test
	public void invalidZoneIdsThrow() {
		// A null, empty or non-numeric zone is accepted by the constructor and rejected only when
		// loadAd runs.
		for (String zone : new String[] {null, "", "abc"}) {
			AdcashBannerView view = new AdcashBannerView(zone, activity);
			try {
				view.loadAd();
				fail(zone);
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage().startsWith("Invalid Zone ID"));
			}
			view.destroy();
		}
	}

	@Test
	public void clickOpensTheBrowserAndLeavesTheApp() throws Exception {
		load();
		banner.pause();
		banner.resume();
		MRAIDView view = (MRAIDView) banner.getChildAt(0);
		// The click arrives as an mraid open URL with the landing address URL-encoded. The browser
		// intent carries it decoded.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mraid://open?url=http%3A%2F%2F127.0.0.1%2Flanding");
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/landing", shadowOf(activity).getNextStartedActivity().getDataString());
		banner.pause();
		banner.resume();
		LocalBroadcastManager.getInstance(activity)
				.sendBroadcast(new Intent("org.nexage.sourcekit.mraid.MRAIDBrowser.closed" + banner.mCurrentHashCode));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("[loaded, opened, left, closed]", events.toString());
	}

	@Test
	public void pauseVisibilityAndAutoRefreshActOnTheTimer() throws Exception {
		load();
		banner.pause();
		assertFalse(banner.mAutoRefreshTimer.isTimerRunning());
		// Pausing stops the timer but keeps the remaining time, so resume continues the countdown
		// instead of starting over.
		assertTrue(banner.mAutoRefreshTimer.hasTimeLeftToResume());
		banner.resume();
		assertTrue(banner.mAutoRefreshTimer.isTimerRunning());

		banner.setVisibility(View.GONE);
		assertFalse(banner.mAutoRefreshTimer.isTimerRunning());
		banner.setVisibility(View.VISIBLE);
		assertTrue(banner.mAutoRefreshTimer.isTimerRunning());

		banner.setAutoRefreshEnabled(false);
		assertFalse(banner.mAutoRefreshTimer.isTimerRunning());
		banner.setAutoRefreshEnabled(true);
		assertTrue(banner.mAutoRefreshTimer.isTimerRunning());

		banner.destroy();
		assertFalse(banner.mAutoRefreshTimer.isTimerRunning());
	}
}
