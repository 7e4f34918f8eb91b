package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK (not the real one): an earned reward. */
public interface RewardItem {
}
