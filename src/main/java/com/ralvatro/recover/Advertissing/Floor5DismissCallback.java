/*
 * Reacts to the end of WaterfallAdmob's floor 5 ad: on dismissal, or on a failed show through the
 * method below, it clears outer.interstitialFloor5 and calls outer.loadInterstitialFloor6.
 */
package com.ralvatro.recover.Advertissing;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ralvatro.recover.utils.Constants;

public class Floor5DismissCallback extends FullScreenContentCallback {
    public final WaterfallAdmob.AdmobFloor5Slot owner;

    public Floor5DismissCallback(WaterfallAdmob.AdmobFloor5Slot currentOwner) {
        owner = currentOwner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (Constants.enableAdvLogs)
            Log.d("ContentValues", "Ad 5 dismissed fullscreen content.");
        // The field is cleared before the load call, so the outer object no longer refers to the
        // ad just dismissed while that call runs.
        owner.outer.interstitialFloor5 = null;
        owner.outer.loadInterstitialFloor6();
    }

    /** An ad that cannot be shown is cleared and reloaded as a dismissed one is. */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }
}
