package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for the Google Mobile Ads SDK (not the real one): see AdNetwork. */
public class RewardedAd extends AdNetwork.Ad {
    /**
     * Unlike the SDK, ignores the ad unit ID and request.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        AdNetwork.answer(loadCallback, new RewardedAd());
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        AdNetwork.show(callback, new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem() {});
            }
        });
    }
}
