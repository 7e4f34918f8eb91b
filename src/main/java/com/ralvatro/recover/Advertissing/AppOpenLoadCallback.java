/*
 * Receives the result of an app open ad load and writes it into the manager state given at
 * construction. A success stores the ad, clears the loading flag, stamps the load time and raises
 * IntroActivity's loaded flag. A failure only clears the loading flag and raises IntroActivity's
 * failure flag.
 */
package com.ralvatro.recover.Advertissing;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.utils.Constants;

import java.util.Date;

public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final OpenAdsImpl.AppOpenAdManager state;

    public AppOpenLoadCallback(OpenAdsImpl.AppOpenAdManager currentState) {
        state = currentState;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        state.appOpenAd = ad;
        state.isLoading = false;
        // Load time is in milliseconds since the epoch, as Date.getTime gives it.
        state.loadTime = (new Date()).getTime();
        if (Constants.enableAdvLogs)
            Log.d("AppOpenAdManager", "onAdLoaded.");
        IntroActivity.OPEN_AD_LOADED = true;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        state.isLoading = false;
        if (Constants.enableAdvLogs)
            Log.d("Arecover", "Ads startAdd onAdFailedToLoad: " + loadAdError.getMessage());
        IntroActivity.OPEN_AD_FAILED_TO_LOAD = true;
    }
}
