package info.brilarix.adcash.mobileads;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;

/**
 * Full-screen ad shown in AdcashInterstitialActivity; loading and showing are separate steps.
 */
public class AdcashInterstitial extends AdcashView {
	static final String INTERSTITIAL_CLOSED = "info.brilarix.adcash.mobileads.InterstitialActivity.closed";
	static final String INTERSTITIAL_HTML = "info.brilarix.adcash.mobileads.InterstitialActivity.html";
	/**
	 * Extra keys shared with AdcashInterstitialActivity; a changed name stops the activity from
	 * finding its HTML, URL or instance id.
	 */
	static final String INTERSTITIAL_INSTANCE_ID = "info.brilarix.adcash.mobileads.InterstitialActivity.instanceid";
	static final String INTERSTITIAL_URL = "info.brilarix.adcash.mobileads.InterstitialActivity.url";

	public AdcashInterstitial(Context ctx) {
		super(ctx);
	}

	public AdcashInterstitial(String zone_id, Context ctx) {
		super(zone_id, ctx);
		mZoneId = zone_id;
	}

	public AdcashInterstitial(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdcashView, 0, 0);
		try {
			mZoneId = a.getString(R.styleable.AdcashView_zone_id);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Pauses the interstitial ad.
	 */
	@Override
	public void pause() {
		AdcashLog.logD(null, "The interstitial is pausing...");
		isLoading = false;
	}

	/**
	 * Resumes the interstitial ad.
	 */
	@Override
	public void resume() {
		AdcashLog.logD(null, "The interstitial is resuming...");
		isLoading = false;

		// Registering the receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTERSTITIAL_CLOSED + mCurrentHashCode);
		// The close action comes from the interstitial activity, while left-app still uses the
		// MRAID browser name, both suffixed with mCurrentHashCode.
		filter.addAction("org.nexage.sourcekit.mraid.MRAIDBrowser.leftapp" + mCurrentHashCode);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, filter);
	}

	/**
	 * Destroys the interstitial ad.
	 */
	@Override
	public void destroy() {
		AdcashLog.logD(null, "The interstitial is being destroyed...");
		isLoading = false;

		// Unregistering the receiver
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
	}

	/**
	 * Handler for receiving messages from the InterstitialActivity and the MRAID browser in the same application.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		// Like the banner receiver, it unregisters after one broadcast; resume() must run again to
		// hear the next close or left-app event.
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			AdcashLog.logD(null, "The received intent has hashcode: " + intentAction);

			if (intentAction.equals(INTERSTITIAL_CLOSED + mCurrentHashCode)) {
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

			// Unregistering the receiver
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
		}
	};

	@Override
	protected void onRequestReadyActions() {
		// A loaded interstitial is only reported; it appears when showAd() is called.
		if (mAdListener != null)
			mAdListener.onAdLoaded();
	}

	@Override
	protected void openAd() {
		// Until an ad has loaded, or while a load is still running, showAd() does nothing and no
		// listener callback fires.
		if (isReady()) {
			Intent interstitialIntent = new Intent(mContext, AdcashInterstitialActivity.class);
			interstitialIntent.putExtra(INTERSTITIAL_HTML, mHtmlData);
			interstitialIntent.putExtra(INTERSTITIAL_INSTANCE_ID, mCurrentHashCode);
			interstitialIntent.putExtra(INTERSTITIAL_URL, mUrlData);
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity; SINGLE_TOP
			// reuses an activity already at the top.
			interstitialIntent
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// onAdOpened() fires before startActivity, so it is reported even if the activity is
			// missing.
			if (mAdListener != null)
				mAdListener.onAdOpened();
			try {
				mContext.startActivity(interstitialIntent);
			} catch (ActivityNotFoundException e) {
				AdcashLog.logE("AdcashInterstitial", "AdcashInterstitialActivity.class not found. "
						+ "Did you declare AdcashInterstitialActivity in your manifest?");
			}
		}
	}

	/**
	 * Shows the interstitial ad. However, at first you should load an ad by the loadAd() method
	 * call, then you should check if the ad is ready by registering listener and implementing
	 * onAdLoaded(), then you should call showAd() to show the ad.
	 */
	public void showAd() {
		openAd();
	}

}
