// Stand-in for the StartApp ad SDK (not served): no ad is ever displayed.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        post(() -> listener.onFailedToReceiveAd(this));
    }
}
