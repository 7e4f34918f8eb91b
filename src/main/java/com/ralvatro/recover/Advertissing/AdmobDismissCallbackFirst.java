package com.ralvatro.recover.Advertissing;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ralvatro.recover.utils.Constants;

/**
 * After a floor 1 dismissal, its slot is cleared and loading restarts at floor 6, the top of the
 * waterfall.
 */
public class AdmobDismissCallbackFirst extends FullScreenContentCallback {
    public final WaterfallAdmob.AdmobFloor1Slot owner;

    public AdmobDismissCallbackFirst(WaterfallAdmob.AdmobFloor1Slot currentOwner) {
        owner = currentOwner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (Constants.enableAdvLogs)
            Log.d("ContentValues", "Ad 1 dismissed fullscreen content.");
        // The shown ad is dropped before reloading, since an interstitial can be shown only once.
        owner.outer.interstitialFloor1 = null;
        // Reloading starts at floor 6, not floor 1, so the waterfall is walked again from the top.
        owner.outer.loadInterstitialFloor6();
    }

    /** An ad that cannot be shown is cleared and reloaded as a dismissed one is. */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }
}
