package info.brilarix.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import info.brilarix.adcash.mobileads.AdcashInterstitial;
import info.brilarix.adcash.mobileads.AdcashView;

/**
 * Entry point of the ad library: shows an interstitial for the manifest's zone on a fresh start and
 * hands every library log line to android.util.Log and to the listener attached at that moment.
 */
public final class AdManager {

    /**
     * Names of manifest meta-data entries, read through getMetaData.
     */
    public static final String ZONE_ID = "info.brilarix.adlib.ZONE_ID";
    public static final String CONVERSION_ID = "info.brilarix.adlib.CONVERSION_ID";

    private static final String TAG = "AdManager";

    /**
     * Volatile, so a listener set on one thread is seen by log on another.
     */
    private static volatile OnLogListener sOnLogListener;

    public interface OnLogListener {
        void onLog(String logMessage);
    }

    private AdManager() {
    }

    public static void init(Activity activity, Bundle savedInstanceState) {
        // A restored screen has shown its interstitial already.
        if (savedInstanceState != null) {
            return;
        }
        // With no zone in the manifest, the zone passed is null.
        final AdcashInterstitial interstitial = new AdcashInterstitial(getMetaData(activity, ZONE_ID), activity);
        interstitial.setAdListener(new AdcashView.AdListener() {
            @Override
            public void onAdLoaded() {
                log("Interstitial loaded");
                // Shown as soon as it loads, with no further call needed.
                interstitial.showAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("Interstitial failed to load, error code " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                log("Interstitial left the application");
            }

            @Override
            public void onAdOpened() {
                log("Interstitial opened");
            }

            @Override
            public void onAdClosed() {
                log("Interstitial closed");
            }
        });
        // Registers the receiver that hears the interstitial's close and left-app broadcasts.
        interstitial.resume();
        interstitial.loadAd();
    }

    public static void setOnLogListener(OnLogListener listener) {
        // Passing null detaches the listener.
        sOnLogListener = listener;
    }

    public static void log(String message) {
        Log.i(TAG, message);
        // Read once into a local, so a listener cleared between the check and the call is not
        // called through null.
        OnLogListener listener = sOnLogListener;
        if (listener != null) {
            listener.onLog(message);
        }
    }

    /**
     * Reads a value of the application's manifest meta-data as text, or null when it is missing.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has none. Numbers come back as text: 42 gives
            // "42".
            Object value = metaData != null ? metaData.get(name) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
