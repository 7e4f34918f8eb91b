/*
 * Reacts to the end of the ad in WaterfallAdmob's interstitial slot: on dismissal, or on a failed
 * show through the method below, it clears outer.interstitialFloor6 and calls
 * outer.loadInterstitialFloor6.
 */
package com.ralvatro.recover.Advertissing;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ralvatro.recover.utils.Constants;

public class InterstitialDismissCallback extends FullScreenContentCallback {
    public final WaterfallAdmob.AdmobInterstitialSlot owner;

    public InterstitialDismissCallback(WaterfallAdmob.AdmobInterstitialSlot currentOwner) {
        owner = currentOwner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (Constants.enableAdvLogs)
            Log.d("ContentValues", "Ad dismissed fullscreen content.");
        // The field is cleared before the load call, so the outer object no longer refers to the
        // ad just dismissed while that call runs.
        owner.outer.interstitialFloor6 = null;
        owner.outer.loadInterstitialFloor6();
    }

    /** An ad that cannot be shown is cleared and reloaded as a dismissed one is. */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }
}
