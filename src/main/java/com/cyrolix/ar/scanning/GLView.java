package com.cyrolix.ar.scanning;

import android.app.Activity;
import android.view.View;

import com.cyrolix.ar.ui.IDistinguishView;

/**
 * The camera view of the scanning screen. It owns the tracking logic and starts or stops its
 * tracker with the screen.
 */
public class GLView extends View {
    private HelloAR mHelloAR;

    public GLView(Activity activity, GLTrackerClickListener clickListener, GLTrackerUiListener uiListener,
                  IDistinguishView distinguishView) {
        super(activity);
        mHelloAR = new HelloAR(clickListener, uiListener, distinguishView);
    }

    public HelloAR getHelloAR() {
        return mHelloAR;
    }

    public void onResume() {
        mHelloAR.start();
    }

    public void onPause() {
        mHelloAR.stop();
    }
}
