// Stand-in for Google Mobile Ads' RewardItem (the game reads none of its members).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
