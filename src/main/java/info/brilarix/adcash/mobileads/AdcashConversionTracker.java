/*
 * Sends a conversion report to CONVERSION_TRACK_URL. reportConversion builds an AdRequest holding
 * the conversion ID and parameters, checks the ID, attaches mUrlListener and asks the request to
 * prepare the conversion URL. When the listener receives the generated parameter string, it
 * appends it to the base URL and fetches it on a background AsyncTask. Failures are only logged.
 */
package info.brilarix.adcash.mobileads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AdcashConversionTracker {
	static String CONVERSION_TRACK_URL = "http://adcash.com/ad/register.php";
	Context mContext;
	AdRequest mLastRequest;

	public AdcashConversionTracker(Context ctx) {
		mContext = ctx;
	}

	public void reportConversion(String conversionId, HashMap<String, String> additionalParameters) {
		// Each call builds its own AdRequest, so its conversionId and parameters are the ones sent.
		this.mLastRequest = new AdRequest(mContext).setConversionId(conversionId).setConversionParameters(
				additionalParameters);

		this.reportConversion(mLastRequest);
	}

	AdRequest.RequestUrlListener mUrlListener = new AdRequest.RequestUrlListener() {
		public void onUrlGeneratedListener(String params) {
			AdcashLog.logD(null, "URL generated, will make request");
			new ReportConversion().execute(CONVERSION_TRACK_URL + params);

		}
	};

	void reportConversion(AdRequest request) {
		// A null request is logged and ignored, but a null or empty conversion ID throws
		// IllegalArgumentException to the caller.
		if (request == null) {
			AdcashLog.logE(null, "Trying to make a conversion with null AdRequest.");
			return;
		}
		
		
		if(request.getConversionId() == null)
			throw new IllegalArgumentException("Invalid Conversion ID : null.");
		if(request.getConversionId().isEmpty())
			throw new IllegalArgumentException("Invalid Conversion ID : empty.");

		// The listener is attached only when the request reports that it needs one.
		if (request.shouldSetListener()) {
			request.setUrlListener(mUrlListener);
		}

		request.prepareConversionURL();
	}

	class ReportConversion extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... urls) {

			HttpURLConnection urlConnection = null;
			try {

				disableConnectionReuseIfNecessary();

				AdcashLog.logD(null, "Result: " + urls[0]);

				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection) url.openConnection();

				AdcashLog.logD(null, "Install tracker: " + urlConnection.getResponseMessage());
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					AdcashLog.logD(null, "Conversion tracked");
				}
				else {
					AdcashLog.logE(null, "Conversion tracking failed: bad response");
				}
			}
			catch (IOException e) {
				AdcashLog.logE(null, "Install tracker: Conversion tracking failed, error: " + e.toString());
			}
			finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}

			}
			return null;
		}

	}

	private static void disableConnectionReuseIfNecessary() {
		// Disables HTTP keep-alive on versions before Froyo.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

}
