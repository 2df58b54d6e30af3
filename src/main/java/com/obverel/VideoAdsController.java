/*
 * Loads one rewarded video ad from the Google Mobile Ads SDK and, when the user finishes watching
 * it, grants a reward chosen by flags the caller passes in. loadRewardedAd posts a request to the
 * UI thread whenever no ad is held, and the load callbacks store or clear mAdmobVideoAds.
 * showVideoAd records the flags, attaches a callback that clears the ad and reloads after
 * dismissal, then shows it. The reward either adds coins to shared preferences and refreshes
 * scenes held by ResourcesManager, or calls into the store or game-over scene. With no ad held, it
 * shows a toast and starts loading.
 */
package com.obverel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.privotix.superMaxWorld.R;
import com.obverel.manager.ResourcesManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class VideoAdsController {
    private Activity activity;
    private String TAG = "VideoAds";
    private String idAdmob = "ca-app-pub-0000000000000000/1111111111";

    /**
     * Private preferences file "play_games"; the coin reward adds to its key coinsCollectedGP.
     */
    private SharedPreferences prefsGP;

    /**
     * Set by showVideoAd on every call and readable through the getters below; the reward listener
     * itself branches on showVideoAd's parameters, not on these fields.
     */
    private boolean earnCoins, earnMush, earnBomb, earnShield, earnBlock;
    /**
     * Public, and null when no ad is ready; cleared on load failure, on show failure and after
     * dismissal.
     */
    public RewardedAd mAdmobVideoAds;
    /**
     * True from when the posted request starts until either load callback runs.
     */
    boolean isLoading;

    public boolean isEarnCoins() {
        return earnCoins;
    }

    public void setEarnCoins(boolean earnCoins) {
        this.earnCoins = earnCoins;
    }

    public boolean isEarnMush() {
        return earnMush;
    }

    public void setEarnMush(boolean earnMush) {
        this.earnMush = earnMush;
    }

    public boolean isEarnBomb() {
        return earnBomb;
    }

    public void setEarnBomb(boolean earnBomb) {
        this.earnBomb = earnBomb;
    }

    public boolean isEarnShield() {
        return earnShield;
    }

    public void setEarnShield(boolean earnShield) {
        this.earnShield = earnShield;
    }

    public boolean isEarnBlock() {
        return earnBlock;
    }

    public void setEarnBlock(boolean earnBlock) {
        this.earnBlock = earnBlock;
    }

    public VideoAdsController(Activity activity) {
        this.activity = activity;
        earnCoins = false;
        earnMush = false;
        earnBomb = false;
        earnShield = false;
        earnBlock = false;
        // Opened once here and reused by the reward listener for every coin reward.
        prefsGP = activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }


    public boolean adsReady () {
        return mAdmobVideoAds != null;
    }

    public void loadRewardedAd() {
        // Checked before posting, so a call while an ad is held does nothing.
        if (mAdmobVideoAds == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoading = true;
                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(activity, idAdmob,
                            adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.d(TAG, loadAdError.getMessage());
                                    mAdmobVideoAds = null;
                                    isLoading = false;
                                }

                                @Override
                                public void onAdLoaded(RewardedAd rewardedAd) {
                                    mAdmobVideoAds = rewardedAd;
                                    Log.d(TAG, "onAdLoaded");
                                    isLoading = false;
                                }
                            });
                }
            });
        }
    }

    /**
     * Only the first true flag in parameter order is granted, and with all five false the listener
     * calls revival(false) on the game-over scene instead. For example, showVideoAd(false, true,
     * true, false, false) leads to earnItem(2) only, since the earlier flag wins.
     */
    public void showVideoAd(boolean isEarnCoins, boolean isEarnMush, boolean isEarnBomb, boolean isEarnShield, boolean isEarnBlock) {
        setEarnCoins(isEarnCoins);
        setEarnMush(isEarnMush);
        setEarnBomb(isEarnBomb);
        setEarnShield(isEarnShield);
        setEarnBlock(isEarnBlock);

        if (mAdmobVideoAds != null) {
            // The callback is attached before show is posted, so the dismissal and failure events
            // of this showing reach it.
            mAdmobVideoAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "onAdShowedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(TAG, "onAdFailedToShowFullScreenContent");
                    mAdmobVideoAds = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    mAdmobVideoAds = null;
                    Log.d(TAG, "onAdDismissedFullScreenContent");
                    // Starts the next request at once so a later showVideoAd can find an ad; a
                    // failure to show clears the ad without reloading, leaving the next load to
                    // the not-ready branch below.
                    loadRewardedAd();
                }
            });

            // Kept here: a UI-thread callback may clear the field before the runnable runs.
            final RewardedAd ad = mAdmobVideoAds;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d("TAG", "The user earned the reward.");

                            // The coin reward adds 300 to the stored total: a stored 1200 becomes
                            // 1500, and a missing key counts as 0, so the first reward stores 300.
                            if (isEarnCoins) {
                                Toast.makeText(activity, activity.getString(R.string.watch_coins), Toast.LENGTH_SHORT).show();
                                prefsGP.edit().putInt("coinsCollectedGP", prefsGP.getInt("coinsCollectedGP", 0) + 300).apply();

                                // Refreshes whichever scenes exist. If gameScene is null, the
                                // game-over check throws, and the empty catch skips the rest while
                                // the saved total stays written.
                                try {
                                    if (ResourcesManager.getInstance().storeScene != null) {
                                        ResourcesManager.getInstance().storeScene.updateCoins();
                                    }
                                    if (ResourcesManager.getInstance().gameScene != null) {
                                        ResourcesManager.getInstance().gameScene.updateCoins();
                                    }

                                    if (ResourcesManager.getInstance().gameScene.getGameOverScene() != null) {
                                        ResourcesManager.getInstance().gameScene.getGameOverScene().updateTextCoin(ResourcesManager.getInstance().gameScene.coinsCollected);
                                    }
                                } catch (Exception e) {
                                }
                            } else if (isEarnMush) {
                                // Each item branch passes its own number to earnItem and acts only
                                // when the store scene exists; any exception is discarded.
                                try {
                                    if(ResourcesManager.getInstance().storeScene != null) {
                                        ResourcesManager.getInstance().storeScene.earnItem(2);
                                    }
                                } catch (Exception e) {
                                }
                            } else if (isEarnBomb) {
                                try {
                                    if(ResourcesManager.getInstance().storeScene != null) {
                                        ResourcesManager.getInstance().storeScene.earnItem(1);
                                    }
                                } catch (Exception e) {
                                }
                            } else if (isEarnShield) {
                                try {
                                    if(ResourcesManager.getInstance().storeScene != null) {
                                        ResourcesManager.getInstance().storeScene.earnItem(3);
                                    }
                                } catch (Exception e) {
                                }
                            } else if (isEarnBlock) {
                                try {
                                    if(ResourcesManager.getInstance().storeScene != null) {
                                        ResourcesManager.getInstance().storeScene.earnItem(4);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // With every flag false, the reward goes to revival(false) on the
                                // game-over scene when one exists; a null gameScene throws here
                                // and is caught.
                                try {
                                    if(ResourcesManager.getInstance().gameScene.getGameOverScene() != null) {
                                        ResourcesManager.getInstance().gameScene.getGameOverScene().revival(false);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            });
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");

            // Only the message depends on network state, as reported by the activity held in
            // ResourcesManager; both branches then start a load on the UI thread.
            if (ResourcesManager.getInstance().activity.isNetworkAvailable()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getString(R.string.sorry_text), Toast.LENGTH_SHORT).show();
                        loadRewardedAd();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getString(R.string.internet_text), Toast.LENGTH_SHORT).show();
                        loadRewardedAd();
                    }
                });
            }
        }
    }
}
