// Stand-in for the MRAID SDK's native feature manager, which no registry here serves: the features
// that the creative may use are not checked here.
package org.nexage.sourcekit.mraid.internal;

import android.content.Context;

import java.util.ArrayList;

public class MRAIDNativeFeatureManager {

    public MRAIDNativeFeatureManager(Context context, ArrayList<String> supportedNativeFeatures) {
    }
}
