package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not the real one): a full-screen ad's events. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
