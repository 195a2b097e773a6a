// Stand-in for Facebook Audience Network's Ad (the SDK is not rebuilt here): what every ad passes to its listener.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
