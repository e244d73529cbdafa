// Stand-in for the MRAID SDK's interstitial, which no registry here serves: it loads the creative
// in an MRAIDView and shows it full screen in the given activity, with a close control.
package org.nexage.sourcekit.mraid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class MRAIDInterstitial {

    private final Activity mActivity;
    private final MRAIDInterstitialListener mListener;
    private final MRAIDView mView;

    public MRAIDInterstitial(Activity activity, String baseUrl, String data, String[] supportedNativeFeatures,
            MRAIDInterstitialListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        mActivity = activity;
        mListener = listener;
        mView = new MRAIDView(activity, baseUrl, data, supportedNativeFeatures, new MRAIDViewListener() {
            @Override
            public void mraidViewLoaded(MRAIDView mraidView) {
                mListener.mraidInterstitialLoaded(MRAIDInterstitial.this);
            }

            @Override
            public void mraidViewExpand(MRAIDView mraidView) {
            }

            @Override
            public void mraidViewClose(MRAIDView mraidView) {
                close();
            }

            @Override
            public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
                return false;
            }
        }, nativeFeatureListener, true);
    }

    public void show() {
        FrameLayout layout = new FrameLayout(mActivity);
        layout.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(mActivity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        mActivity.setContentView(layout);
        mListener.mraidInterstitialShow(this);
    }

    public void pause() {
        mView.onPause();
    }

    public void resume() {
        mView.onResume();
    }

    private void close() {
        // Only the listener hears of the close; the ad's layout stays the activity's content view,
        // whereas the MRAID SDK removes its view.
        mListener.mraidInterstitialHide(this);
    }
}
