// Stand-in for Google Mobile Ads' LoadAdError (never passed: a load always answers with an ad).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
