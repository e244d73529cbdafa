/*
 * Shows an MRAID banner inside this FrameLayout-based view and reloads it on a timer. After a load
 * request succeeds, onRequestReadyActions builds the MRAIDView through openAd and starts
 * mAutoRefreshTimer with a rate taken from the server. A failed request restarts the timer at the
 * default rate instead. Each time the timer finishes, loadAd runs again. setVisibility and
 * setAutoRefreshEnabled pause, resume or restart the timer, but only after the app has started a
 * load. resume() registers a local broadcast receiver that turns the MRAID browser's closed and
 * left-app messages for mCurrentHashCode into listener callbacks.
 */
package info.brilarix.adcash.mobileads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.nexage.sourcekit.mraid.MRAIDViewListener;
import org.nexage.sourcekit.mraid.internal.MRAIDNativeFeatureManager;
import org.nexage.sourcekit.mraid.nativefeature.MRAIDNativeFeatureProvider;

public class AdcashBannerView extends AdcashView {
	/**
	 * Sentinel that the publisher can pass as the refresh rate; onRequestReadyActions compares it
	 * with the timer's publisher-set rate to decide whether a server rate of zero, or one that
	 * can't be parsed, stops auto refresh.
	 */
	public static final int AUTO_REFRESH_RATE_FROM_SERVER = -1;
	public static final int DEFAULT_REFRESH_RATE = 60;
	public static final int MINIMUM_REFRESH_RATE = 30;
	/**
	 * These are static, so every banner shares them, and init() puts both back to the constants
	 * whenever any banner is constructed.
	 */
	static int MINIMUM_REFRESH_RATE_TO_USE = MINIMUM_REFRESH_RATE;
	static int DEFAULT_REFRESH_RATE_TO_USE = DEFAULT_REFRESH_RATE;

	AdcashBannerViewSizeProvider mAdcashBannerViewSizeProvider = new AdcashBannerViewSizeProvider();
	AutoRefreshTimer mAutoRefreshTimer;
	AutoRefreshTimer.TimerListener mTimeOutListener;
	MRAIDView mraidView;
	/**
	 * Filled once by the static block with "inlineVideo" and handed to MRAIDNativeFeatureManager
	 * when a click opens the browser.
	 */
	private static final ArrayList<String> mSupportedNativeFeaturesList = new ArrayList<String>();
	/**
	 * Only the load callback acts: it reports onAdLoaded once the MRAID content has loaded. Resize
	 * requests are declined by returning false, and expand and close are ignored.
	 */
	private MRAIDViewListener mraidViewListener = new MRAIDViewListener() {
		public void mraidViewLoaded(MRAIDView view) {
			if (mAdListener != null)
				mAdListener.onAdLoaded();
		}

		public void mraidViewExpand(MRAIDView view) {
		}

		public boolean mraidViewResize(MRAIDView view, int width, int height, int offsetX, int offsetY) {
			return false;
		}

		public void mraidViewClose(MRAIDView view) {
		}

	};
	MRAIDNativeFeatureListener mraidNativeFeatureListener = new MRAIDNativeFeatureListener() {

		public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
		}

		public void mraidNativeFeatureCallTel(String url) {
		}

		// onAdOpened fires before the browser opens. The mCurrentHashCode passed here is the same
		// suffix that resume() appends to the two actions mMessageReceiver is registered for.
		public void mraidNativeFeatureOpenBrowser(String url) {
			if (mAdListener != null)
				mAdListener.onAdOpened();
			MRAIDNativeFeatureManager nativeFeatureManager = new MRAIDNativeFeatureManager(mContext,
					mSupportedNativeFeaturesList);
			MRAIDNativeFeatureProvider provider = new MRAIDNativeFeatureProvider(mContext, nativeFeatureManager);
			provider.openBrowser(url, mCurrentHashCode);
		}

		public void mraidNativeFeatureStorePicture(String url) {
		}

		public void mraidNativeFeaturePlayVideo(String url) {
		}

		public void mraidNativeFeatureSendSms(String url) {
		}
	};
	/**
	 * Handler for receiving the closed and left-app messages from the MRAID browser.
	 */
	BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		// Compares the action with the closed and left-app names suffixed by mCurrentHashCode.
		// After any message, matching or not, the receiver unregisters itself, so further
		// callbacks need another resume() call.
		public void onReceive(Context context, Intent intent) {
			AdcashLog.logD(null, "--- ON RECEIVE ---");
			String intentAction = intent.getAction();
			AdcashLog.logD(null, "The received intent has hashcode: " + intentAction);

			if (intentAction.equals("org.nexage.sourcekit.mraid.MRAIDBrowser.closed" + mCurrentHashCode)) {
				if (mAdListener != null) {
					AdcashLog.logD(null, "The received intent called for CLOSE");
					mAdListener.onAdClosed();
				}
			} else if (intentAction.equals("org.nexage.sourcekit.mraid.MRAIDBrowser.leftapp" + mCurrentHashCode)) {
				if (mAdListener != null) {
					AdcashLog.logD(null, "The received intent called for LEFT APP");
					mAdListener.onAdLeftApplication();
				}
			}
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
		}
	};

	static {
		mSupportedNativeFeaturesList.add("inlineVideo");
	}

	public AdcashBannerView(Context context) {
		super(context);
		init();
	}

	public AdcashBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads zone_id from the XML attributes; the finally block recycles the TypedArray even if
		// reading fails.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdcashView, 0, 0);
		try {
			mZoneId = a.getString(R.styleable.AdcashView_zone_id);
		} finally {
			a.recycle();
		}
		init();
	}

	public AdcashBannerView(String zone_id, Context ctx) {
		super(zone_id, ctx);
		mZoneId = zone_id;
		init();
	}

	/**
	 * Every constructor calls this. It seeds the timer's visibility flag from the view's current
	 * visibility, so a banner created hidden starts with the timer marked invisible.
	 */
	private void init() {
		MINIMUM_REFRESH_RATE_TO_USE = MINIMUM_REFRESH_RATE;
		DEFAULT_REFRESH_RATE_TO_USE = DEFAULT_REFRESH_RATE;
		mAutoRefreshTimer = new AutoRefreshTimer();
		mTimeOutListener = new AutoRefreshTimer.TimerListener() {
			public void onTimerFinished() {
				AdcashLog.logD(null, "Timer finished. Will reload...");
				// Each timer expiry triggers a fresh load, so refreshing keeps going only while
				// later loads start the timer again.
				loadAd();
			}
		};
		mAutoRefreshTimer.setListener(mTimeOutListener);
		mAutoRefreshTimer.setViewVisibilityState(getVisibility() == View.VISIBLE);
	}

	/**
	 * Pauses the banner ad.
	 */
	public void pause() {
		AdcashLog.logD(null, "The banner is pausing...");
		mAutoRefreshTimer.pause();
		// Clearing isLoading lets the next openAd build a new MRAIDView, because openAd skips that
		// work while the flag is true.
		isLoading = false;
	}

	/**
	 * Resumes the banner ad.
	 */
	public void resume() {
		AdcashLog.logD(null, "The banner is resuming...");
		mAutoRefreshTimer.resume();
		isLoading = false;

		// Registering the broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.nexage.sourcekit.mraid.MRAIDBrowser.closed" + mCurrentHashCode);
		filter.addAction("org.nexage.sourcekit.mraid.MRAIDBrowser.leftapp" + mCurrentHashCode);
		// The receiver is registered here, not in a constructor, so the closed and left-app
		// callbacks only arrive after resume() has been called.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Destroys the banner ad.
	 */
	public void destroy() {
		AdcashLog.logD(null, "The banner is being destroyed...");
		// This stops the timer instead of pausing it, and also removes the receiver that resume()
		// registered.
		mAutoRefreshTimer.stop();
		isLoading = false;

		// Unregistering the receiver
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Sets if the auto refresh is enabled.
	 * 
	 * @param enabled
	 *            be <i>true</i> if the auto refresh should be enabled.
	 */
	public void setAutoRefreshEnabled(boolean enabled) {
		// This has to be read before the setter runs, because afterwards the stored flag would
		// always equal enabled.
		boolean isStateReallyChanged = mAutoRefreshTimer.getAutoRefreshEnabled() != enabled;
		mAutoRefreshTimer.setAutoRefreshEnabled(enabled);
		String logText = "Set auto refresh enabled: " + enabled;
		AdcashLog.logD(null, logText);

		// With no load started, or with the view hidden, only the flag is stored. Otherwise,
		// enabling with time left resumes the timer, and enabling with no time left loads at once.
		// Disabling pauses whenever the state actually changed. For example, enabled=true with the
		// flag previously false and hasTimeLeft=false takes the "will start" branch and calls
		// loadAd().
		if (!mLoadHasBeenStarted) {
			logText = "Will not go to pause/resume or start actions because there is no intention "
					+ "to load the banner from the application yet.";
			AdcashLog.logD(null, logText);
		} else if (getVisibility() != View.VISIBLE) {
			logText = "Will not go to pause/resume actions because the banner is not visible.";
			AdcashLog.logD(null, logText);
		} else {
			boolean hasTimeLeft = mAutoRefreshTimer.hasTimeLeftToResume();
			logText = "Will take 'on enable/disable' actions...";
			AdcashLog.logD(null, logText);
			logText = "- for PAUSE: "
					+ (!enabled && hasTimeLeft && isStateReallyChanged)
					+ " : (disabled) " + !enabled
					+ " - (has time left) " + hasTimeLeft
					+ " - (changed state) " + isStateReallyChanged;
			AdcashLog.logD(null, logText);
			logText = "- for RESUME: " + (enabled && isStateReallyChanged) + " : (enabled) " + enabled
					+ " - (changed state) " + isStateReallyChanged;
			AdcashLog.logD(null, logText);
			if (enabled && isStateReallyChanged && hasTimeLeft) {
				logText = "...will resume.";
				AdcashLog.logD(null, logText);
				mAutoRefreshTimer.resume();
			} else if (enabled && isStateReallyChanged) {
				logText = "...will start.";
				AdcashLog.logD(null, logText);
				this.loadAd();
			} else if (isStateReallyChanged) {
				logText = "...will pause.";
				AdcashLog.logD(null, logText);
				mAutoRefreshTimer.pause();
			} else {
				logText = "...no actions.";
				AdcashLog.logD(null, logText);
			}
		}
	}

	/**
	 * Retrieves the state of the auto refresh.
	 * 
	 * @return <i>true</i> if enabled.
	 */
	public boolean isAutoRefreshEnabled() {
		return mAutoRefreshTimer.getAutoRefreshEnabled();
	}

	public void setAutoRefreshRate(int refreshSecondsRate) {
		// Passes the value straight to the timer. AUTO_REFRESH_RATE_FROM_SERVER (-1) is stored as
		// the publisher's choice and checked later in onRequestReadyActions.
		mAutoRefreshTimer.setAutoRefreshRate(refreshSecondsRate);
	}

	public int getAutoRefreshRate() {
		// The timer holds seconds, as callers use them.
		return mAutoRefreshTimer.getAutoRefreshRate();
	}

	@Override
	void onLoadActions() {
		super.onLoadActions();
		// Resetting on each load means time left over from the previous cycle is never resumed.
		mAutoRefreshTimer.reset();
	}

	@Override
	void onRequestReadyActions() {
		// Traces: "45" gives 45, server enabled, kept. "20" gives server enabled but is below 30,
		// so it becomes 60. "0" gives server disabled and 60. "abc" throws, leaving 0, disabled
		// and 60. When server refresh is disabled and the publisher chose -1, the timer does not
		// start.
		int refreshRate = 0;
		boolean refreshFromServerEnabled = false;
		try {
			refreshRate = Integer.parseInt(mRefreshRateData);
			// refreshRate == 0 means that auto refresh feature should be
			// disabled
			refreshFromServerEnabled = refreshRate > 0;
		} catch (NumberFormatException ex) {
			AdcashLog.logE(null, "Cannot parse refresh rate from server : " + mRefreshRateData
					+ ". Reason : " + ex.getLocalizedMessage());
		}
		if (refreshRate < MINIMUM_REFRESH_RATE)
			refreshRate = DEFAULT_REFRESH_RATE_TO_USE;
		// The ad view is built before the timer starts, whether or not refreshing goes on.
		openAd();
		if (mAutoRefreshTimer.getAutoRefreshRateSetFromPub() == AUTO_REFRESH_RATE_FROM_SERVER
				&& !refreshFromServerEnabled) {
			AdcashLog
					.logE(
							null,
							"Auto refreshing will not start. AUTO REFRESH RATE FROM SERVER has been selected and the server has returned "
									+
									"that the auto refreshing is disabled.");
		} else {
			mAutoRefreshTimer.start(refreshRate);
		}
	}

	@Override
	void onRequestFailedActions() {
		// A failed request still schedules another attempt after DEFAULT_REFRESH_RATE_TO_USE
		// seconds.
		mAutoRefreshTimer.forceStartFor(DEFAULT_REFRESH_RATE_TO_USE);
	}

	/**
	 * Sets the visibility of the banner ad. The <i>visibility</i> used for the view is the Android
	 * one.
	 * 
	 * @see android.view.View#setVisibility(int)
	 * 
	 * @param visibility
	 */
	@Override
	public void setVisibility(int visibility) {
		String logText;
		// This is computed before super.setVisibility, since afterwards getVisibility() would
		// always equal visibility.
		boolean isVisibilityReallyChanged = getVisibility() != visibility;
		super.setVisibility(visibility);
		String visibilityStr;
		switch (visibility) {
			case View.VISIBLE:
				visibilityStr = "VISIBLE";
				break;
			case View.INVISIBLE:
				visibilityStr = "INVISIBLE";
				break;
			case View.GONE:
				visibilityStr = "GONE";
				break;
			default:
				visibilityStr = "UNKNOWN";
		}
		logText = "Setting visibility to: " + visibilityStr;
		AdcashLog.logD(null, logText);

		// Set the visibility state in the timer first.
		mAutoRefreshTimer.setViewVisibilityState(visibility == View.VISIBLE);

		// The same decision as in setAutoRefreshEnabled, but gated on auto refresh being enabled
		// instead of on visibility. Becoming visible with time left resumes the timer, becoming
		// visible with none left reloads, and becoming hidden pauses. Setting the same visibility
		// again does nothing.
		if (!mLoadHasBeenStarted) {
			logText = "Will not go to pause/resume or start actions because there is no intention "
					+ "to load the banner from the application yet.";
			AdcashLog.logD(null, logText);
		} else if (!mAutoRefreshTimer.getAutoRefreshEnabled()) {
			logText = "Will not go to pause/resume actions because the auto refresh option is disabled.";
			AdcashLog.logD(null, logText);
		} else {
			boolean hasTimeLeft = mAutoRefreshTimer.hasTimeLeftToResume();
			logText = "Will take 'on visibility changed' actions...";
			AdcashLog.logD(null, logText);
			logText = "- for PAUSE: "
					+ (visibility != View.VISIBLE && hasTimeLeft && isVisibilityReallyChanged)
					+ " : (not visible) " + (visibility != View.VISIBLE)
					+ " - (has time left) " + hasTimeLeft
					+ " - (changed visibility) " + isVisibilityReallyChanged;
			AdcashLog.logD(null, logText);
			logText = "- for RESUME: " + (visibility == View.VISIBLE && isVisibilityReallyChanged)
					+ " : (visible) "
					+ (visibility == View.VISIBLE)
					+ " - (changed visibility) " + isVisibilityReallyChanged;
			AdcashLog.logD(null, logText);

			if (visibility == View.VISIBLE && isVisibilityReallyChanged && hasTimeLeft) {
				logText = "...will resume.";
				AdcashLog.logD(null, logText);
				mAutoRefreshTimer.resume();
			} else if (visibility == View.VISIBLE && isVisibilityReallyChanged) {
				logText = "...will start.";
				AdcashLog.logD(null, logText);
				this.loadAd();
			} else if (isVisibilityReallyChanged) {
				logText = "...will pause.";
				AdcashLog.logD(null, logText);
				mAutoRefreshTimer.pause();
			} else {
				logText = "...no actions.";
				AdcashLog.logD(null, logText);
			}
		}
	}

	@Override
	void loadAd(AdRequest request) {
		super.loadAd(request);
		// This runs after super.loadAd, so the timer records mLoadHasBeenStarted as updated by
		// this load.
		mAutoRefreshTimer.recordIntentionToLoad(mLoadHasBeenStarted);
	}

	@Override
	void openAd() {
		// Skipped while isLoading is true. removeAllViews keeps at most one MRAIDView child, which
		// is sized full width and given the height from AdcashBannerViewSizeProvider.
		if (!isLoading) {

			removeAllViews();
			String[] supportedNativeFeatures = { "inlineVideo" };
			mraidView = new MRAIDView(mContext, mUrlData, mHtmlData,
					supportedNativeFeatures, mraidViewListener, mraidNativeFeatureListener, false);
			FrameLayout.LayoutParams lp = mAdcashBannerViewSizeProvider.getBannerSize(mContext);
			addView(mraidView, lp);
		}
	}


}
