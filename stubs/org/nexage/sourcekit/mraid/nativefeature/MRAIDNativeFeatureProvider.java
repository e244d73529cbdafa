// Stand-in for the MRAID SDK's native feature provider, which no registry here serves: it opens a
// url in the browser and tells the ad views, through a local broadcast, that the user left the app.
package org.nexage.sourcekit.mraid.nativefeature;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import org.nexage.sourcekit.mraid.internal.MRAIDNativeFeatureManager;

public class MRAIDNativeFeatureProvider {

    private final Context mContext;

    public MRAIDNativeFeatureProvider(Context context, MRAIDNativeFeatureManager nativeFeatureManager) {
        mContext = context;
    }

    public void openBrowser(String url, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(new Intent("org.nexage.sourcekit.mraid.MRAIDBrowser.leftapp" + id));
    }
}
