package com.ralvatro.recover.Advertissing;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ralvatro.recover.utils.Constants;

/**
 * After a common unit dismissal, its slot is cleared and loading restarts at floor 6, the top of
 * the waterfall.
 */
public class AdmobDismissCallbackSecond extends FullScreenContentCallback {
    public final WaterfallAdmob.AdmobCommonSlot owner;

    public AdmobDismissCallbackSecond(WaterfallAdmob.AdmobCommonSlot currentOwner) {
        owner = currentOwner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (Constants.enableAdvLogs)
            Log.d("ContentValues", "Ad common dismissed fullscreen content.");
        // The common slot is cleared before reloading, since an interstitial can be shown only
        // once.
        owner.outer.interstitialCommon = null;
        // Reloading restarts at floor 6 rather than at the common unit.
        owner.outer.loadInterstitialFloor6();
    }

    /** An ad that cannot be shown is cleared and reloaded as a dismissed one is. */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }
}
