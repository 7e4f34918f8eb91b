package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Unity Ads (not the real SDK): there is no ad network here, so every load is
 * answered on the main thread, after a short delay, with NO_FILL. Only a test's own call sets fill,
 * which makes the loads that follow fill; a filled placement's show completes with COMPLETED.
 */
public final class UnityAds {
    public static boolean fill = false;

    public enum UnityAdsLoadError { INTERNAL_ERROR, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filled) listener.onUnityAdsAdLoaded(placementId);
                else listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
            }
        }, 100);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // Checks fill only; Unity Ads also requires this placement to have been loaded.
        if (!fill) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Not ready");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
