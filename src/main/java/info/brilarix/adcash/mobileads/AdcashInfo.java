package info.brilarix.adcash.mobileads;

/**
 * Class that provides information about the SDK.
 */
public class AdcashInfo {
	/**
	 * The version name of the integrated SDK.
	 */
	public static final String SDK_VERSION = "2.0.0";
}
