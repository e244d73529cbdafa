/*
 * Listens for boot broadcasts, reads the conversion id from the manifest meta-data, and reports it
 * through AdcashConversionTracker. It then logs through AdManager, so any attached listener sees
 * the line.
 */
package info.brilarix.adlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.brilarix.adcash.mobileads.AdcashConversionTracker;
import info.brilarix.adlib.AdManager;

/**
 * Reports the manifest's conversion once the device has booted; other broadcasts are ignored.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        // getMetaData returns null when the entry is missing, and that null is passed unchanged to
        // reportConversion and to the log line.
        String conversionId = AdManager.getMetaData(context, AdManager.CONVERSION_ID);
        new AdcashConversionTracker(context).reportConversion(conversionId, null);
        AdManager.log("Conversion reported for id " + conversionId);
    }
}
