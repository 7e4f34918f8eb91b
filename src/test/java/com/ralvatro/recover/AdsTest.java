package com.ralvatro.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ralvatro.recover.Advertissing.OpenAdsImpl;
import com.ralvatro.recover.Advertissing.WaterfallAdmob;
import com.ralvatro.recover.Advertissing.WaterfallUnity;
import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.activities.MainActivity;
import com.ralvatro.recover.bussines.Recover;
import com.ralvatro.recover.views.DialogRecover;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app-open ad, the rewarded path and both waterfalls, against the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void noFill() {
        AdNetwork.fill = false;
        UnityAds.fill = false;
    }

    /** One load answer: the stand-ins answer each load after 100 ms. */
    public static void step(int answers) {
        // A count of zero or less steps nothing, which is why step(floor - 1) is harmless for
        // floor 0.
        for (int i = 0; i < answers; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A recover dialog that records the start instead of starting photorec. */
    public static class RecordingDialog extends DialogRecover {
        public int started = 0;

        public RecordingDialog(MainActivity activity) {
            super(activity);
        }

        @Override
        public void actionStartRecover() {
            // This does not call super, so no photorec process is started.
            started++;
        }
    }

    public static MainActivity main() {
        // waitForDisk holds the looper's clock, so no ad has answered until the test steps.
        return AppHost.waitForDisk(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void filledAppOpenAdIsShownThenTheIntroGoesOn() {
        AdNetwork.fill = true;
        AppHost.launch();
        assertTrue(IntroActivity.OPEN_AD_LOADED);
        assertTrue(IntroActivity.OPEN_AD_SHOWED);
    }

    @Test
    public void appOpenAdShowsWhenMainComesBackUnlessAnInterstitialJustClosed() {
        AdNetwork.fill = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitForDisk(controller.get());
        OpenAdsImpl.AppOpenAdManager ads = ((OpenAdsImpl) controller.get().getApplication()).appOpenAdManager;
        ads.loadAd(controller.get());
        step(1);
        assertTrue(ads.isAdAvailable());
        // On the first return, the interstitial flag keeps the ad back and is cleared. On the
        // second return, the ad shows and is used up.
        IntroActivity.OPEN_AD_SHOWED = false;
        controller.get().interstitialLaunched = true;
        controller.pause().stop().start();
        assertFalse(controller.get().interstitialLaunched);
        assertTrue(ads.isAdAvailable() && !IntroActivity.OPEN_AD_SHOWED);
        controller.stop().start();
        assertFalse(ads.isAdAvailable());
        assertTrue(IntroActivity.OPEN_AD_SHOWED);
    }

    @Test
    public void filledRewardAsksFirstThenItsRewardStartsTheRecovery() {
        AdNetwork.fill = true;
        MainActivity main = main();
        step(1);
        assertTrue(main.advShow.areAdvAvailables());
        main.recoverButton.performClick();
        AlertDialog recoverDialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The negative answer declines the video. The progress does not show and the reward stays
        // loaded.
        RecoveryTest.tapRecover(recoverDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch a video and continue?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.progressBarCustom.dialog.isShowing());
        assertNotNull(main.advShow.waterfallAdmob.rewardedAdFloor_6);

        // The positive answer plays the reward, which is used up, and the recovery starts.
        RecoveryTest.tapRecover(recoverDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.progressBarCustom.dialog.isShowing());
        assertNull(main.advShow.waterfallAdmob.rewardedAdFloor_6);
        // The recovery runs on its own thread, so the test waits until it holds Recover.LOCK
        // before asking it to cancel.
        assertTrue(AppHost.runUntil(() -> Recover.LOCK, 10000));
        Recover.CANCEL_PROGRESS = true;
    }

    @Test
    public void bestRewardIsTheHigherBidOfTheTwoWaterfalls() {
        MainActivity main = main();
        RecordingDialog dialog = new RecordingDialog(main);
        UnityAds.fill = true;
        // Unity's floor 5 bids 30 and beats AdMob's floor 3, which bids 10. Only Unity's ad is
        // used.
        main.advShow.waterfallAdmob.rewardedAdFloor_3 = new RewardedAd();
        main.advShow.waterfallUnity.rewardFloor5Loaded = true;
        main.advShow.showBestAdv(dialog);
        assertFalse(main.advShow.waterfallUnity.rewardFloor5Loaded);
        assertNotNull(main.advShow.waterfallAdmob.rewardedAdFloor_3);
        assertEquals(1, dialog.started);

        // Unity's floor 2 bids lower, so AdMob's floor 3 is shown this time. Each show starts the
        // recovery once.
        main.advShow.waterfallUnity.rewardFloor2Loaded = true;
        main.advShow.showBestAdv(dialog);
        assertNull(main.advShow.waterfallAdmob.rewardedAdFloor_3);
        assertEquals(2, dialog.started);
    }

    public static InterstitialAd[] floors(WaterfallAdmob w) {
        return new InterstitialAd[]{w.interstitialFloor6, w.interstitialFloor5, w.interstitialFloor4, w.interstitialFloor3,
                w.interstitialFloor2, w.interstitialFloor1, w.interstitialCommon};
    }

    @Test
    public void admobInterstitialsWalkDownBidAndReloadFromTheTopWhenDismissedOrNotShown() {
        // These are the bids from floor 6 down to common, in the same order as floors().
        float[] bids = {40, 30, 20, 10, 7, 2, 0};
        MainActivity main = main();
        for (boolean showFails : new boolean[]{false, true}) for (int floor = 0; floor < bids.length; floor++) {
            // A floor's load is asked for when the floor above answers no fill.
            AdNetwork.fill = floor == 0;
            WaterfallAdmob w = new WaterfallAdmob(main);
            // The floors above the target were asked while fill was off and answer no fill here.
            // The target is asked after fill is on, so it fills.
            step(floor - 1);
            AdNetwork.fill = true;
            step(floor == 0 ? 1 : 2);
            // Exactly one floor is loaded: the target.
            for (int i = 0; i < bids.length; i++) assertEquals("floor " + floor, i == floor, floors(w)[i] != null);
            assertEquals(bids[floor], w.getBestBiddingInterstitialAdmob(), 0);

            main.interstitialLaunched = false;
            if (showFails) {
                floors(w)[floor].callback.onAdFailedToShowFullScreenContent(null);
            } else {
                w.showBestInterstitial();
                assertTrue(main.interstitialLaunched);
            }
            // Whether the ad is dismissed or fails to show, its slot is emptied, and one answer
            // later floor 6 is loaded again.
            assertNull(floors(w)[floor]);
            step(1);
            assertNotNull(w.interstitialFloor6);
        }
        AdNetwork.fill = false;
        // With nothing loaded, the best bid is -1.
        assertEquals(-1, new WaterfallAdmob(main).getBestBiddingInterstitialAdmob(), 0);
    }

    @Test
    public void admobRewardsWalkDownOnceWhileInterstitialsCycleAMinuteApart() {
        float[] bids = {40, 30, 20, 10, 7, 2, 0};
        MainActivity main = main();
        WaterfallAdmob w = new WaterfallAdmob(main);
        // Seven no-fill answers walk the rewards once from floor 6 to common. The three answers
        // after fill comes on still leave no reward.
        step(7);
        AdNetwork.fill = true;
        step(3);
        assertEquals(-1, w.getBestBiddingRewardAdmob(), 0);
        // The bottom floor's no fill does not ask floor 6 again at once.
        assertNull(w.interstitialFloor6);
        assertNull(w.interstitialFloor5);

        RecordingDialog dialog = new RecordingDialog(main);
        // With nothing loaded, the recovery does not start, but floor 6 is asked again and fills
        // one answer later.
        w.showBestReward(dialog);
        assertEquals(0, dialog.started);
        step(1);
        assertEquals(40, w.getBestBiddingRewardAdmob(), 0);
        w.rewardedAdFloor_6 = null;
        RewardedAd ad = new RewardedAd();
        w.rewardedAdCommon = ad;
        // Common alone bids 0, and floor 2 beats it with 7.
        assertEquals(0, w.getBestBiddingRewardAdmob(), 0);
        w.rewardedAdFloor_2 = ad;
        assertEquals(7, w.getBestBiddingRewardAdmob(), 0);
        w.showBestReward(dialog);
        assertEquals(1, dialog.started);
        assertNull(w.rewardedAdFloor_2);
        // Showing floor 2 leaves only common, which bids 0.
        assertEquals(bids[6], w.getBestBiddingRewardAdmob(), 0);
        // The interstitials ask from the top again a minute later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull(w.interstitialFloor6);
    }

    @Test
    public void unityWalksDownItsPlacementsAndOnlyACompletedRewardStartsTheRecovery() {
        MainActivity main = main();
        WaterfallUnity w = new WaterfallUnity(main);
        UnityAds.fill = true;
        step(2);
        // After two answers, floor 6 has no fill and floor 5 has loaded both kinds. The
        // interstitial bids 2 and the reward bids 30.
        assertTrue(w.interstitialFloor5Loaded && w.rewardFloor5Loaded && !w.interstitialFloor6Loaded);
        assertEquals(2, w.getBestBiddingInterstitialUnity(), 0);
        assertEquals(30, w.getBestBiddingRewardUnity(), 0);

        RecordingDialog dialog = new RecordingDialog(main);
        w.showBestReward(dialog);
        // The reward's completion starts the recovery once, and the walk restarts at floor 6,
        // which bids 40 one answer later.
        assertEquals(1, dialog.started);
        assertFalse(w.rewardFloor5Loaded);
        step(1);
        assertEquals(40, w.getBestBiddingRewardUnity(), 0);
        // A skipped show does not start the recovery.
        w.showListener.onUnityAdsShowComplete(w.rewardFloor6Placement, UnityAds.UnityAdsShowCompletionState.SKIPPED);
        assertEquals(1, dialog.started);
        // A loaded placement that fails to show is dropped and reloaded, and the recovery goes on.
        step(1);
        UnityAds.fill = false;
        w.showBestReward(dialog);
        assertFalse(w.rewardFloor6Loaded);
        assertEquals(2, dialog.started);

        UnityAds.fill = false;
        WaterfallUnity none = new WaterfallUnity(main);
        // Eight no-fill answers leave neither kind loaded.
        step(8);
        assertEquals(-1, none.getBestBiddingInterstitialUnity(), 0);
        assertEquals(-1, none.getBestBiddingRewardUnity(), 0);
    }
}
