/*
 * Registers for activity lifecycle callbacks at process start and keeps the one AppOpenAdManager
 * that IntroActivity and onActivityStarted share. The manager holds at most one app-open ad and
 * records its load time. showAdIfAvailable ends by calling the caller's listener and asking for
 * the next ad, whether an ad was shown or not. isLoading and isShowingAd keep loads and shows from
 * overlapping.
 */
package com.ralvatro.recover.Advertissing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.activities.MainActivity;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The application: holds the app-open ad manager, and shows a loaded app-open ad when MainActivity
 * comes back to the front, unless an interstitial has just closed.
 */
public class OpenAdsImpl extends Application implements Application.ActivityLifecycleCallbacks {
    public AppOpenAdManager appOpenAdManager;
    /**
     * Weak keys let a destroyed activity drop out of the set on its own; the set only records
     * which MainActivity instances have already started once.
     */
    public final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public class AppOpenAdManager {
        public String adUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
        public AppOpenAd appOpenAd;
        public boolean isLoading = false;
        public boolean isShowingAd = false;
        public long loadTime = 0;

        public void loadAd(Context context) {
            // Skipping while a load is pending or a fresh ad is held keeps a second request from
            // replacing the first.
            if (isLoading || isAdAvailable()) return;
            isLoading = true;
            AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), new AppOpenLoadCallback(this));
        }

        /** A loaded ad is kept for four hours at most. */
        public boolean isAdAvailable() {
            // Four hours is 14,400,000 ms; past that the held ad counts as absent, so
            // showAdIfAvailable loads a new one instead of showing it.
            return appOpenAd != null && new Date().getTime() - loadTime < 4 * 3600 * 1000L;
        }

        public void showAdIfAvailable(Activity activity) {
            showAdIfAvailable(activity, new NoopShowAdCompleteListener(this));
        }

        public void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener listener) {
            // A call made during a show does nothing, and its listener is never called.
            if (isShowingAd) return;
            if (!isAdAvailable()) {
                // Without an ad the caller goes on at once, and a load starts for next time.
                listener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    IntroActivity.OPEN_AD_SHOWED = true;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    done();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    done();
                }

                public void done() {
                    appOpenAd = null;
                    isShowingAd = false;
                    listener.onShowAdComplete();
                    loadAd(activity);
                }
            });
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set.add returns true on a first start, so a new MainActivity never shows an ad here;
        // only later starts of the same instance, such as a return from the background, go on.
        if (!(activity instanceof MainActivity) || startedActivities.add(activity)) return;
        MainActivity main = (MainActivity) activity;
        // A start that follows an interstitial only clears the flag, so each interstitial skips
        // exactly one app-open ad.
        if (main.interstitialLaunched) {
            main.interstitialLaunched = false;
        } else {
            appOpenAdManager.showAdIfAvailable(main);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
