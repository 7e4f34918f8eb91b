package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Google Mobile Ads SDK (not the real one): see AdNetwork. */
public class AppOpenAd extends AdNetwork.Ad {
    /**
     * Unlike the SDK, ignores the ad unit ID and request.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        AdNetwork.answer(loadCallback, new AppOpenAd());
    }

    public void show(Activity activity) {
        AdNetwork.show(callback, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
