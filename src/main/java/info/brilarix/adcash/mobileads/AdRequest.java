/*
 * Builds the query string for ad impression and conversion requests and hands it to a registered
 * RequestUrlListener. Callers fill mURLParams through the chained setters, then call
 * prepareImpressionURL or prepareConversionURL. Each of these starts an AsyncTask whose background
 * step copies mURLParams, adds values derived from the device through getURLParameter, and fills
 * in platform defaults with checkPlatform. Back on the main thread, generateURLAndNotifyListener
 * encodes the map into a "?key=value&..." string and passes it to the listener. Impression
 * requests add the sensitive parameter pack only when GpsHelper reports a do-not-track value of 0.
 */
package info.brilarix.adcash.mobileads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class AdRequest
{
	/**
	 * Names and values of the parameters that are passed in the request URL
	 */
	public static final String SDK = "sdk";
	public static final String PLATFORM = "mpl";
	public static final String PLATFORM_VERSION = "mplv";
	public static final String CONVERSION_ID = "id";
	public static final String ZONE_ID = "r";
	/**
	 * Default platform value, written by checkPlatform when the caller set none.
	 */
	public static final String PLATFORM_NATIVE = "native";
	public static final String PLATFORM_UNITY = "unity";
	public static final String PLATFORM_COCOS2DX = "cocos2dx";
	public static final String PLATFORM_XAMARIN = "xamarin";
	public static final String PLATFORM_CORDOVA = "cordova";
	public static final String PLATFORM_ADOBE_AIR = "air";
	public static final String DEVICE_NAME = "dn";
	public static final String DO_NOT_TRACK = "dnt";
	public static final String DEVICE_ORIENTATION = "o";
	public static final String BN = "bn";
	public static final String CONNECTIVITY = "ct";
	public static final String MOBILE_NETWORK_CODE = "mnc";
	public static final String MOBILE_COUNTRY_CODE = "mcc";
	public static final String CARRIER_NAME = "cn";
	public static final String ISO = "iso";
	public static final String DEVICE_IDENTIFIER = "did";
	public static final String SCALE_FACTOR = "sc";
	public static final String UD_ID = "udid";
	public static final String TIME_ZONE = "tz";
		
	/**
	 * Url logic
	 */	
	interface RequestUrlListener
	{
		/**
		 * Receives only the query part, starting with "?", not a full URL; it is called on the
		 * main thread from the tasks' onPostExecute.
		 */
		public void onUrlGeneratedListener(String url);
	}
	
	/**
	 * When this is null at the moment a URL is ready, the URL is dropped and only an error is
	 * logged.
	 */
	private RequestUrlListener mUrlReadyListener;
	
	AdRequest setUrlListener(RequestUrlListener listener)
	{
		mUrlReadyListener = listener;
		return this;
	}
	
	/**
	 * Returns true while no listener has been registered, so a caller can tell whether a URL
	 * produced now would be delivered or only logged.
	 */
	boolean shouldSetListener()
	{
		return mUrlReadyListener == null;
	}
	
	/**
	 * Each call starts a new task, so calling it twice produces two URLs and two listener
	 * callbacks; AsyncTask requires execute to be called on the main thread.
	 */
	void prepareImpressionURL()
	{
		new GenerateImpressionUrl().execute();
	}
	
	void prepareConversionURL()
	{
		new GenerateConversionUrl().execute();
	}
	
	/**
	 * End: Url logic
	 */
	
	
	/**
	 * Start Configuration
	 */
	final String[] mGeneralPackOfParams = 
	{
		UD_ID, SDK, DEVICE_IDENTIFIER, DEVICE_NAME, DEVICE_ORIENTATION, 
		SCALE_FACTOR, BN, CONNECTIVITY
	};
	
	/**
	 * Added to impression requests only when do-not-track is 0; conversion requests never include
	 * these.
	 */
	final String[] mSensitivePackOfParams = 
	{
		TIME_ZONE, MOBILE_NETWORK_CODE, MOBILE_COUNTRY_CODE, CARRIER_NAME,
		ISO
	};
	
	/**
	 * The only derived parameters a conversion request adds on top of mURLParams.
	 */
	final String[] mConversionTrackingParams = 
	{
		UD_ID, SDK
	};
	
	/**
	 * End Configuration
	 */

	final Map<String, String> mURLParams;
	
	private final Context mContext;
	private final TelephonyManager mTelephony;
	private final AdcashBannerViewSizeProvider mAdcashBannerViewSizeProvider;
	
	/**
	 * Prepended to the advertising id in the udid parameter, so the value reads "ifa:<id>"; the
	 * device-identifier fallback gets no prefix.
	 */
	private static final String UDID_PREFIX = "ifa:";
	
	AdRequest(Context context)
	{
		mURLParams = new HashMap<String, String>();
		mContext = context;
		mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mAdcashBannerViewSizeProvider = new AdcashBannerViewSizeProvider();
	}
	
	AdRequest setZoneId(String id)
	{
		mURLParams.put(ZONE_ID, id);
		
		return this;
	}
	
	String getZoneId()
	{
		return mURLParams.get(ZONE_ID);
	}
	
	AdRequest setPlatform(String platform)
	{
		mURLParams.put(PLATFORM, platform);
		
		return this;
	}
	
	String getPlatform()
	{
		return mURLParams.get(PLATFORM);
	}
	
	AdRequest setPlatformVersion(String platformVersion)
	{
		mURLParams.put(PLATFORM_VERSION, platformVersion);
		
		return this;
	}
	
	String getPlatformVersion()
	{
		return mURLParams.get(PLATFORM_VERSION);
	}
	
	AdRequest setConversionId(String id)
	{
		mURLParams.put(CONVERSION_ID, id);
		
		return this;
	}
	
	String getConversionId()
	{
		return mURLParams.get(CONVERSION_ID);
	}
	
	/**
	 * Copies every entry into mURLParams and replaces any existing key, including reserved ones
	 * such as "r" or "mpl"; a null or empty map only logs and changes nothing.
	 */
	AdRequest setConversionParameters(HashMap<String, String> params)
	{
		if(params == null || params.isEmpty())
		{
			AdcashLog.logD(null, "No additional parameters to add from : " + params);
		}
		else
		{
			AdcashLog.logD(null, "Adding parameters : " + params);
			
			mURLParams.putAll(params);
		}
		
		return this;
	}
	
	String getDoNotTrack()
	{
		return mURLParams.get(DO_NOT_TRACK);
	}

	private class GenerateImpressionUrl extends AsyncTask<Object, Void, Map<String, String>>
	{
		@Override
		protected Map<String, String> doInBackground(Object... params)
		{
			HashMap<String, String> paramsToRet = new HashMap<String, String>();
			
			// Works on a copy, so the values derived below are not stored back in mURLParams and
			// are computed afresh on every request.
			paramsToRet.putAll(mURLParams);
			
			//add general parameters
			for (String param : mGeneralPackOfParams)
			{
				// getURLParameter returns a value already set in mURLParams before deriving one,
				// so a caller-supplied entry for, say, "sdk" wins over the device value.
				paramsToRet.put(param, getURLParameter(param));
			}
			
			//set doNotTrack param
            int doNotTrack = GpsHelper.getDnt(mContext);
            // The flag itself is always sent, even when the sensitive parameters below are left
            // out.
            paramsToRet.put(DO_NOT_TRACK, Integer.toString(doNotTrack));
            
            //if user has no doNotTrack
            if(doNotTrack == 0)// add the rest of the parameters
            {
            	for (String param : mSensitivePackOfParams)
    			{
    				paramsToRet.put(param, getURLParameter(param));
    			}
            }
			
			checkPlatform(paramsToRet);
			
			return paramsToRet;
		}
		
		@Override
		protected void onPostExecute(Map<String, String> result)
		{
			generateURLAndNotifyListener(result);
		}

	}
	
	private class GenerateConversionUrl extends AsyncTask<Object, Void, Map<String, String>>
	{

		@Override
		protected Map<String, String> doInBackground(Object... params)
		{
			HashMap<String, String> paramsToRet = new HashMap<String, String>();
			
			paramsToRet.putAll(mURLParams);
			
			//add conversion tracking parameters
			for (String param : mConversionTrackingParams)
			{
				paramsToRet.put(param, getURLParameter(param));
			}
			
			checkPlatform(paramsToRet);
			
			return paramsToRet;
		}

		
		@Override
		protected void onPostExecute(Map<String, String> result)
		{
			generateURLAndNotifyListener(result);
		}
		
	}
	
	
	/**
	 * Acts only when the caller set no platform: it writes "native" plus the SDK version as the
	 * platform version, which overwrites any platform version set without a platform. The map is
	 * changed in place and also returned.
	 */
	private HashMap<String, String> checkPlatform(HashMap<String, String> params)
	{
		if(!params.containsKey(PLATFORM))
		{
			params.put(PLATFORM, PLATFORM_NATIVE);
			params.put(PLATFORM_VERSION, AdcashInfo.SDK_VERSION);
		}
		
		return params;
	}
	
	private void generateURLAndNotifyListener(Map<String, String> params)
	{
		// An empty map yields no URL and no listener call; the tasks always pass at least the
		// platform entries that checkPlatform guarantees.
		if(params == null || params.size() <= 0)
		{
			return;
		}
		
		StringBuilder url = new StringBuilder();
		
		int count = 0;
		
		// Keys come out in HashMap iteration order, so parameter order in the URL is not fixed;
		// only the first key gets "?". For example {r=5, sdk=1 2} can give "?r=5&sdk=1+2" or
		// "?sdk=1+2&r=5".
		for(String key : params.keySet())
		{
			if(count == 0)
			{
				url.append("?");
			}
			else
			{
				url.append("&");
			}

			url.append(key);
			url.append("=");
			// URLEncoder.encode without a charset uses the platform default encoding; keys are
			// appended without encoding.
			url.append(URLEncoder.encode(params.get(key)));

			count++;
		}
		
		if(mUrlReadyListener != null)
		{
			mUrlReadyListener.onUrlGeneratedListener(url.toString());
		}
		else
		{
			AdcashLog.logE(null, "No listener to notify that the URL is ready.");
		}
	}
	
	/**
	 * Returns the caller-set value when mURLParams has the key. Otherwise it derives one from the
	 * device in two steps: the name is mapped to a type code, then the code picks the source.
	 * Names matched by neither switch, such as "r", give null.
	 */
	String getURLParameter(String param)
	{
		String result = null;
		
		if(mURLParams.containsKey(param))
		{
			result = mURLParams.get(param);
		}
		else
		{
			String udid;
			int type = -1;
			
			switch(param)
			{
				case UD_ID:
					type = 2;
					break;
				case SDK:
					type = 0;
					break;
				case DEVICE_IDENTIFIER:
					type = 3;
					break;
				case DEVICE_NAME:
					type = 6;
					break;
				case DEVICE_ORIENTATION:
					type = 4;
					break;
				case SCALE_FACTOR:
					type = 5;
					break;
				case BN:
					type = 1;
					break;
				case TIME_ZONE:
					type = 7;
					break;
				case MOBILE_NETWORK_CODE:
					type = 9;
					break;
				case MOBILE_COUNTRY_CODE:
					type = 10;
					break;
				case CARRIER_NAME:
					type = 11;
					break;
				case ISO:
					type = 12;
					break;
				case PLATFORM_VERSION:
					type = 13;
					break;
				case CONNECTIVITY:
					type = 8;
					break;
			}
			
			switch (type)
			{
				case 0:
					result = AdcashInfo.SDK_VERSION;
					break;
				case 1:
					result = mContext.getPackageName();
					break;
				case 2:
					udid = GpsHelper.getAdvertisingId(mContext);
					if (udid != null)
					{
						result = UDID_PREFIX + udid;
					}
					else // no advertising id, fall back to the device identifier
					{
						result = mAdcashBannerViewSizeProvider.getDeviceIdentifier(mContext);
					}
					break;
				case 3:
					result = mAdcashBannerViewSizeProvider.getDeviceIdentifier(mContext);
					break;
				case 4:
					result = mAdcashBannerViewSizeProvider.getDeviceOrientation(mContext);
					break;
				case 5:
					result = String.valueOf(mAdcashBannerViewSizeProvider.getDensity(mContext));
					break;
				case 6:
					// Joins manufacturer, model and OS release with commas, e.g.
					// "Maker,Model,4.4"; URL encoding later turns the commas into %2C.
					result = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
					break;
				case 7:
				{
					TimeZone tz = TimeZone.getDefault();
					SimpleDateFormat outFormat = new SimpleDateFormat("Z", Locale.US);
					outFormat.setTimeZone(tz);
					result = outFormat.format(new Date()); // i.e.: +0200 or -0930
					break;
				}
				case 8: //connectivity
				{
					// "3" is the default. The value changes to "2" only when network-state
					// permission is granted and the active network is Wi-Fi. With no active
					// network, getActiveNetworkInfo returns null, the call on it throws, and the
					// catch keeps "3".
					String netType = "3";
					result = netType;
					try
					{
						if(mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
						{
				            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
				            NetworkInfo ni = cm.getActiveNetworkInfo();  
				            if (ni.getType() == ConnectivityManager.TYPE_WIFI) //WIFI
				            {
				            	result = "2";
				            }
						}
					}
					catch(NullPointerException nPE) 
					{	
						result = netType;
					}
					
					break;
				}
				case 9: //mnc == mobile network code
				{
					String networkOperator = getNetworkOperator();
					
					// An empty operator string, including the no-phone case from
					// getNetworkOperator, becomes "na".
					if (networkOperator.equals(""))
					{
						networkOperator = "na"; 
					} else
					{
						// The operator string is the 3-digit country code followed by the network
						// code, so "12345" gives mnc "45" here and mcc "123" below.
						networkOperator = networkOperator.substring(3);
					}
					
					result = networkOperator;
					break;
				}
				case 10: //mcc == mobile country code
				{
					String networkOperator = getNetworkOperator();
					
					if (networkOperator.equals(""))
					{
						networkOperator = "na"; 
					} else
					{
						networkOperator = networkOperator.substring(0, 3);
					}
					
					result = networkOperator;
					break;
				}
				case 11: //mobile network operator
				{
					result = mTelephony.getNetworkOperatorName();
					break;
				}
				case 12: //iso
				{
					result = mTelephony.getNetworkCountryIso();
					break;
				}
				case 13: //platform version
				{
					result = Build.VERSION.RELEASE;
					break;
				}
			}
			
		}

		return result;
	}
	
	/**
	 * Helper method to get MCC/MNC
	 */
	private String getNetworkOperator()
	{
		String ret = "";
		
		try
		{
			ret = mTelephony.getNetworkOperator();
		
			// On CDMA phones with a ready SIM, the SIM operator replaces the network operator.
			if (mTelephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && mTelephony.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				ret = mTelephony.getSimOperator();
			}
		}
		catch(NullPointerException nPE)
		{
			// A NullPointerException, such as one from a missing telephony service, gives "",
			// which the mcc and mnc cases turn into "na".
			ret = ""; //no phone
		}
		
		return ret;
	}
}
