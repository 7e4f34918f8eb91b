/*
 * Plays the splash GIF, starts an app-open ad load and an asset-installing thread, and moves to
 * MainActivity when that thread reports either that the ad may be shown or that it has finished.
 * Both message paths end in goOn, whose flag lets the move happen once.
 */
package com.ralvatro.recover.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvatro.recover.Advertissing.OpenAdsImpl;
import com.ralvatro.recover.R;
import com.ralvatro.recover.bussines.ThreadInstallAssets;
import com.ralvatro.recover.utils.Constants;
import com.ralvatro.recover.views.GifDecoderView;

/**
 * The launcher: plays the splash while the tools are installed and the app-open ad is asked for,
 * then goes on to MainActivity.
 */
public class IntroActivity extends Activity {
    public static boolean OPEN_AD_LOADED = false;
    public static boolean OPEN_AD_FAILED_TO_LOAD = false;
    public static boolean OPEN_AD_SHOWED = false;

    public GifDecoderView splashView;
    public boolean wentOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flags outlive the activity within the process, so each launch starts them
        // from false again.
        OPEN_AD_LOADED = false;
        OPEN_AD_FAILED_TO_LOAD = false;
        OPEN_AD_SHOWED = false;
        splashView = new GifDecoderView(this, getResources().openRawResource(R.raw.splash));
        setContentView(splashView);

        final OpenAdsImpl.AppOpenAdManager adManager = ((OpenAdsImpl) getApplication()).appOpenAdManager;
        adManager.loadAd(this);
        // Bound to the main looper, so handleMessage and goOn run on the UI thread and wentOn
        // needs no locking.
        new ThreadInstallAssets(this, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int code = msg.getData().getInt("context_process");
                if (code == Constants.HANDLE_START_OPEN_ADD) {
                    // With no ad ready the listener fires at once, so the move to MainActivity is
                    // not held up.
                    adManager.showAdIfAvailable(IntroActivity.this, new OpenAdsImpl.OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                            goOn();
                        }
                    });
                } else if (code == Constants.HANDLE_FINALIZED) {
                    goOn();
                }
            }
        }).start();
    }

    /** Starts MainActivity once, whichever of the ad's end or the time-out comes first. */
    public void goOn() {
        if (wentOn) return;
        wentOn = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
