/*
 * Keeps Google Mobile Ads interstitial and rewarded ads preloaded through a waterfall of seven ad
 * units per format, tried in the order floor 6, 5, 4, 3, 2, 1, common. The constructor builds the
 * shared requests and starts both chains at floor 6. Each failed load hands over to the next lower
 * floor, and a unit that fills stays held in its field. The getBestBidding methods report a fixed
 * value for the highest floor currently held, and the show methods display that same floor.
 * showBestReward ties the recovery dialog's start action to the rewarded ad, then clears the used
 * floor and restarts the reward chain at floor 6.
 */
package com.ralvatro.recover.Advertissing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.views.DialogRecover;

/**
 * All state lives in public fields: an ad unit ID and a held ad for each floor of each format,
 * plus the two shared requests. A null ad field means that floor has nothing ready. The load
 * callbacks fill or clear those fields, and the bidding methods only read them. The callbacks that
 * showBestReward attaches also clear the rewarded field once its ad is used.
 */
public class WaterfallAdmob {

    /**
     * Serves as the Context for every load call and as the host Activity for every show call;
     * showBestInterstitial also sets its interstitialLaunched flag.
     */
    public MainActivity activity;
    public String XIAMI_TEST_DEVICE = "YOUR_TEST_DEVICE_ID";

    //ADMOB
    public String commonInterstitialAdUnitId = "YOUR_INTERSTITIAL_COMMON_AD_UNIT_ID";
    /**
     * Interstitial ad unit IDs, passed unchanged to InterstitialAd.load by the method for the
     * matching floor. The higher the floor number, the earlier that unit is tried and the higher
     * the value getBestBiddingInterstitialAdmob reports while it holds an ad.
     */
    public String floor6InterstitialAdUnitId = "YOUR_INTERSTITIAL_FLOOR_6_AD_UNIT_ID";
    public String floor5InterstitialAdUnitId = "YOUR_INTERSTITIAL_FLOOR_5_AD_UNIT_ID";
    public String floor4InterstitialAdUnitId = "YOUR_INTERSTITIAL_FLOOR_4_AD_UNIT_ID";
    public String floor3InterstitialAdUnitId = "YOUR_INTERSTITIAL_FLOOR_3_AD_UNIT_ID";
    public String floor2InterstitialAdUnitId = "YOUR_INTERSTITIAL_FLOOR_2_AD_UNIT_ID";
    public String floor1InterstitialAdUnitId = "YOUR_INTERSTITIAL_FLOOR_1_AD_UNIT_ID";

    /**
     * Rewarded ad unit IDs in the same floor order. Each initAdmobRewardFloor_N loads
     * rewardFloorNAdUnitId, and initAdmobRewardCommon loads the common one.
     */
    public String rewardCommonAdUnitId = "YOUR_REWARD_COMMON_AD_UNIT_ID";
    public String rewardFloor6AdUnitId = "YOUR_REWARD_FLOOR_6_AD_UNIT_ID";
    public String rewardFloor5AdUnitId = "YOUR_REWARD_FLOOR_5_AD_UNIT_ID";
    public String rewardFloor4AdUnitId = "YOUR_REWARD_FLOOR_4_AD_UNIT_ID";
    public String rewardFloor3AdUnitId = "YOUR_REWARD_FLOOR_3_AD_UNIT_ID";
    public String rewardFloor2AdUnitId = "YOUR_REWARD_FLOOR_2_AD_UNIT_ID";
    public String rewardFloor1AdUnitId = "YOUR_REWARD_FLOOR_1_AD_UNIT_ID";

    /**
     * Loaded interstitials, one per floor. Each stays null until its floor's load succeeds and is
     * set back to null when that floor's load fails. The null is what lets the next
     * loadInterstitial call for that floor pass its guard and request again.
     */
    public InterstitialAd interstitialCommon;
    public InterstitialAd interstitialFloor6, interstitialFloor5, interstitialFloor4, interstitialFloor3, interstitialFloor2, interstitialFloor1;

    /**
     * Each request is built once and reused for every load of its format. The interstitial request
     * must exist before the first InterstitialAd.load, and the reward request before the first
     * RewardedAd.load.
     */
    public AdRequest interstitialAdRequest, rewardAdRequest;

    /**
     * Loaded rewarded ads, one per floor. Unlike the interstitial loaders, the reward loaders do
     * not check whether the field already holds an ad, so a new successful load simply overwrites
     * it.
     */
    public RewardedAd rewardedAdFloor_6, rewardedAdFloor_5, rewardedAdFloor_4, rewardedAdFloor_3, rewardedAdFloor_2, rewardedAdFloor_1, rewardedAdCommon;

    public WaterfallAdmob(MainActivity activity)
    {
        // Stored first, because both chains started below pass this activity to their first load
        // call.
        this.activity = activity;

        // Built before initWaterfallInterstitialAdmob because the floor 6 load passes this
        // request. Swapping the two lines would hand a null request to the very first load.
        interstitialAdRequest = new AdRequest.Builder().build();

        initWaterfallInterstitialAdmob();

        // The reward request is not built here but inside initWaterfallRewardAdmob, right before
        // its first load.
        initWaterfallRewardAdmob();
    }

    // Last floor of the waterfall: on failure it restarts from floor 6 a minute later
    public final void loadInterstitialCommon(){
        try {

            // Requests a load only while interstitialCommon is null; an ad already held is kept as
            // it is and the method does nothing.
            if (interstitialCommon == null) {

                // InterstitialAd.load returns at once, and the outcome arrives later through the
                // AdmobCommonSlot callback defined inline here.
                InterstitialAd.load(this.activity, commonInterstitialAdUnitId, interstitialAdRequest, new AdmobCommonSlot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialCommon = newInterstitialAd;
                        // Attaching the full screen callback at load time means it is already in
                        // place when showBestInterstitial shows this ad. The this passed here is
                        // the anonymous load callback, not the WaterfallAdmob instance.
                        interstitialCommon.setFullScreenContentCallback(new AdmobDismissCallbackSecond(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 2 loaded.");
                    }

                    // interstitialCommon is still null at this point, so the restarted chain can
                    // reach and load it again on a later pass.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs)
                            Log.d("Ads", "Admob Interstitial floor 1 not matched, loading next floor: Common");

                        // Failing at the bottom goes back to the top floor a minute later. If every
                        // floor keeps failing, the interstitial loads cycle 6 → 5 → … → 1 → common
                        // → 6 once a minute.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Restarts at the top rather than retrying common, so the higher
                                // floors get another chance first. If floor 6 already holds an ad
                                // when this runs, loadInterstitialFloor6 returns without a request
                                // and the cycle stops there.
                                loadInterstitialFloor6();
                            }
                        }, 60 * 1000);
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    public final void loadInterstitialFloor1(){
        try {

            // Same guard as every interstitial floor: the request goes out only while the field is
            // null.
            if (interstitialFloor1 == null) {

                InterstitialAd.load(this.activity, floor1InterstitialAdUnitId, interstitialAdRequest, new AdmobFloor1Slot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialFloor1 = newInterstitialAd;
                        // Each floor attaches its own dismiss callback class; floor 1 uses
                        // AdmobDismissCallbackFirst and the common unit uses
                        // AdmobDismissCallbackSecond.
                        interstitialFloor1.setFullScreenContentCallback(new AdmobDismissCallbackFirst(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 2 loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs)
                            Log.d("Ads", "Admob Interstitial floor 1 not matched, loading next floor: Common");
                        // Keeps the rule that null means nothing is ready for this floor before
                        // the chain moves on.
                        interstitialFloor1 = null;
                        // Last hand-off within the floors. From common, a further failure triggers
                        // the one-minute delayed restart rather than an immediate call.
                        loadInterstitialCommon();
                    }

                });
            }

        } catch (Exception e) {

        }
    }

    public final void loadInterstitialFloor2(){
        try {

            // A held floor 2 ad blocks a new request, so callers may invoke this repeatedly
            // without replacing a ready ad.
            if (interstitialFloor2 == null) {

                InterstitialAd.load(this.activity, floor2InterstitialAdUnitId, interstitialAdRequest, new AdmobFloor2Slot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialFloor2 = newInterstitialAd;
                        // The dismiss callback receives the load callback, whose outer field leads
                        // back to this waterfall.
                        interstitialFloor2.setFullScreenContentCallback(new Floor2DismissCallback(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 2 loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 2 not matched, loading next floor: 1");
                        interstitialFloor2 = null;
                        // Example chain: floors 6, 5, 4 and 3 all fail, each nulls its field and
                        // calls the next, so a floor 2 failure arrives here and tries floor 1.
                        loadInterstitialFloor1();
                    }

                });
            }

        } catch (Exception e) {

        }
    }

    public final void loadInterstitialFloor3(){
        try {

            // Floor 3 is skipped entirely while it holds an ad, which also means the chain does
            // not continue below it from this call.
            if (interstitialFloor3 == null) {

                InterstitialAd.load(this.activity, floor3InterstitialAdUnitId, interstitialAdRequest, new AdmobFloor3Slot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialFloor3 = newInterstitialAd;
                        // The callback is attached before the field could be read by a show
                        // method, since both steps run together in this handler.
                        interstitialFloor3.setFullScreenContentCallback(new Floor3DismissCallback(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 3 loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 3 not matched, loading next floor: 2");
                        interstitialFloor3 = null;
                        // Failure passes control to floor 2. getBestBiddingInterstitialAdmob would
                        // then report 7 if floor 2 loads and nothing above it does.
                        loadInterstitialFloor2();
                    }

                });
            }

        } catch (Exception e) {

            }
    }

    public final void loadInterstitialFloor4(){
        try {

            // No request while floor 4 holds an ad; the chain below it is not touched by this
            // call.
            if (interstitialFloor4 == null) {

                InterstitialAd.load(this.activity, floor4InterstitialAdUnitId, interstitialAdRequest, new AdmobFloor4Slot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialFloor4 = newInterstitialAd;
                        // Floor 4 ads get Floor4DismissCallback, built from this load callback.
                        interstitialFloor4.setFullScreenContentCallback(new Floor4DismissCallback(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 4 loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 4 not matched, loading next floor: 3");
                        interstitialFloor4 = null;
                        // Moves one floor down. A floor 3 fill would be reported as 10 by
                        // getBestBiddingInterstitialAdmob.
                        loadInterstitialFloor3();
                    }

                });
            }

        } catch (Exception e) {

            }
    }

    public final void loadInterstitialFloor5(){
        try {

            // Guarded like the other floors, so an early return here leaves floors 4 and below
            // untouched.
            if (interstitialFloor5 == null) {

                InterstitialAd.load(this.activity, floor5InterstitialAdUnitId, interstitialAdRequest, new AdmobFloor5Slot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialFloor5 = newInterstitialAd;
                        // Floor 5 ads get Floor5DismissCallback, built from this load callback.
                        interstitialFloor5.setFullScreenContentCallback(new Floor5DismissCallback(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 5 loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 5 not matched, loading next floor: 4");
                        interstitialFloor5 = null;
                        // After a floor 5 miss the chain continues at floor 4, whose fill is
                        // reported as 20.
                        loadInterstitialFloor4();
                    }

                });
            }

        } catch (Exception e) {

            }
    }

    // First floor of the waterfall (highest bid)
    public final void loadInterstitialFloor6(){
        try {

            // Entry point of the interstitial chain, also used by the delayed retry and by every
            // catch in showBestInterstitial. It does nothing while floor 6 holds an ad.
            if (interstitialFloor6 == null) {

                // Floor 6 uses AdmobInterstitialSlot as its load callback type, while the other
                // floors use their numbered slot classes.
                InterstitialAd.load(this.activity, floor6InterstitialAdUnitId, interstitialAdRequest, new AdmobInterstitialSlot() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd newInterstitialAd) {
                        interstitialFloor6 = newInterstitialAd;
                        // Floor 6 ads get InterstitialDismissCallback, built from this load
                        // callback.
                        interstitialFloor6.setFullScreenContentCallback(new InterstitialDismissCallback(this));
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 6 loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial floor 6 not matched, loading next floor: 5");
                        interstitialFloor6 = null;
                        // Example: floors 6, 5 and 4 fail in turn and floor 3 loads; fields 6 to 4
                        // are null and floor 3 holds an ad reported as 10.
                        loadInterstitialFloor5();
                    }

                });
            }

        } catch (Exception e) {

            }
    }

    /**
     * Returns a fixed value for the highest floor holding an interstitial: 40, 30, 20, 10, 7, 2
     * and 0 for floors 6 down to common, or -1 when all seven are empty. Every empty floor passed
     * on the way down also gets a load request, so the check doubles as a refill. Example: with
     * floors 6 and 5 null and floor 4 loaded, loads are requested for 6 and 5 and 20 is returned.
     * Floors 3 and below are not checked at all.
     */
    public float getBestBiddingInterstitialAdmob(){
        // Stays -1 only if the scan reaches the end with every floor, common included, null.
        float biggestBid = -1.0f;

        try {

            if (interstitialFloor6 != null) {
                biggestBid = 40.0f;

                return biggestBid;
            }

            // Reached only when floor 6 is empty. The load is asynchronous, so the checks below
            // still see the fields as they are now.
            loadInterstitialFloor6();

        } catch (Exception e) {
            // On an exception the floor is reloaded anyway and the scan carries on with the next
            // floor instead of returning.
            loadInterstitialFloor6();
        }

        try {

        if (interstitialFloor5 != null) {
            biggestBid = 30.0f;

            return biggestBid;
        }

        // Same pattern for each lower floor: check the floor, return its value if it is held,
        // otherwise request its load and fall through.
        loadInterstitialFloor5();

        } catch (Exception e) {
        loadInterstitialFloor5();
        }

        try {

        if (interstitialFloor4 != null) {
            biggestBid = 20.0f;

            return biggestBid;
        }

        loadInterstitialFloor4();

        } catch (Exception e) {
        loadInterstitialFloor4();
        }

        try {

        if (interstitialFloor3 != null) {
            biggestBid = 10.0f;

            return biggestBid;
        }

        loadInterstitialFloor3();

        } catch (Exception e) {
        loadInterstitialFloor3();
        }

        try {

        if (interstitialFloor2 != null) {
            biggestBid = 7.0f;

            return biggestBid;
        }

        loadInterstitialFloor2();

        } catch (Exception e) {
        loadInterstitialFloor2();
        }

        try {

        if (interstitialFloor1 != null) {
            biggestBid = 2.0f;

            return biggestBid;
        }

        loadInterstitialFloor1();

        } catch (Exception e) {
        loadInterstitialFloor1();
        }

        try {

        // Common reports 0, which still ranks above the -1 that means nothing is ready.
        if (interstitialCommon != null) {
            biggestBid = 0.0f;

            return biggestBid;
        }

        loadInterstitialCommon();

        } catch (Exception e) {
        loadInterstitialCommon();
        }


        // Reached only when every field was null. By then each of the seven floors has had a load
        // requested.
        return biggestBid;
    }

    /**
     * Uses the same scale as the interstitial version: 40 for floor 6 down to 0 for common, and -1
     * when no rewarded ad is held. Unlike that version, an empty floor here starts no load. The
     * reward fields are refilled through the load callbacks' own chain and through showBestReward.
     */
    public float getBestBiddingRewardAdmob(){
        float biggestBid = -1.0f;

        try {

            if(rewardedAdFloor_6 != null){
                biggestBid = 40.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            // Every catch in this method restarts the whole reward chain at floor 6, not just the
            // floor being checked.
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_5 != null){
                biggestBid = 30.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_4 != null){
                biggestBid = 20.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_3 != null){
                biggestBid = 10.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_2 != null){
                biggestBid = 7.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_1 != null){
                biggestBid = 2.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdCommon != null){
                biggestBid = 0.0f;

                return biggestBid;
            }

        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        // Example: with every rewarded field null, no return fires and -1 comes back without any
        // load having been requested here.
        return biggestBid;
    }

    /**
     * Bottom of the reward chain. On failure this callback leaves rewardedAdCommon null and starts
     * nothing further; unlike the interstitial common unit, there is no delayed retry.
     */
    public void initAdmobRewardCommon(){
        try {

            // Passes rewardAdRequest, so initWaterfallRewardAdmob must already have built it; the
            // constructor ensures that for the first chain.
            RewardedAd.load(activity, rewardCommonAdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Common ad ERROR not loaded.");
                    rewardedAdCommon = null;

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    // No full screen callback is attached at load time; showBestReward attaches
                    // one just before showing, so it can capture the current dialog.
                    rewardedAdCommon = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Common ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initAdmobRewardFloor_1(){
        try {

            // Like every reward loader, this always issues a request even if rewardedAdFloor_1
            // already holds an ad.
            RewardedAd.load(activity, rewardFloor1AdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Floor 1 ad ERROR not loaded.");
                    rewardedAdFloor_1 = null;
                    // Hands over to the common unit, the last one the reward chain tries.
                    initAdmobRewardCommon();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    rewardedAdFloor_1 = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Floor 1 ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initAdmobRewardFloor_2(){
        try {

            // Requests floor 2 regardless of its current field; a success overwrites whatever was
            // there.
            RewardedAd.load(activity, rewardFloor2AdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Floor 2 ad ERROR not loaded.");
                    rewardedAdFloor_2 = null;
                    // Example: floors 6 through 3 have failed in turn, so this failure passes on
                    // to floor 1.
                    initAdmobRewardFloor_1();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    rewardedAdFloor_2 = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Floor 2 ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initAdmobRewardFloor_3(){
        try {

            // Floor 3 is reached only through a floor 4 failure or a direct call.
            RewardedAd.load(activity, rewardFloor3AdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Floor 3 ad ERROR not loaded.");
                    rewardedAdFloor_3 = null;
                    // Continues the downward chain to floor 2, reported as 7 by
                    // getBestBiddingRewardAdmob.
                    initAdmobRewardFloor_2();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    rewardedAdFloor_3 = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Floor 3 ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initAdmobRewardFloor_4(){
        try {

            // Floor 4 is reached only through a floor 5 failure or a direct call.
            RewardedAd.load(activity, rewardFloor4AdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Floor 4 ad ERROR not loaded.");
                    rewardedAdFloor_4 = null;
                    // Continues to floor 3, reported as 10 if it fills.
                    initAdmobRewardFloor_3();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    rewardedAdFloor_4 = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Floor 4 ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initAdmobRewardFloor_5(){
        try {

            // Floor 5 is reached only through a floor 6 failure or a direct call.
            RewardedAd.load(activity, rewardFloor5AdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Floor 5 ad ERROR not loaded.");
                    rewardedAdFloor_5 = null;
                    // Continues to floor 4, reported as 20 if it fills.
                    initAdmobRewardFloor_4();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    rewardedAdFloor_5 = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Floor 5 ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initAdmobRewardFloor_6(){
        try {

            // Entry of the reward chain. It is called by the constructor path, by every reward
            // dismissal or show failure, and by every catch in the reward methods.
            RewardedAd.load(activity, rewardFloor6AdUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "->!! Admob Reward Floor 6 ad ERROR not loaded.");
                    rewardedAdFloor_6 = null;
                    // A floor 6 miss walks the chain downward. The walk ends at the first floor
                    // that fills, or at common if none does.
                    initAdmobRewardFloor_5();

                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAdService) {
                    rewardedAdFloor_6 = rewardedAdService;

                    if (Constants.enableAdvLogs)
                        Log.wtf("Ads", "Admob Reward Floor 6 ad loaded.");
                }
            });

        } catch (Exception e) {

        }
    }

    public void initWaterfallInterstitialAdmob(){

        // Starts the interstitial chain at its top; the lower floors are reached only through
        // failure callbacks or through the bidding and show methods.
        loadInterstitialFloor6();
    }

    public void initWaterfallRewardAdmob(){

        // Built here rather than in the constructor, so calling this method again also replaces
        // the reward request before the new floor 6 load.
        rewardAdRequest = new AdRequest.Builder().build();

        // Must come after the request is built, since the floor 6 loader reads rewardAdRequest.
        initAdmobRewardFloor_6();
    }

    /**
     * Shows the highest floor holding an interstitial, checking 6, 5, 4, 3, 2, 1, common in that
     * order and returning right after the first show. This method neither clears the shown field
     * nor starts a reload for it; that is left to the dismiss callback attached when the floor
     * loaded. Example: with floor 6 null and floor 5 loaded, it logs floor 6 as unavailable, sets
     * interstitialLaunched and shows floor 5.
     */
    public void showBestInterstitial(){
        try {
            if (interstitialFloor6 != null) {
                // Set before show is called, so the flag is already true even if show throws and
                // the catch below runs.
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor 6");
                interstitialFloor6.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Floor 6");
            }
        } catch (Exception e) {
            // Any exception while checking or showing a floor restarts the interstitial chain at
            // floor 6, and the scan then moves on to the next floor.
            loadInterstitialFloor6();
        }

        try {
            if (interstitialFloor5 != null) {
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor 5");
                interstitialFloor5.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Floor 5");
            }
        } catch (Exception e) {
            // Lower floors also restart from floor 6 on an exception; loadInterstitialFloor6
            // requests only if floor 6 is null at that moment.
            loadInterstitialFloor6();
        }

        try {
            if (interstitialFloor4 != null) {
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor 4");
                interstitialFloor4.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Floor 4");
            }
        } catch (Exception e) {
            loadInterstitialFloor6();
        }

        try {
            if (interstitialFloor3 != null) {
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor 3");
                interstitialFloor3.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Floor 3");
            }
        } catch (Exception e) {
            loadInterstitialFloor6();
        }

        try {
            if (interstitialFloor2 != null) {
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor 2");
                // Shows floor 2 only because every floor above it was null or threw during its own
                // check.
                interstitialFloor2.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Floor 2");
            }
        } catch (Exception e) {
            loadInterstitialFloor6();
        }

        try {
            if (interstitialFloor1 != null) {
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor 1");
                interstitialFloor1.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Floor 1");
            }
        } catch (Exception e) {
            loadInterstitialFloor6();
        }

        try {
            if (interstitialCommon != null) {
                activity.interstitialLaunched = true;

                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial show Floor Common");
                // The common unit is shown only when all six numbered floors had nothing to show.
                interstitialCommon.show(activity);
                return;
            } else {
                if (Constants.enableAdvLogs) Log.d("Ads", "Admob Interstitial not available Common");
            }

            // Reached only when every floor is empty. Only the common load is requested. If it
            // fails, its failure handler restarts from floor 6 a minute later.
            loadInterstitialCommon();

        } catch (Exception e) {
            // An exception in the common branch also restarts from floor 6 instead of retrying
            // common.
            loadInterstitialFloor6();
        }

    }

    /**
     * Shows the highest floor holding a rewarded ad and wires recoverDialog to it.
     * actionStartRecover runs when the user earns the reward and also when the ad fails to show,
     * so a failed show still lets the recovery start. A dismissal without an earned reward does
     * not call it. Dismissed or failed, the shown floor's field is cleared and the reward chain
     * reloads from floor 6. With every field null, only the final reload runs and nothing is
     * shown.
     */
    public void showBestReward(DialogRecover recoverDialog){
        try {
            if(rewardedAdFloor_6 != null){

                // Set on each show because the reward loaders attach no full screen callback, and
                // because it must capture the recoverDialog of this call.
                rewardedAdFloor_6.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Floor 6 ad closed.");
                        // Cleared before the reload so getBestBiddingRewardAdmob and later calls
                        // here stop treating the used ad as ready.
                        rewardedAdFloor_6 = null;
                        // Reloads from the top of the chain; for floor 6 the top and the used
                        // floor are the same.
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdFloor_6 = null;
                        // The recovery starts even though the ad was never seen, so a show failure
                        // does not leave the dialog waiting.
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Floor 6 ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Floor 6 ad opened.");
                    }
                });


                // The reward listener is separate from the full screen callback: an earned reward
                // starts the recovery, while dismissal only clears the field and reloads.
                rewardedAdFloor_6.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Floor 6 ad earned.");

                    }
                });

                // Returns right after show; the outcome arrives later through the callbacks above.
                return;
            }
        } catch (Exception e) {
            // An exception on floor 6 restarts the reward chain, and the scan then tries floor 5.
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_5 != null){

                rewardedAdFloor_5.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Floor 5 ad closed.");
                        rewardedAdFloor_5 = null;
                        // A used floor 5 ad triggers a reload from floor 6, not floor 5, so the
                        // refill may land on a higher floor than the one just used.
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdFloor_5 = null;
                        // Same fallback as floor 6: a failed show still starts the recovery.
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Floor 5 ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Floor 5 ad opened.");
                    }
                });


                rewardedAdFloor_5.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Starts the recovery when the reward is earned; the dismiss callback then
                        // clears floor 5 separately.
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Floor 5 ad earned.");

                    }
                });

                return;
            }
        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_4 != null){

                rewardedAdFloor_4.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Floor 4 ad closed.");
                        rewardedAdFloor_4 = null;
                        // Reload goes to floor 6 first and falls to floor 4 only if floors 6 and 5
                        // both fail.
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdFloor_4 = null;
                        // Failed floor 4 show: clear, start the recovery, then reload from the
                        // top.
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Floor 4 ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Floor 4 ad opened.");
                    }
                });


                rewardedAdFloor_4.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Floor 4 ad earned.");

                    }
                });

                return;
            }
        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_3 != null){

                rewardedAdFloor_3.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Floor 3 ad closed.");
                        rewardedAdFloor_3 = null;
                        // Example: after a floor 3 ad closes, floor 6 fills, so
                        // getBestBiddingRewardAdmob now reports 40 instead of 10.
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdFloor_3 = null;
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Floor 3 ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Floor 3 ad opened.");
                    }
                });


                rewardedAdFloor_3.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Floor 3 ad earned.");

                    }
                });

                return;
            }
        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_2 != null){

                rewardedAdFloor_2.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Floor 2 ad closed.");
                        rewardedAdFloor_2 = null;
                        // As with every floor, the reload starts at floor 6 rather than at the
                        // floor that was just used.
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdFloor_2 = null;
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Floor 2 ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Floor 2 ad opened.");
                    }
                });


                rewardedAdFloor_2.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Floor 2 ad earned.");

                    }
                });

                return;
            }
        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdFloor_1 != null){

                rewardedAdFloor_1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Floor 1 ad closed.");
                        rewardedAdFloor_1 = null;
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdFloor_1 = null;
                        // A failed floor 1 show still starts the recovery and restarts the chain.
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Floor 1 ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Floor 1 ad opened.");
                    }
                });


                rewardedAdFloor_1.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Floor 1 ad earned.");

                    }
                });

                return;
            }
        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        try {
            if(rewardedAdCommon != null){

                rewardedAdCommon.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (Constants.enableAdvLogs) Log.wtf("Ads", "Reward Common ad closed.");
                        // Clearing the common field here is what lets getBestBiddingRewardAdmob
                        // return -1 again when no other floor holds an ad.
                        rewardedAdCommon = null;
                        initAdmobRewardFloor_6();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdCommon = null;
                        // Common is the last fallback, and it too starts the recovery when it
                        // cannot show.
                        recoverDialog.actionStartRecover();
                        initAdmobRewardFloor_6();
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "->!! Admob Reward Common ad failed to show, loading new reward request.");


                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Reward Common ad opened.");
                    }
                });


                rewardedAdCommon.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        recoverDialog.actionStartRecover();

                        if (Constants.enableAdvLogs)
                            Log.wtf("Ads", "Admob Reward Common ad earned.");

                    }
                });

                return;
            }
        } catch (Exception e) {
            initAdmobRewardFloor_6();
        }

        // Reached when no floor showed: every field was null or every check threw. A fresh reward
        // chain is started so a later call may find an ad.
        initAdmobRewardFloor_6();

    }


    /**
     * Each floor's interstitial load callback is one of these, so that the dismiss callback it
     * attaches reaches the waterfall through outer.
     */
    public class AdmobSlot extends InterstitialAdLoadCallback {
        /**
         * Captured when each slot is created, so it always refers to the waterfall that started
         * that load.
         */
        public final WaterfallAdmob outer = WaterfallAdmob.this;
    }

    /**
     * Used by loadInterstitialFloor6 and adds nothing to AdmobSlot.
     */
    public class AdmobInterstitialSlot extends AdmobSlot {
    }

    /**
     * Used by loadInterstitialFloor5.
     */
    public class AdmobFloor5Slot extends AdmobSlot {
    }

    /**
     * Used by loadInterstitialFloor4.
     */
    public class AdmobFloor4Slot extends AdmobSlot {
    }

    /**
     * Used by loadInterstitialFloor3.
     */
    public class AdmobFloor3Slot extends AdmobSlot {
    }

    /**
     * Used by loadInterstitialFloor2.
     */
    public class AdmobFloor2Slot extends AdmobSlot {
    }

    /**
     * Used by loadInterstitialFloor1.
     */
    public class AdmobFloor1Slot extends AdmobSlot {
    }

    /**
     * Used by loadInterstitialCommon, the bottom of the interstitial chain.
     */
    public class AdmobCommonSlot extends AdmobSlot {
    }
}
