/*
 * Keeps at most one loaded interstitial ad from the Google Mobile Ads SDK and shows it on request.
 * loadAd posts a request to the UI thread only when no ad is held, and the load callback stores
 * the ad in mInterstitialAd, which isAdsReady and showAds read. After the user closes an ad the
 * field is cleared and a new load starts, so callers do not need to reload themselves. When
 * showing fails the field is cleared, but nothing reloads until the next showAds or loadAd call.
 * Every load and show runs through the activity given to the constructor.
 */
package com.obverel;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdsController {
    /**
     * Null means no ad is ready; it is set only by the load callback and cleared after the ad
     * closes, fails to show or fails to load.
     */
    private InterstitialAd mInterstitialAd;
    private Activity activity;
    private String TAG = "AdsController";
    private String adMobID = "ca-app-pub-0000000000000000/0000000000";

    public InterstitialAdsController(Activity activity) {
        this.activity = activity;
    }

    public void loadAd () {
        // The null check runs on the calling thread before anything is posted, so a call while an
        // ad is held does nothing.
        if (mInterstitialAd == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(activity, adMobID, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    mInterstitialAd = null;
                                    // The field was just cleared, so the check in loadAd passes
                                    // and a fresh ad is requested for the next showAds.
                                    loadAd();
                                    Log.d("TAG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
                }
            });
        }
    }

    public boolean isAdsReady() {
        return (mInterstitialAd != null);
    }

    public void showAds() {
        if (mInterstitialAd != null) {
            // Kept here: a callback may clear the field before the UI thread runs this.
            final InterstitialAd ad = mInterstitialAd;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity);
                }
            });
        } else {
            // With no ad held, nothing is shown and a load starts instead; the caller must call
            // showAds again once isAdsReady returns true.
            loadAd();
        }
    }
}
