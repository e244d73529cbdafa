/*
 * Checks AdcashConversionTracker's /conversion requests and AdRequest's impression URL against a
 * LoopbackAdServer. query() splits the query string of the first recorded request into key=value
 * items, so the tests can count and compare parameters without depending on their order.
 */
package info.brilarix.adcash.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdcashConversionTrackerTest {

	private LoopbackAdServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackAdServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private List<String> query() {
		// Takes everything after the first '?', so it works for both a server path and the full
		// URL that the listener records.
		return Arrays.asList(server.requests.get(0).substring(server.requests.get(0).indexOf('?') + 1).split("&"));
	}

	@Test
	public void reportsOneConversionWithItsParameters() throws Exception {
		HashMap<String, String> extra = new HashMap<>();
		extra.put("price", "9");
		extra.put("sdk", "caller");
		new AdcashConversionTracker(activity).reportConversion("555", extra);
		assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 1));
		assertTrue(server.requests.get(0).startsWith("/conversion?"));
		// The caller's sdk entry replaces the default one rather than adding a second, so there
		// are six parameters and sdk=caller.
		assertEquals(6, query().size());
		assertTrue(query().containsAll(Arrays.asList("id=555", "udid=psd", "sdk=caller", "mpl=native", "mplv=2.0.0", "price=9")));
	}

	@Test
	public void aSecondConversionSendsItsOwnId() throws Exception {
		AdcashConversionTracker tracker = new AdcashConversionTracker(activity);
		tracker.reportConversion("1", null);
		assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 1));
		tracker.reportConversion("2", null);
		assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 2));
		// The same tracker sends a second request, and that request carries the new id, so the id
		// is not fixed at the first report.
		assertTrue(server.requests.get(1), server.requests.get(1).contains("id=2"));
	}

	@Test
	public void nullOrEmptyIdThrowsAndABadAnswerIsOnlyLogged() throws Exception {
		for (String id : new String[] {null, ""}) {
			try {
				new AdcashConversionTracker(activity).reportConversion(id, null);
				fail();
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage().startsWith("Invalid Conversion ID"));
			}
		}
		server.status = 500;
		// A 500 answer raises nothing in the caller; the request is still made and counted.
		new AdcashConversionTracker(activity).reportConversion("1", null);
		assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 1));
	}

	@Test
	public void impressionParametersFollowDntAndThePlatform() throws Exception {
		AdRequest request = new AdRequest(activity).setZoneId("1").setPlatform("unity");
		// The listener receives the built URL in place of a network call, and the test records it
		// in server.requests so that query() can read it.
		request.setUrlListener(url -> server.requests.add(url));
		request.prepareImpressionURL();
		assertTrue(LoopbackAdServer.await(() -> server.requests.size() == 1));
		List<String> params = query();
		assertTrue(params.containsAll(Arrays.asList("r=1", "mpl=unity", "dnt=0", "mcc=na", "mnc=na", "ct=3", "sc=1.0", "did=psd")));
		// Unlike native, which sends mplv, the unity platform omits mplv.
		assertFalse(params.toString(), params.toString().contains("mplv"));
		for (String key : request.mSensitivePackOfParams) {
			// Each key of mSensitivePackOfParams must appear as key= somewhere in the query.
			assertTrue(key, params.toString().contains(key + "="));
		}
	}
}
