/*
 * Sends one ad request over HTTP and reports the outcome to an AdcashRequestStatusListener. The
 * constructor starts the work: without an active connected network it reports NO_NETWORK at once,
 * otherwise it launches a RequestAd task on the combined URL. The task follows permanent
 * redirects, reads the body on a 200 response and packs the result into a four-slot array.
 * onPostExecute then turns that array into either a ready or a failed callback on the main thread.
 */
package info.brilarix.adcash.mobileads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class AdcashAdRequest
{
	private final AdcashRequestStatusListener mStatusListener;

	AdcashAdRequest(Context context, String baseURL, String generatedURL, AdcashRequestStatusListener statusListener)
	{
		mStatusListener = statusListener;
		
		// The failure callback runs inside the constructor, before the caller has the new object
		// back.
		if (!networkAvailable(context))
		{
			mStatusListener.onRequestFailedListener(AdcashAdRequestFailedError.NO_NETWORK);
			
			AdcashLog.logD("AdcashInfo", "No network access! Not loading atm!");
		}
		else
		{
			AdcashLog.logD(null, "Generated URL : " + baseURL + generatedURL);
			// generatedURL is appended as is, so it must begin with its own "?" query prefix.
			new RequestAd().execute(baseURL + generatedURL);
		}
	}

	
	private static boolean networkAvailable(Context context) 
	{
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());   
    }
	
	private class RequestAd extends AsyncTask<String, Void, Object[]>
	{
		@Override
		protected Object[] doInBackground(String... urls)
		{
			AdcashLog.logD(null, "RequestAd task started successfully: do in background called");

			HttpURLConnection urlConnection = null;
			// Slots: [0] final URL after redirects, [1] response body, [2] Integer error code or
			// null, [3] refresh-rate header value; onPostExecute reads them by position.
			Object[] returnedObjects = new Object[4];
			
			try
			{
				//disable connection reuse for android < 2.2
				disableConnectionReuseIfNecessary();
				
				AdcashLog.logD(null,"RequestAd task - connection disabled");
				
				URL url = new URL(urls[0]);
				urlConnection = (HttpURLConnection)url.openConnection();
				
				AdcashLog.logD(null,"RequestAd task - connection opened");
				String redirUrl = "";
								
				// Follows only 301 responses by hand, copying the Set-Cookie value into a Cookie
				// header on the next request; getResponseCode sends the request, and the loop runs
				// as long as each hop answers 301.
				while (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM){
					redirUrl = urlConnection.getHeaderField("Location");
					String cookie = urlConnection.getHeaderField("Set-Cookie");
					urlConnection.disconnect();
					
					urlConnection = (HttpURLConnection) (new URL(redirUrl).openConnection());
					urlConnection.setRequestProperty("Cookie", cookie);
				}
				
				// Slot [0] takes getURL() of the last connection, so the listener gets the
				// redirect target rather than the requested URL.
				if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			      
					String html = readStream(in);
					
					//no errors
			        returnedObjects[0] = urlConnection.getURL().toString();
			        returnedObjects[1] = html;
			        returnedObjects[2] = null;
			        returnedObjects[3] = urlConnection.getHeaderField("HTTP-X-ADS-REFRESH-RATE");
			        
			        AdcashLog.logD(null,"RequestAd task - url:  " + returnedObjects[0].toString());
			        AdcashLog.logD(null,"RequestAd task - html: " + html);
			        AdcashLog.logD(null,"RequestAd task - refresh rate: " + returnedObjects[3]);
			        AdcashLog.logD(null,"Map of Fields ::: " + urlConnection.getHeaderFields());
				}
				else
				{
					AdcashLog.logD(null,"RequestAd task - no ad in response, url: " + urls[0] + ", response code: " + urlConnection.getResponseCode());
					
					// 204 means no ad to show; every other non-200 code, e.g. 500, is
					// REQUEST_FAILED.
					if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT)
					{
						returnedObjects[2] = AdcashAdRequestFailedError.NO_AD;
						
					}
					else // any other response code
					{
						returnedObjects[2] = AdcashAdRequestFailedError.REQUEST_FAILED;
					}
					
			        returnedObjects[0] = null;
			        returnedObjects[1] = null;
				}
				
		    }
		    catch (IOException e) 
			{
		      //no ad for you
		      AdcashLog.logE(null,"RequestAd task - no ad with exception: " + e.toString());
		      
		      
		      returnedObjects[0] = null;
		      returnedObjects[1] = null;
		      returnedObjects[2] = AdcashAdRequestFailedError.NETWORK_FAILURE;
		    }
		    finally 
		    {
		      // Runs on success, error and exception alike; the redirect loop already disconnects
		      // each connection it replaces.
		      if(urlConnection != null)
		      {
		    	  urlConnection.disconnect();
		      }
		    }
			
		    
			return returnedObjects;
		}

		
		@Override
		protected void onPostExecute(Object[] params) 
		{		
			// A body that fails to read is reported as NETWORK_FAILURE, never as a ready ad.
			if(params[0] != null && params[1] != null)
			{
				//ready listener
				mStatusListener.onRequestReadyListener((String) params[0], (String) params[1], (String) params[3]);
			}
			else if(params[2] != null)
	        {
	        	//failed request listener
	        	mStatusListener.onRequestFailedListener((Integer) params[2]);
	        }
		}
	}
	
	/**
	 * Reads as UTF-8 and turns line breaks into "\n", adding a trailing newline; any read error
	 * is thrown on as an IOException.
	 */
	private static String readStream(InputStream in) throws IOException
	{
		String html = "";
		
		try
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder total = new StringBuilder();
			
			String line;
			
			while ((line = r.readLine()) != null) 
			{
		      total.append(line).append("\n");		        	
		    }
			
			html = total.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new IOException(e);
		}
		
	    return html;
	}
	
	/**
	 * Helper method to disable connection reuse for android < 2.2
	 */
	private static void disableConnectionReuseIfNecessary() 
	{
	    // Build.VERSION.SDK is the API level as a string; the property is process-wide, so later
	    // HttpURLConnection use anywhere in the app also skips keep-alive.
	    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) 
	    {
	        System.setProperty("http.keepAlive", "false");
	    }
	}
}
