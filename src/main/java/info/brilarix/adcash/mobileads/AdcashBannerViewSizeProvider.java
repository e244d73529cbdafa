/*
 * Works out the banner's pixel height and device descriptors from the screen size class and
 * density. A large-or-bigger screen is treated as a tablet at 90 dp, and anything smaller as a
 * phone at 50 dp.
 */
package info.brilarix.adcash.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

class AdcashBannerViewSizeProvider {

	enum bannerHeight {
		phone(50), tablet(90);

		public int height;

		bannerHeight(int height) {
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

	}

	public FrameLayout.LayoutParams getBannerSize(Context ctx) {

		float dpi = getDensity(ctx);
		int height = bannerHeight.phone.getHeight();
		bannerHeight device = deviceType(ctx);
		if (device != null)
			height = device.getHeight();

		// Converts dp to pixels; for example, a tablet at density 2.0 gets 90 × 2.0 = 180 px.
		height = (int) (dpi * height);

		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
	}
	
	protected bannerHeight deviceType(Context ctx){
				
		// Masks out the screen size class and compares it with the large class, so large and
		// xlarge screens both count as tablets.
		boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		if(large){
			return bannerHeight.tablet;				
		}
		else{
			return bannerHeight.phone;	
		}
		
	}
	
	public float getDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
		
	}

	/**
	 * The context must be an Activity, or the cast throws. A square screen returns "l".
	 */
	String getDeviceOrientation(Context ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (metrics.heightPixels > metrics.widthPixels) {
			return "p";
		}
		else {
			return "l";
		}

	}

	String getDeviceIdentifier(Context ctx) {

		float dpi = getDensity(ctx);

		String deviceVal = "p";
		
		bannerHeight device = deviceType(ctx);
		if (device != null) {
			switch (device) {
				case phone:
					deviceVal = "p";
					break;
				case tablet:
					deviceVal = "t";
					break;
			}
		}
		
		// Adds "hd" at density 2.0 or above; for example, a phone at density 1.5 gives "psd" and a
		// tablet at 2.0 gives "thd".
		if (dpi >= 2.0) {
			deviceVal = deviceVal + "hd";
		}
		else {
			deviceVal = deviceVal + "sd";
		}
	
		return deviceVal;
	}

}
