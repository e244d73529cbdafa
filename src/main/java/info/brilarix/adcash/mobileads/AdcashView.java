package info.brilarix.adcash.mobileads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Base for Adcash ad views. loadAd validates the request, the URL listener sends it, and on
 * success the status listener stores the data and calls the subclass's openAd.
 */
public abstract class AdcashView extends FrameLayout {

    public interface AdListener {

        /**
         * This event is called when an ad is successfully received.
         */
        void onAdLoaded();

        /**
         * This event is called if an ad request fails.
         *
         * @param errorCode The cause of failure as int number.
         */
        void onAdFailedToLoad(int errorCode);

        /**
         * This event is called only on click (not on touch).
         */
        void onAdLeftApplication();

        /**
         * This event is called when a fullscreen rich media is being opened.
         */
        void onAdOpened();

        /**
         * This event is called when a fullscreen rich media is being closed.
         */
        void onAdClosed();
    }

    /**
     * Not final and static, so a change applies to every view's later requests.
     */
    static String ADCASH_BASEURL = "https://mob.adcash.com";

    Context mContext;

    // The listener for the publisher, called mostly from within the predefined methods
    AdListener mAdListener;

    // The zone Id
    String mZoneId;

    // The last request used to load an ad
    AdRequest mLastAdRequest;

    // the html data from successful call
    String mHtmlData;

    // the url data from successful call
    String mUrlData;

    // the refresh rate data from successful call
    String mRefreshRateData;

    // hash code identifying this view instance
    int mCurrentHashCode = hashCode();

    // whether the load of the view was initialized through loadAd call
    boolean mLoadHasBeenStarted = false;

    // whether a request is in progress or not
    boolean isLoading = false;

    public AdcashView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AdcashView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    public AdcashView(String zoneId, Context context) {
        super(context);
        mZoneId = zoneId;
        mContext = context;
        init();
    }

    /**
     * Common setup for all constructors; enables WebView debugging where supported
     * when the host application is debuggable.
     */
    private void init() {
        mLoadHasBeenStarted = false;
        // This WebView setting is process-wide and affects every WebView in the host app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isHostAppDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private boolean isHostAppDebuggable() {
        ApplicationInfo appInfo = getContext().getApplicationInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isReady() {
        // A failed request leaves earlier data in place, so this stays true after a later failure
        // if any earlier load succeeded.
        return mLoadHasBeenStarted && !isLoading && mHtmlData != null;
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

    public String getZoneId() {
        return mZoneId;
    }

    /**
     * Actions that occur after an ad request returns successfully.
     */
    void onRequestReadyActions() {
        openAd();
    }

    /**
     * Actions after an ad request failed.
     */
    void onRequestFailedActions() {

    }

    /**
     * Starts loading an ad based on the specified AdRequest object.
     *
     * @param adRequest The AdRequest object initialized with the desired params.
     */
    void loadAd(AdRequest adRequest) {
        // Set even when the request is rejected below, whether the view is invisible, the request
        // is null, or a load is already running.
        mLoadHasBeenStarted = true;

        // Calls made while a request is in flight are ignored silently. Only the status listener
        // clears isLoading.
        if (!isLoading) {
            if (getVisibility() != View.VISIBLE) {
                AdcashLog.logE(null, "Trying to load an ad on an invisible view.");

            } else if (adRequest == null) {
                AdcashLog.logE(null, "Trying to load with null AdRequest.");

            } else {
                // The zone id must be non-null, non-empty and parse as a long. "12345" and "-5"
                // pass. "12a" and a 20-digit value, which overflows, throw.
                if (adRequest.getZoneId() == null) {
                    throw new IllegalArgumentException("Invalid Zone ID : null.");
                }
                if (adRequest.getZoneId().isEmpty()) {
                    throw new IllegalArgumentException("Invalid Zone ID : empty.");
                }
                try {
                    Long.parseLong(adRequest.getZoneId());
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("Invalid Zone ID : not a number.");
                }

                // Only requests that ask for it get this view's URL listener. Other requests do
                // not reach mRequestStatusListener through this view.
                if (adRequest.shouldSetListener()) {
                    adRequest.setUrlListener(mUrlListener);
                }
                AdcashLog.logD(null, "Start loading ad...");

                // Set before preparing the URL, so a re-entrant loadAd is ignored until a status
                // callback arrives.
                isLoading = true;
                mLastAdRequest = adRequest;
                mLastAdRequest.prepareImpressionURL();

                onLoadActions();

            }
        }
    }

    /**
     * Returns the last AdRequest instance used to load a request.
     *
     * @return The AdRequest object.
     */
    AdRequest getLastAdRequest() {
        return mLastAdRequest;
    }

    /**
     * Loads an ad in the view.
     */
    public void loadAd() {
        mLoadHasBeenStarted = true;

        // The previous request is reused unless the zone changed. If mZoneId is null, the new
        // request fails validation with an IllegalArgumentException.
        if (mLastAdRequest == null || mLastAdRequest.getZoneId() == null || !mLastAdRequest.getZoneId().equals(mZoneId)) {
            mLastAdRequest = new AdRequest(mContext).setZoneId(mZoneId);
        }

        loadAd(mLastAdRequest);
    }

    /**
     * Actions that need to be done when loading an ad.
     */
    void onLoadActions() {
        AdcashLog.logD(null, "...on load actions");
    }

    /**
     * Sets the listener used for callbacks when doing some specific actions.
     *
     * @param listener The AdListener that will be fired when the ad requires some specific actions.
     */
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * The method that pauses the view's activity.
     */
    public abstract void pause();

    /**
     * The method that resumes the view's activity.
     */
    public abstract void resume();

    /**
     * The method that destroys the view.
     */
    public abstract void destroy();

    /**
     * This method will be overridden each type of Adcash SDK view.
     */
    abstract void openAd();

    /**
     * The predefined listener for the AdRequest object.
     */
    AdRequest.RequestUrlListener mUrlListener = new AdRequest.RequestUrlListener() {
        @Override
        public void onUrlGeneratedListener(String url) {
            AdcashLog.logD(null, "URL generated, will make request");
            // The request object is not kept. Its outcome reaches this view only through
            // mRequestStatusListener.
            new AdcashAdRequest(mContext, ADCASH_BASEURL, url, mRequestStatusListener);
        }
    };

    /**
     * This is the reference to the anonymous listener that will be used
     * for getting the ad request parameters on a certain action.
     */
    private AdcashRequestStatusListener mRequestStatusListener = new AdcashRequestStatusListener() {
        @Override
        public void onRequestReadyListener(String url, String html, String refreshRate) {

            // Cleared first so that loadAd, called from openAd or a listener, is accepted.
            isLoading = false;
            AdcashLog.logD(null, "The request returned success");

            // Take the returned params for further usage
            mUrlData = url;
            // Stored before onRequestReadyActions so that openAd sees this response's values.
            mHtmlData = html;
            mRefreshRateData = refreshRate;

            AdcashLog.logD(null, "Returned url:  " + url);
            AdcashLog.logD(null, "Returned html: " + html);
            AdcashLog.logD(null, "Returned refresh rate: " + refreshRate);

            onRequestReadyActions();
        }

        @Override
        public void onRequestFailedListener(int errorCode) {
            // Earlier url/html/refresh data are not cleared on failure.
            isLoading = false;
            AdcashLog.logD(null, "The request failed");
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(errorCode);
            }
            onRequestFailedActions();
        }
    };

}
