/*
 * Shows an MRAID interstitial ad full screen, built from the HTML, the optional URL and the
 * instance id in the launching intent. It tells the rest of the SDK that the ad closed by sending
 * a local broadcast keyed by that id. onCreate and onNewIntent both build a fresh
 * MRAIDInterstitial through setupAd. The load callback shows the ad, the hide callback finishes
 * the activity, and pause and resume are passed on to the interstitial. Opening the browser from
 * the ad sets the handled flag first, so the finish that follows sends no close broadcast.
 */
package info.brilarix.adcash.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.internal.MRAIDNativeFeatureManager;
import org.nexage.sourcekit.mraid.nativefeature.MRAIDNativeFeatureProvider;

public class AdcashInterstitialActivity extends Activity {

    /**
     * Passed to the native feature manager when the ad asks to open a browser; it is filled once
     * in the static block below.
     */
    private final static ArrayList<String> mSupportedNativeFeaturesList = new ArrayList<>();
    private MRAIDInterstitial mraidInterstitial;
    private int interstitialInstance;
    /**
     * Becomes true once the close broadcast is sent or a browser open takes over, so later finish
     * calls send nothing more.
     */
    private boolean mIsNotificationHandled = false;

    static {
        mSupportedNativeFeaturesList.add("inlineVideo");
    }

    private MRAIDInterstitialListener mraidInterstitialListener = new MRAIDInterstitialListener() {

        @Override
        public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
            mraidInterstitial.show();
        }

        @Override
        public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
            // not used
        }

        @Override
        public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
            finish();
        }
    };

    private MRAIDNativeFeatureListener mraidNativeListener = new MRAIDNativeFeatureListener() {
        @Override
        public void mraidNativeFeatureCallTel(String url) {
            // unused
        }

        @Override
        public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
            // unused
        }

        @Override
        public void mraidNativeFeaturePlayVideo(String url) {
            // unused
        }

        @Override
        public void mraidNativeFeatureOpenBrowser(String url) {
            // Set before finish() below so that notifyForClosingAd skips the closed broadcast on
            // this path.
            mIsNotificationHandled = true;
            MRAIDNativeFeatureManager nativeFeatureManager = new
                    MRAIDNativeFeatureManager(AdcashInterstitialActivity.this, mSupportedNativeFeaturesList);
            MRAIDNativeFeatureProvider provider = new MRAIDNativeFeatureProvider(AdcashInterstitialActivity.this, nativeFeatureManager);
            provider.openBrowser(url, interstitialInstance);
            finish();
        }

        @Override
        public void mraidNativeFeatureStorePicture(String url) {
            // unused
        }

        @Override
        public void mraidNativeFeatureSendSms(String url) {
            // unused
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Cleared first so that if setupAd throws, onPause and onResume skip the stale
        // interstitial.
        mraidInterstitial = null;
        setIntent(intent);
        setupAd();
    }

    @Override
    protected void onPause() {
        if (mraidInterstitial != null) {
            mraidInterstitial.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mraidInterstitial != null) {
            mraidInterstitial.resume();
        }
    }

    @Override
    public void finish() {
        // Sent before super.finish; the flag limits it to one broadcast per activity instance.
        notifyForClosingAd(AdcashInterstitial.INTERSTITIAL_CLOSED);
        super.finish();
    }

    private void setupAd() {
        Intent receivedIntent = getIntent();
        String htmlData = receivedIntent.getStringExtra(AdcashInterstitial.INTERSTITIAL_HTML);
        String urlData = receivedIntent.getStringExtra(AdcashInterstitial.INTERSTITIAL_URL);
        // A missing extra yields 0, which the check below treats as absent.
        interstitialInstance = receivedIntent.getIntExtra(AdcashInterstitial.INTERSTITIAL_INSTANCE_ID, 0);
        // Only the HTML and a nonzero instance id are required, while urlData may be null; without
        // them, creating the activity fails with this exception.
        if (htmlData == null || interstitialInstance == 0) {
            throw new NullPointerException("Missing data");
        }

        String[] supportedNativeFeatures = { "inlineVideo" };

        mraidInterstitial = new MRAIDInterstitial(this, urlData, htmlData,
                supportedNativeFeatures,
                mraidInterstitialListener, mraidNativeListener);
    }

    private void notifyForClosingAd(String actionToSend) {
        if (!mIsNotificationHandled) {
            // The action is the closed constant with the instance id appended, so a receiver
            // registered for id 42 gets only the broadcast for instance 42.
            Intent localIntent = new Intent(actionToSend + interstitialInstance);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            mIsNotificationHandled = true;
        }
    }

}
