/*
 * Integer codes handed to onRequestFailedListener to say why an ad request failed.
 */
package info.brilarix.adcash.mobileads;

public final class AdcashAdRequestFailedError
{
	public static final int NO_NETWORK = 1;
	public static final int NO_AD = 2;
	public static final int REQUEST_FAILED = 3;
	public static final int NETWORK_FAILURE = 4;
}
