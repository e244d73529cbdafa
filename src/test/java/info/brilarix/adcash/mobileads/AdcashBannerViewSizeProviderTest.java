/*
 * Checks how AdcashBannerViewSizeProvider classifies a device from Robolectric resource
 * qualifiers: screen size picks phone or tablet, and density picks sd or hd.
 */
package info.brilarix.adcash.mobileads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdcashBannerViewSizeProviderTest {

	/**
	 * Qualifiers are set before the activity is built so that its resources reflect them. For
	 * example, normal-land-xhdpi gives "phd 100 l".
	 */
	private String describe(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdcashBannerViewSizeProvider provider = new AdcashBannerViewSizeProvider();
		return provider.getDeviceIdentifier(activity) + " " + provider.getBannerSize(activity).height
				+ " " + provider.getDeviceOrientation(activity);
	}

	@Test
	public void phoneAndTabletInSdAndHd() {
		assertEquals("psd 50 p", describe("normal-port-mdpi"));
		assertEquals("phd 100 l", describe("normal-land-xhdpi"));
		assertEquals("tsd 90 p", describe("large-port-mdpi"));
		assertEquals("thd 180 p", describe("xlarge-port-xhdpi"));
	}
}
