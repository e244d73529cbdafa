/*
 * Reads the advertising id and the limit-ad-tracking setting from Google Play Services, with each
 * method making its own AdvertisingIdClient lookup. When the lookup fails with an I/O or Play
 * Services error, the failure is logged and a fallback is returned: null for the id and 0 for the
 * tracking flag.
 */
package info.brilarix.adcash.mobileads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Helper class for getting info from Google Play Services.
 */
class GpsHelper {

    static String getAdvertisingId(Context context) {
        String advertisingId = null;
        Exception exception = null;

        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = adInfo.getId();
        } catch (IOException e) {
            exception = e;
        } catch (GooglePlayServicesNotAvailableException e) {
            exception = e;
        } catch (GooglePlayServicesRepairableException e) {
            exception = e;
        }

        // Each catch ends the try, so at most one exception is recorded here.
        if (exception != null) {
            AdcashLog.logE(null, "The UDID param was not taken from Google Play Services. For reason see : " + exception.getLocalizedMessage());
        }

        return advertisingId;
    }

    static int getDnt(Context context) {
        int dnt = 0;
        Exception exception = null;

        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // Gives 1 when the user limits ad tracking and 0 otherwise; a failed lookup also
            // leaves 0, so a failure reads the same as tracking allowed.
            dnt = adInfo.isLimitAdTrackingEnabled() ? 1 : 0;
        } catch (IOException e) {
            exception = e;
        } catch (GooglePlayServicesNotAvailableException e) {
            exception = e;
        } catch (GooglePlayServicesRepairableException e) {
            exception = e;
        }

        if (exception != null) {
            AdcashLog.logE(null, "The DNT param was not taken from Google Play Services. For reason see : " + exception.getLocalizedMessage());
        }

        return dnt;
    }
}
