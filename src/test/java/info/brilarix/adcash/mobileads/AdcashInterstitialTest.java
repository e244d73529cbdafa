/*
 * Runs AdcashInterstitial against a LoopbackAdServer. loadAndShow attaches a listener that records
 * events, resumes and loads the interstitial, and then shows it. It builds the started
 * AdcashInterstitialActivity from the intent that showAd produced. The tests then close the ad,
 * click through it, or check that a failed load shows nothing, and a separate test starts the
 * activity without extras.
 */
package info.brilarix.adcash.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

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
public class AdcashInterstitialTest {

	private LoopbackAdServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new LoopbackAdServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private AdcashInterstitialActivity loadAndShow() throws Exception {
		AdcashInterstitial interstitial = new AdcashInterstitial("42", activity);
		interstitial.setAdListener(new AdcashView.AdListener() {
			public void onAdLoaded() { events.add("loaded"); }
			public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
			public void onAdLeftApplication() { events.add("left"); }
			public void onAdOpened() { events.add("opened"); }
			public void onAdClosed() { events.add("closed"); }
		});
		interstitial.resume();
		interstitial.loadAd();
		assertTrue(LoopbackAdServer.await(() -> !events.isEmpty()));
		// Loading alone must not start an activity; only showAd does.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		interstitial.showAd();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The instance id ties the activity back to this interstitial, so that its callbacks reach
		// this listener.
		assertEquals(interstitial.mCurrentHashCode, intent.getIntExtra(AdcashInterstitial.INTERSTITIAL_INSTANCE_ID, 0));
		assertTrue(intent.getStringExtra(AdcashInterstitial.INTERSTITIAL_URL).contains("/ad?"));
		AdcashInterstitialActivity shown = Robolectric.buildActivity(AdcashInterstitialActivity.class, intent).setup().get();
		// Idling runs the posted work, so the creative is loaded into the view before the tests
		// inspect it.
		shadowOf(shown.getMainLooper()).idle();
		return shown;
	}

	@Test
	public void loadShowAndClose() throws Exception {
		AdcashInterstitialActivity shown = loadAndShow();
		ViewGroup content = shown.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		// The activity's layout holds the MRAID view at index 0 and the close button at index 1.
		MRAIDView view = (MRAIDView) layout.getChildAt(0);
		assertEquals(LoopbackAdServer.CREATIVE + "\n", shadowOf(view).getLastLoadDataWithBaseURL().data);
		((Button) layout.getChildAt(1)).performClick();
		shadowOf(shown.getMainLooper()).idle();
		assertTrue(shown.isFinishing());
		// Closing yields opened and then closed after loaded.
		assertEquals("[loaded, opened, closed]", events.toString());
	}

	@Test
	public void clickOpensTheUrlAndLeavesTheApp() throws Exception {
		AdcashInterstitialActivity shown = loadAndShow();
		MRAIDView view = (MRAIDView) ((ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mraid://open?url=http%3A%2F%2F127.0.0.1%2Flanding");
		shadowOf(shown.getMainLooper()).idle();
		assertEquals("http://127.0.0.1/landing", shadowOf(shown).getNextStartedActivity().getDataString());
		assertTrue(shown.isFinishing());
		// A click opens the landing URL and finishes the activity. It reports left and no closed.
		assertEquals("[loaded, opened, left]", events.toString());
	}

	@Test
	public void aFailedLoadIsNotReadyAndShowsNothing() throws Exception {
		server.status = 204;
		AdcashInterstitial interstitial = new AdcashInterstitial("42", activity);
		interstitial.loadAd();
		// Waits on isLoading instead of on an event, since no listener is set here. A 204 answer
		// must leave the interstitial not ready, and showAd must then start nothing.
		assertTrue(LoopbackAdServer.await(() -> !interstitial.isLoading));
		assertFalse(interstitial.isReady());
		interstitial.showAd();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test(expected = NullPointerException.class)
	public void activityWithoutItsExtrasThrows() {
		// The activity reads its extras during create, so starting it without them fails with a
		// NullPointerException.
		Robolectric.buildActivity(AdcashInterstitialActivity.class).create();
	}
}
