package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads network (not the real SDK): there is no ad network here, so
 * every load is answered on the main thread, after a short delay, with no fill. Only a test's own
 * call sets fill, which makes the loads that follow fill.
 */
public final class AdNetwork {
    public static boolean fill = false;

    /** A loaded full-screen ad: holds the callback that its show() gives the events to. */
    public abstract static class Ad {
        public FullScreenContentCallback callback;

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }
    }

    public static <T> void answer(final AdLoadCallback<T> callback, final T ad) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filled) callback.onAdLoaded(ad);
                else callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        }, 100);
    }

    public static void show(FullScreenContentCallback callback, Runnable reward) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (reward != null) reward.run();
        // Dismissed at once here; the real SDK waits until the user closes the ad.
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
