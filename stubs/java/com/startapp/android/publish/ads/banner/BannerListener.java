// Stand-in for StartApp's BannerListener (the SDK is not rebuilt here): load result and clicks of a banner.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
