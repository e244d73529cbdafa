// Stand-in for the MRAID SDK's view, which no registry here serves: a WebView that loads the
// creative at its base URL, then tells its listener that it loaded. The creative's requests arrive
// as the MRAID bridge sends them, "mraid://open?url=..." and "mraid://close".
package org.nexage.sourcekit.mraid;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MRAIDView extends WebView {

    public MRAIDView(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
            final MRAIDViewListener listener, final MRAIDNativeFeatureListener nativeFeatureListener,
            boolean isInterstitial) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"mraid".equals(uri.getScheme())) {
                    return false;
                }
                if ("open".equals(uri.getHost())) {
                    nativeFeatureListener.mraidNativeFeatureOpenBrowser(uri.getQueryParameter("url"));
                } else if ("close".equals(uri.getHost())) {
                    listener.mraidViewClose(MRAIDView.this);
                }
                return true;
            }
        });
        loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
        // Reports loaded without waiting for the page to finish, which the MRAID SDK waits for.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.mraidViewLoaded(MRAIDView.this);
            }
        });
    }
}
