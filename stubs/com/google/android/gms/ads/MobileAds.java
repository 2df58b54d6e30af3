// Stand-in for Google Mobile Ads' MobileAds; RECORD (stand-in only) lists the full-screen ads shown.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobileAds {
    public static final List<String> RECORD = new ArrayList<String>();

    /**
     * Does nothing here; Google Mobile Ads starts its SDK.
     */
    public static void initialize(Context context) {
    }
}
