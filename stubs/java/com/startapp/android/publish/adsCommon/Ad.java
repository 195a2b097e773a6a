// Stand-in for StartApp's Ad (the SDK is not rebuilt here): an ad that is ready once loaded.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
    boolean ready;

    public boolean isReady() {
        return ready;
    }
}
