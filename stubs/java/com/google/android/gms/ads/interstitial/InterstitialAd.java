package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Google Mobile Ads SDK (not the real one): see AdNetwork. */
public class InterstitialAd extends AdNetwork.Ad {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdNetwork.answer(loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        AdNetwork.show(callback, null);
    }
}
