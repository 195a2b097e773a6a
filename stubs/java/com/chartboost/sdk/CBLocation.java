// Stand-in for the Chartboost SDK's CBLocation (the real SDK is not served): named ad locations.
package com.chartboost.sdk;

public final class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";

    private CBLocation() {
    }
}
