package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not the real one): a load's answer. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
