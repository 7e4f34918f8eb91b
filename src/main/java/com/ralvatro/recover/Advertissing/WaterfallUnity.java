/*
 * Runs two Unity Ads waterfalls on behalf of a MainActivity, one for interstitials and one for
 * rewarded ads. Each chain loads its top floor first and, through the load listeners, steps down
 * one floor per load failure until it reaches the common placement; a success only sets that
 * placement's Loaded flag. The show methods and the bidding getters read those flags from the top
 * floor down, so the highest loaded floor wins. One ShowListener clears the shown placement's
 * flag, starts a new load from floor 6, and for a completed rewarded show calls actionStartRecover
 * on the dialog stored by showBestReward.
 */
package com.ralvatro.recover.Advertissing;

import android.util.Log;

import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.views.DialogRecover;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class WaterfallUnity {
    /**
     * Tag for every log line in this class; all of them go through Log.wtf.
     */
    private static final String ADS_TAG = "Ads";

    /**
     * Placement ids passed to UnityAds.load and show; the listeners match a reported id to a floor
     * with startsWith, so any id that begins with one of these names counts as that floor.
     */
    public String interstitialCommonPlacement = "Interstitial_Common_Placement";
    public String interstitialFloor6Placement = "Interstitial_Floor_6_Placement";
    public String interstitialFloor5Placement = "Interstitial_Floor_5_Placement";
    public String rewardCommonPlacement = "Rewarded_Common";
    public String rewardFloor6Placement = "Rewarded_Floor_6_Placement";
    public String rewardFloor5Placement = "Rewarded_Floor_5_Placement";
    public String rewardFloor4Placement = "Rewarded_Floor_4_Placement";
    public String rewardFloor3Placement = "Rewarded_Floor_3_placement";
    public String rewardFloor2Placement = "Rewarded_Floor_2_Placement";
    public String rewardFloor1Placement = "Rewarded_Floor_1_Placement";

    /**
     * One flag per placement, set true when its load succeeds and false when its load fails or it
     * has just been shown; the show methods and bidding getters read only these flags.
     */
    public Boolean interstitialFloor5Loaded = false, interstitialFloor6Loaded = false, interstitialCommonLoaded = false;
    public Boolean rewardFloor1Loaded = false, rewardFloor2Loaded = false, rewardFloor3Loaded = false, rewardFloor4Loaded = false, rewardFloor5Loaded = false, rewardFloor6Loaded = false, rewardCommonLoaded = false;

    /**
     * Interstitial load listener shared by the first load, the floor to floor fallback and every
     * reload after a show.
     */
    public InterstitialLoadListener loadListener;
    /**
     * Single show listener used for both kinds of ad; the constructor's second init call replaces
     * the one made by the first.
     */
    public ShowListener showListener;
    /**
     * Dialog from the latest showBestReward call, used by the show listener when a rewarded ad
     * completes.
     */
    public DialogRecover dialog;
    /**
     * Activity handed to every UnityAds.show call.
     */
    public MainActivity activity;

    /**
     * Starts both waterfalls; interstitials are initialised first, so the show listener left in
     * the field is the one created by the reward init.
     */
    public WaterfallUnity(MainActivity activity) {
        this.activity = activity;
        initUnityInterstitials();
        initUnityRewards();
    }

    /**
     * Returns a fixed value for the highest interstitial floor whose flag is set: 7.0 for floor 6,
     * 2 for floor 5, 0 for common, and -1 when none is loaded. For example, with floor 6 unloaded
     * and floors 5 and common loaded, the first check fails, the second returns 2f, and common is
     * never read.
     */
    public float getBestBiddingInterstitialUnity() {
        float bestBidding = -1f;
        // Each check has its own try, so an exception in one is swallowed and the next floor is
        // still checked.
        try {
            if (interstitialFloor6Loaded)
                return 7.0f;
        } catch (Exception e) {
        }
        try {
            if (interstitialFloor5Loaded)
                return 2f;
        } catch (Exception e) {
        }
        try {
            if (interstitialCommonLoaded)
                return 0;
        } catch (Exception e) {
        }

        return bestBidding;
    }

    /**
     * Runs the same scan over the reward floors from 6 down to common, returning 40, 30, 20, 10,
     * 7, 2 or 0, and -1 when no reward is loaded. With only floors 3 and 1 loaded, the scan passes
     * 6, 5 and 4 and returns 10f.
     */
    public float getBestBiddingRewardUnity() {
        float bestBidding = -1f;
        try {
            if (rewardFloor6Loaded)
                return 40f;
        } catch (Exception e) {
        }
        try {
            if (rewardFloor5Loaded)
                return 30f;
        } catch (Exception e) {
        }
        try {
            if (rewardFloor4Loaded)
                return 20f;
        } catch (Exception e) {
        }
        try {
            if (rewardFloor3Loaded)
                return 10f;
        } catch (Exception e) {
        }
        try {
            if (rewardFloor2Loaded)
                return 7f;
        } catch (Exception e) {
        }
        try {
            if (rewardFloor1Loaded)
                return 2;
        } catch (Exception e) {
        }
        try {
            if (rewardCommonLoaded)
                return 0;
        } catch (Exception e) {
        }
        return bestBidding;
    }

    /**
     * Creates the interstitial load listener and a show listener, then loads only floor 6; in this
     * class, floor 5 and common are loaded only after the floor above them fails to load.
     */
    public void initUnityInterstitials() {
        try {
            loadListener = new InterstitialLoadListener();
            showListener = new ShowListener();
            UnityAds.load(interstitialFloor6Placement, loadListener);

        } catch (Exception e) {
            // Any exception from creating the listeners or from the load call is logged even when
            // Constants.enableAdvLogs is false.
            Log.wtf(ADS_TAG, "Unity Interstitial error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Loads the top reward floor with a new RewardLoadListener held in a local variable; the local
     * shadows the field, so the loadListener field keeps the interstitial listener.
     */
    public void initUnityRewards() {
        try {
            RewardLoadListener loadListener = new RewardLoadListener();
            showListener = new ShowListener();
            UnityAds.load(rewardFloor6Placement, loadListener);
        } catch (Exception e) {
            Log.wtf(ADS_TAG, "Unity initUnityRewards error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Shows the highest loaded interstitial among floor 6, floor 5 and common, and returns right
     * after the show call, so at most one placement is shown per call. When no flag is set,
     * nothing is shown.
     */
    public void showBestInterstitial() {
        try {
            // A true flag is the only test; the flag is cleared later by the show listener, not
            // here.
            if (interstitialFloor6Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Interstitial show Floor 6");
                UnityAds.show(activity, interstitialFloor6Placement, showListener);
                // Returning here keeps the lower floors from being shown as well.
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Interstitial not available Floor 6");
        } catch (Exception e) {
        }

        try {
            if (interstitialFloor5Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Interstitial show Floor 5");
                UnityAds.show(activity, interstitialFloor5Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Interstitial not available Floor 5");
        } catch (Exception e) {
        }


        try {
            if (interstitialCommonLoaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Interstitial show common");
                UnityAds.show(activity, interstitialCommonPlacement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Interstitial not available Common");
        } catch (Exception e) {
        }
    }

    /**
     * Stores the dialog before any show so that the show listener can start recovery on it, then
     * tries reward floors 6 down to 1 and then common, showing only the first loaded one.
     */
    public void showBestReward(DialogRecover dialogRecover) {
        dialog = dialogRecover;
        try {
            if (rewardFloor6Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show Floor 6");
                UnityAds.show(activity, rewardFloor6Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Floor 6");
        } catch (Exception e) {
        }
        try {
            if (rewardFloor5Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show Floor 5");
                UnityAds.show(activity, rewardFloor5Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Floor 5");
        } catch (Exception e) {
        }
        try {
            if (rewardFloor4Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show Floor 4");
                UnityAds.show(activity, rewardFloor4Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Floor 4");
        } catch (Exception e) {
        }
        try {
            if (rewardFloor3Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show Floor 3");
                UnityAds.show(activity, rewardFloor3Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Floor 3");
        } catch (Exception e) {
        }
        try {
            if (rewardFloor2Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show Floor 2");
                UnityAds.show(activity, rewardFloor2Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Floor 2");
        } catch (Exception e) {
        }
        try {
            if (rewardFloor1Loaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show Floor 1");
                UnityAds.show(activity, rewardFloor1Placement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Floor 1");
        } catch (Exception e) {
        }
        // This is the last fallback; if common is not loaded either, the call ends without a show,
        // and the stored dialog is never acted on.
        try {
            if (rewardCommonLoaded) {
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward show common");
                UnityAds.show(activity, rewardCommonPlacement, showListener);
                return;
            } else if (Constants.enableAdvLogs)
                Log.wtf(ADS_TAG, "Unity Reward not available Common");
        } catch (Exception e) {
        }
    }

    /**
     * Handles interstitial load results. Its checks are separate ifs rather than else-ifs, so an
     * id that starts with more than one placement name would update each matching floor.
     */
    public class InterstitialLoadListener implements IUnityAdsLoadListener {

        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            if (placementId.startsWith(interstitialFloor6Placement)) {
                // This only marks the floor ready; nothing is shown from here.
                interstitialFloor6Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Interstitial floor 6 loaded PlacementId:" + placementId + "-->" + interstitialFloor6Placement);
            }
            if (placementId.startsWith(interstitialFloor5Placement)) {
                interstitialFloor5Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Interstitial floor 5 loaded PlacementId:" + placementId + "-->" + interstitialFloor5Placement);
            }
            if (placementId.startsWith(interstitialCommonPlacement)) {
                interstitialCommonLoaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Interstitial Common loaded PlacementId:" + placementId + "-->" + interstitialCommonPlacement);
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // A failed floor 6 load falls back to floor 5 with the shared listener, and a failed
            // floor 5 load falls back to common, so one init runs at most three interstitial
            // loads.
            if (placementId.startsWith(interstitialFloor6Placement)) {
                interstitialFloor6Loaded = false;
                UnityAds.load(interstitialFloor5Placement, loadListener);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Interstitial floor 6: " + message + " error to load");
            }
            if (placementId.startsWith(interstitialFloor5Placement)) {
                interstitialFloor5Loaded = false;
                UnityAds.load(interstitialCommonPlacement, loadListener);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Interstitial floor 5: " + message + " error to load");
            }
            // Common is the bottom of the chain, so its failure starts no further load.
            if (placementId.startsWith(interstitialCommonPlacement)) {
                interstitialCommonLoaded = false;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Interstitial floor Common: " + message + " error to load");
            }
        }
    }

    /**
     * Handles reward load results with the same separate prefix checks as the interstitial
     * listener.
     */
    public class RewardLoadListener implements IUnityAdsLoadListener {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            if (placementId.startsWith(rewardFloor6Placement)) {
                rewardFloor6Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor 6 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor6Placement);
            }
            if (placementId.startsWith(rewardFloor5Placement)) {
                rewardFloor5Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor 5 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor5Placement);
            }
            if (placementId.startsWith(rewardFloor4Placement)) {
                rewardFloor4Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor 4 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor4Placement);
            }
            if (placementId.startsWith(rewardFloor3Placement)) {
                rewardFloor3Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor 3 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor3Placement);
            }
            if (placementId.startsWith(rewardFloor2Placement)) {
                rewardFloor2Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor 2 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor2Placement);
            }
            if (placementId.startsWith(rewardFloor1Placement)) {
                rewardFloor1Loaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor 1 loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardFloor1Placement);
            }
            if (placementId.startsWith(rewardCommonPlacement)) {
                rewardCommonLoaded = true;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Adv Reward floor common loaded placementId:" + placementId + " ->PLACEMENT REWARD:" + rewardCommonPlacement);
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // Each failure loads the next floor down with this same listener, in the order 6, 5,
            // 4, 3, 2, 1, common. For example, if floors 6 and 5 fail and floor 4 loads, three
            // loads run and only rewardFloor4Loaded ends up true.
            if (placementId.startsWith(rewardFloor6Placement)) {
                rewardFloor6Loaded = false;
                UnityAds.load(rewardFloor5Placement, this);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor 6: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor5Placement)) {
                rewardFloor5Loaded = false;
                UnityAds.load(rewardFloor4Placement, this);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor 5: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor4Placement)) {
                rewardFloor4Loaded = false;
                UnityAds.load(rewardFloor3Placement, this);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor 4: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor3Placement)) {
                rewardFloor3Loaded = false;
                UnityAds.load(rewardFloor2Placement, this);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor 3: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor2Placement)) {
                rewardFloor2Loaded = false;
                UnityAds.load(rewardFloor1Placement, this);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor 2: " + message + " error to load");
            }
            if (placementId.startsWith(rewardFloor1Placement)) {
                rewardFloor1Loaded = false;
                UnityAds.load(rewardCommonPlacement, this);
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor 1: " + message + " error to load");
            }
            // A failed common load ends the reward chain without another load.
            if (placementId.startsWith(rewardCommonPlacement)) {
                rewardCommonLoaded = false;
                if (Constants.enableAdvLogs)
                    Log.wtf(ADS_TAG, "Unity Reward floor Common: " + message + " error to load");
            }
        }
    }

    /**
     * A failed show is handled as a completed one, so its placement is reloaded and a reward still
     * starts the recovery; start and click are ignored.
     */
    public class ShowListener implements IUnityAdsShowListener {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            // The error and the message are dropped; only the placement id is passed on.
            onUnityAdsShowComplete(placementId, UnityAds.UnityAdsShowCompletionState.COMPLETED);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
        }

        /**
         * Runs after each show. For an interstitial it clears that floor's flag and reloads from
         * floor 6 with the shared interstitial listener, whatever the completion state. For a
         * reward it clears the flag, reloads from floor 6 with a new RewardLoadListener, and
         * starts recovery only when the state is COMPLETED.
         */
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState completionState) {
            if (placementId.startsWith(interstitialFloor6Placement)) {
                // The flag is cleared first so that the show and bidding methods do not pick this
                // placement again while the reload runs.
                interstitialFloor6Loaded = false;
                UnityAds.load(interstitialFloor6Placement, loadListener);
            }
            if (placementId.startsWith(interstitialFloor5Placement)) {
                interstitialFloor5Loaded = false;
                // Showing floor 5 or common also restarts the chain at floor 6, not at the floor
                // that was shown.
                UnityAds.load(interstitialFloor6Placement, loadListener);
            }
            if (placementId.startsWith(interstitialCommonPlacement)) {
                interstitialCommonLoaded = false;
                UnityAds.load(interstitialFloor6Placement, loadListener);
            }

            // The reward branches mirror the interstitial ones, but each reload gets a new
            // RewardLoadListener, because no reward listener is kept in a field.
            if (placementId.startsWith(rewardFloor6Placement)) {
                rewardFloor6Loaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                // A show that ends in any state other than COMPLETED, such as a skip, clears the
                // flag and reloads but does not start recovery; a show failure arrives here as
                // COMPLETED.
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    // Uses the dialog stored by the latest showBestReward call, so that call must
                    // have run before a reward completes.
                    dialog.actionStartRecover();
                }
            }
            if (placementId.startsWith(rewardFloor5Placement)) {
                rewardFloor5Loaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    dialog.actionStartRecover();
                }
            }
            if (placementId.startsWith(rewardFloor4Placement)) {
                rewardFloor4Loaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    dialog.actionStartRecover();
                }
            }
            if (placementId.startsWith(rewardFloor3Placement)) {
                rewardFloor3Loaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    dialog.actionStartRecover();
                }
            }
            if (placementId.startsWith(rewardFloor2Placement)) {
                rewardFloor2Loaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    dialog.actionStartRecover();
                }
            }
            if (placementId.startsWith(rewardFloor1Placement)) {
                rewardFloor1Loaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    dialog.actionStartRecover();
                }
            }
            if (placementId.startsWith(rewardCommonPlacement)) {
                rewardCommonLoaded = false;
                UnityAds.load(rewardFloor6Placement, new RewardLoadListener());
                if (completionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    dialog.actionStartRecover();
                }
            }

        }
    }
}
