package com.ralvatro.recover.Advertissing;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.views.DialogRecover;

/**
 * Runs the AdMob and Unity waterfalls side by side and shows, of the two, the ad with the higher
 * bid; AdMob wins a tie.
 */
public class AdvShow {
    public MainActivity activity;
    public WaterfallAdmob waterfallAdmob;
    public WaterfallUnity waterfallUnity;

    public AdvShow(MainActivity activity) {
        this.activity = activity;
        waterfallAdmob = new WaterfallAdmob(activity);
        waterfallUnity = new WaterfallUnity(activity);
    }

    /** True when either waterfall holds a loaded rewarded ad. */
    public boolean areAdvAvailables() {
        return waterfallAdmob.getBestBiddingRewardAdmob() >= 0 || waterfallUnity.getBestBiddingRewardUnity() >= 0;
    }

    public void showBestAdv(DialogRecover dialogRecover) {
        // >= gives AdMob ties; when neither waterfall holds an ad, AdMob's showBestReward is still
        // the one called.
        if (waterfallAdmob.getBestBiddingRewardAdmob() >= waterfallUnity.getBestBiddingRewardUnity()) {
            waterfallAdmob.showBestReward(dialogRecover);
        } else {
            waterfallUnity.showBestReward(dialogRecover);
        }
    }

    public void showBestInterstitial() {
        // The same rule as for rewarded ads: a tie, or no ad on either side, goes to AdMob.
        if (waterfallAdmob.getBestBiddingInterstitialAdmob() >= waterfallUnity.getBestBiddingInterstitialUnity()) {
            waterfallAdmob.showBestInterstitial();
        } else {
            waterfallUnity.showBestInterstitial();
        }
    }
}
