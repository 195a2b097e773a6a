// Stand-in for the Chartboost SDK's CBError (the real SDK is not served): the load failure reason.
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND
    }

    private CBError() {
    }
}
